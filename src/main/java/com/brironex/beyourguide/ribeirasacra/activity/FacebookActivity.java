/*
 * Forwards a post to another app as a plain-text share limited to one package, and reports back
 * whether it was accepted. startActivityPost packs the six post fields into extras. onCreate
 * builds the share from them and either starts it or finishes at once, and onActivityResult turns
 * the share's result into this screen's result.
 */
package com.brironex.beyourguide.ribeirasacra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands a post to the Facebook app on the device, which is the host of the account, and returns
 * RESULT_OK when that app accepted it, RESULT_CANCELED otherwise (app missing included).
 */
public class FacebookActivity extends Activity {

	static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	static final String INTENT_MESSAGE = "intent_message";
	static final String INTENT_NAME = "intent_name";
	static final String INTENT_CAPTION = "intent_caption";
	static final String INTENT_DESCRIPTION = "intent_description";
	static final String INTENT_LINK = "intent_link";
	static final String INTENT_PICTURE = "intent_picture";

	/**
	 * Request code of the one share started in onCreate; since only one request is made,
	 * onActivityResult does not check it.
	 */
	static final int REQUEST_POST = 1;

	/**
	 * requestCode is the code the caller's onActivityResult receives, along with RESULT_OK or
	 * RESULT_CANCELED.
	 */
	public static void startActivityPost(Activity activity, String message, String name, String caption,
			String description, String link, String picture, int requestCode) {
		Intent intent = new Intent(activity, FacebookActivity.class);
		intent.putExtra(INTENT_MESSAGE, message);
		intent.putExtra(INTENT_NAME, name);
		intent.putExtra(INTENT_CAPTION, caption);
		intent.putExtra(INTENT_DESCRIPTION, description);
		intent.putExtra(INTENT_LINK, link);
		intent.putExtra(INTENT_PICTURE, picture);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated while the post is open: the post was handed on already.
		if (savedInstanceState != null) {
			return;
		}

		Intent extras = getIntent();
		Intent post = new Intent(Intent.ACTION_SEND);
		post.setPackage(FACEBOOK_PACKAGE);
		post.setType("text/plain");
		post.putExtra(Intent.EXTRA_SUBJECT, extras.getStringExtra(INTENT_NAME));
		// Puts the five fields one per line. For example, message "Hi", caption "C", description
		// "D", link "L" and picture "P" give "Hi\nC\nD\nL\nP", and a missing extra prints as
		// "null".
		post.putExtra(Intent.EXTRA_TEXT, String.format("%s\n%s\n%s\n%s\n%s", extras.getStringExtra(INTENT_MESSAGE),
				extras.getStringExtra(INTENT_CAPTION), extras.getStringExtra(INTENT_DESCRIPTION),
				extras.getStringExtra(INTENT_LINK), extras.getStringExtra(INTENT_PICTURE)));

		// resolveActivity returns null when no activity of that package handles the share, so the
		// screen finishes without starting anything.
		if (post.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(post, REQUEST_POST);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other code, custom ones included, is passed on as RESULT_CANCELED.
		setResult(resultCode == RESULT_OK ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

}
