/*
 * Stand-in for the speech SDK's com.iflytek.cloud.SpeechUtility, which no package registry
 * serves. It only keeps the parameters it was set up with; it does no speech work.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;
	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}

	public static SpeechUtility getUtility() {
		return utility;
	}

	public String getParams() {
		return params;
	}
}
