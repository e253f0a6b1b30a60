/*
 * Static registry of live activities. BaseActivity adds itself on create and removes itself on
 * destroy, and finishAll closes every registered one.
 */
package com.misaren.mobielibrary.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：管理打开的Activity，便于一次全部关闭
 */
public class ActivityCollecter {

	public static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// Loops over a copy, so removals made through removeActivity cannot disturb the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
