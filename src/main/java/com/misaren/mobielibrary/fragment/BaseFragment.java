/*
 * Fragment base that accepts request results and ignores them unless a subclass overrides setData.
 */
package com.misaren.mobielibrary.fragment;

import android.app.Fragment;

import com.misaren.mobielibrary.util.http.HttpDataListener;

/**
 * 功能：Fragment基类
 */
public class BaseFragment extends Fragment implements HttpDataListener {

	@Override
	public void setData(String resultCode, String desc, Object data) {
	}
}
