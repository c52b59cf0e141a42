// Stand-in for the Facebook SDK's GraphUser: one user of a Graph answer.
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {
	public GraphUser(JSONObject json) {
		super(json);
	}
}
