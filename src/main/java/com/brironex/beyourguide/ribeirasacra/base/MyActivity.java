/*
 * Base of the app's activities; it exposes the MyApplication instance as app.
 */
package com.brironex.beyourguide.ribeirasacra.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base activity: gives subclasses the application, set before their own onCreate code runs.
 */
public class MyActivity extends AppCompatActivity {

	protected MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so app is already set for anything that call runs.
		app = (MyApplication) getApplication();
		super.onCreate(savedInstanceState);
	}

}
