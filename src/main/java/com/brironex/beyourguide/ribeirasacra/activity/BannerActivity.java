/*
 * Shows a banner image full screen and opens the banner's link on a tap. The static startActivity
 * puts the image URL and the link under the two extra keys, and onCreate reads them back.
 */
package com.brironex.beyourguide.ribeirasacra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.util.UtilsAndroid;
import com.brironex.beyourguide.ribeirasacra.util.UtilsInternet;

/**
 * Shows one banner image from its URL. A tap on the image opens the banner's link; the close
 * button returns to the screen below.
 */
public class BannerActivity extends Activity {

	/**
	 * Extra keys shared by startActivity and onCreate; both sides must use these same constants.
	 */
	static final String INTENT_URL = "intent_url";
	static final String INTENT_LINK = "intent_link";

	/**
	 * Launches this screen on top of the given activity. url is the image to load and link is the
	 * address opened on a tap.
	 */
	public static void startActivity(Activity activity, String url, String link) {
		Intent intent = new Intent(activity, BannerActivity.class);
		intent.putExtra(INTENT_URL, url);
		intent.putExtra(INTENT_LINK, link);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner);

		// Read once into a final local so the click listener below can use it.
		final String link = getIntent().getStringExtra(INTENT_LINK);
		ImageView image = (ImageView) findViewById(R.id.image);
		UtilsInternet.loadImage(getIntent().getStringExtra(INTENT_URL), image, (ProgressBar) findViewById(R.id.progressBar));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilsAndroid.goToUrl(BannerActivity.this, link);
			}
		});

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
