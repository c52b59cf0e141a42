/*
 * A RelativeLayout whose touch dispatch passes every event straight to the parent class. Its three
 * constructors are the standard ones for code and XML inflation.
 */
package com.app.follower.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyCustomRelativeLayout extends RelativeLayout {
    public MyCustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyCustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCustomRelativeLayout(Context context) {
        super(context);
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

       return super.dispatchTouchEvent(event);

    }

}
