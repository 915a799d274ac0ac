/*
 * Builds the About tab's content in code: onCreateView returns a single TextView holding the
 * jianjie string resource, padded by 24 pixels on each side, with no layout file.
 */
package com.example.ninethtry;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 关于
 */
public class AboutFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setPadding(24, 24, 24, 24);
		view.setText(R.string.jianjie);
		return view;
	}
}
