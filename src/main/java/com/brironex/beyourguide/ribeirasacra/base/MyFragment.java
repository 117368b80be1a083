/*
 * Base of the app's fragments; it exposes the MyApplication instance as app.
 */
package com.brironex.beyourguide.ribeirasacra.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base fragment: gives subclasses the application, set in onCreate.
 */
public class MyFragment extends Fragment {

	protected MyApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is attached by now, so getActivity() is set. app stays null before
		// onCreate.
		app = (MyApplication) getActivity().getApplication();
	}

}
