/*
 * Inflates the tickercell layout into a vertical LinearLayout cell that shows an element's total,
 * name and difference, plus an arrow whose image follows the sign of the difference. Values arrive
 * either from an AddData or from another AddView; in both cases they are stored in fields and
 * setText redraws the cell. The stored index lets the scrolling container work out which neighbour
 * to request next.
 */
package com.app.android.widgets.InfiniteScrolling.adview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.follower.util.FontsUtil;
import com.mitator.followersplus.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class AddLayoutView extends LinearLayout implements AddView {
	
	private final String TAG = "AddLayoutView";
	
	protected TextView topView;
	protected TextView bottomView;
	protected TextView rightView;
	protected ImageView arrow;
	protected String text;
	protected String diff;
	protected String total;
	protected int index;
	protected boolean status;
	protected boolean isDataLoaded;
	protected ProgressBar prgtickercell;
	protected boolean isCenter =false;
	protected boolean isOutOfBounds = false;

	
	public AddLayoutView(Context context, boolean isCenter, int txtSize, int labelTxtSize, float lineSpacing) {
		super(context);
		
		// Placeholder 30 by 30 pixel params; ScrollLayout passes its own LayoutParams when it adds
		// the cell.
		setLayoutParams(new ViewGroup.LayoutParams(30, 30));
		
		setupView(context, isCenter, txtSize, labelTxtSize, lineSpacing);
	}

	protected void setupView(Context context, boolean isCenter, int txtSize, int labelTxtSize, float lineSpacing) {
		setOrientation(LinearLayout.VERTICAL);
		// Inflated with no parent and then attached through addView, so the root layout params
		// from tickercell are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.tickercell, null);
		topView = (TextView)view.findViewById(R.id.striptotal);
		bottomView = (TextView)view.findViewById(R.id.stripname);
		rightView= (TextView)view.findViewById(R.id.stripdiff);
		prgtickercell= (ProgressBar)view.findViewById(R.id.prgtickercell);
		arrow = (ImageView)view.findViewById(R.id.stripimagearrow);
		FontsUtil.setLight(context, rightView);
		FontsUtil.setLight(context, bottomView);
		FontsUtil.setUltraLight(context, topView);
		addView(view);
		
	}



	@Override
	public void setVals(AddData addData) {
		text = addData.getAddName();
		total = addData.getTotal();
		diff = addData.getDiff();
		status = addData.isStatus();
		isDataLoaded = addData.isDataLoaded();
		index = addData.getIndex();

		setText();

	}

	@Override
	public void setVals(AddView addView) 
	{
		// Used when the scroller moves values from one cell to a neighbour; copying index too
		// means the receiving cell now stands for the same element.
		text = addView.getAddText().toString();
		total = addView.getTotal();
		diff = addView.getDiff();
		status = addView.isStatus();
		isDataLoaded = addView.isDataLoaded();
		index = addView.getIndex();
		
		setText();
	}
	
	/**
	 * While the data is not loaded, only the name and the progress bar stay visible; the text is
	 * still set on every view either way.
	 */
	protected void setText(){
		if(isDataLoaded){
			prgtickercell.setVisibility(View.GONE);
			topView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
			arrow.setVisibility(View.VISIBLE);
		}else{
			prgtickercell.setVisibility(View.VISIBLE);
			topView.setVisibility(View.GONE);
			rightView.setVisibility(View.GONE);
			arrow.setVisibility(View.GONE);
		}
		
		// A null or empty difference leaves the arrow image unchanged.
		if (diff != null && !diff.equals("")) {
			try 
			{
				// Parsed with US conventions first; for example "-0.5" gives a red arrow, "0" a
				// grey arrow and "2.3" a green arrow.
				if(java.text.NumberFormat.getInstance(Locale.US).parse(diff).floatValue()<0){
					arrow.setImageResource(R.drawable.redarrow);

				}else if(java.text.NumberFormat.getInstance(Locale.US).parse(diff).floatValue()==0){
					arrow.setImageResource(R.drawable.greyarrow);
				}
				else{
					arrow.setImageResource(R.drawable.greenarrow);
				}
			} 
			catch (ParseException e) 
			{
			
				try
				{
					// Fallback parses with the device locale and rewrites diff as a two-decimal US
					// string, so the shown text and later copies use that format. If this parse
					// fails as well, diff and the arrow image keep their previous values.
					diff=String.format(Locale.US, "%.2f",java.text.NumberFormat.getInstance(Locale.getDefault()).parse(diff).floatValue()).toString();
					if (java.text.NumberFormat.getInstance(Locale.getDefault()).parse(diff).floatValue()<0) {
						arrow.setImageResource(R.drawable.redarrow);
					}else if (java.text.NumberFormat.getInstance(Locale.getDefault()).parse(diff).floatValue()==0) {
						arrow.setImageResource(R.drawable.greyarrow);
					}else{
						arrow.setImageResource(R.drawable.greenarrow);
					}
				
				}catch (Exception e2) {
				}
			}
		}	
		topView.setText(total);
		bottomView.setText(text);
		rightView.setText(diff);
	}
	
	@Override
	public String getAddText() {
		return text;
	}
	
	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public int getNextIndex() {
		// Pre-increments the stored index, so every call moves this cell's index one step forward
		// as well as returning it.
		return ++index;
		
	}

	@Override
	public int getPreviousIndex() {
		return --index; 
	}

	@Override
	public String getTotal() {
		return total;
	}

	@Override
	public boolean isStatus() {
		return status;
	}

	@Override
	public String getDiff() {
		return diff;
	}

	@Override
	public boolean isDataLoaded() {
		return isDataLoaded;
	}
}
