/*
 * A fragment whose whole view is one TextView showing the string given to newInstance; a fragment
 * built any other way shows an empty string.
 */
package com.jalronor.transport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A page that only shows the text it is given.
 */
public final class TestFragment extends Fragment {

	private String _content = "";

	public static TestFragment newInstance(String content) {
		TestFragment fragment = new TestFragment();
		fragment._content = content;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built in code from the host activity, with no layout file, and the container
		// is not used.
		TextView text = new TextView(getActivity());
		text.setText(_content);
		return text;
	}
}
