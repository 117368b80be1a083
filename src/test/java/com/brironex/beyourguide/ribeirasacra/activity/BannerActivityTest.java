/*
 * Runs BannerActivity end to end under Robolectric with an image URL and a link in its intent. The
 * test waits for the image to appear, then checks that tapping it starts a VIEW intent for the
 * link and that the close button finishes the activity.
 */
package com.brironex.beyourguide.ribeirasacra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.Wait;
import com.brironex.beyourguide.ribeirasacra.ws.WebServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class BannerActivityTest {

	@Test
	public void showsImageOpensLinkAndCloses() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerActivity.class)
				.putExtra(BannerActivity.INTENT_URL, WebServices.getImageUrl("banner_map.png"))
				.putExtra(BannerActivity.INTENT_LINK, "http://trails.example/");
		BannerActivity activity = Robolectric.buildActivity(BannerActivity.class, intent).setup().get();
		ImageView image = (ImageView) activity.findViewById(R.id.image);
		// Polling is needed because the image arrives asynchronously; the width check that follows
		// proves real pixels were decoded.
		Wait.until("the image", () -> image.getDrawable() instanceof BitmapDrawable);
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);

		image.performClick();
		// getNextStartedActivity removes the recorded intent as it returns it, so each started
		// activity is checked once.
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://trails.example/", link.getDataString());
		activity.findViewById(R.id.close).performClick();
		assertTrue(activity.isFinishing());
	}

}
