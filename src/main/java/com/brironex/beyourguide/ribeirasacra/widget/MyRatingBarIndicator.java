/*
 * Shows a rating as five star images, each drawn empty, half or full through its drawable level.
 * initViews inflates the stars and keeps their drawables, and setRating sets all five levels from
 * one float.
 */
package com.brironex.beyourguide.ribeirasacra.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brironex.beyourguide.ribeirasacra.R;

public class MyRatingBarIndicator extends FrameLayout {

	static final int[] starIds = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
	/**
	 * Drawables of star1 to star5 in order, filled once by initViews.
	 */
	Drawable[] stars;
	static final int LEVEL_EMPTY = 0, LEVEL_HALF = 1, LEVEL_FULL = 2;

	public MyRatingBarIndicator(Context context) {
		super(context);
		initViews(context);
	}

	public MyRatingBarIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		addView(((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_rating_bar_indicator, null));
		stars = new Drawable[5];
		for(int i = 0; i < 5; i++)
			stars[i] = ((ImageView) findViewById(starIds[i])).getDrawable();
	}

	public void setRating(float rating) {
		// Star k, counting from 0, is empty up to k + 0.25, half up to k + 0.75 and full above;
		// 2.6 gives full, full, half, empty, empty.
		stars[0].setLevel(rating <= 0.25 ? LEVEL_EMPTY : rating <= 0.75 ? LEVEL_HALF : LEVEL_FULL);
		stars[1].setLevel(rating <= 1.25 ? LEVEL_EMPTY : rating <= 1.75 ? LEVEL_HALF : LEVEL_FULL);
		stars[2].setLevel(rating <= 2.25 ? LEVEL_EMPTY : rating <= 2.75 ? LEVEL_HALF : LEVEL_FULL);
		stars[3].setLevel(rating <= 3.25 ? LEVEL_EMPTY : rating <= 3.75 ? LEVEL_HALF : LEVEL_FULL);
		stars[4].setLevel(rating <= 4.25 ? LEVEL_EMPTY : rating <= 4.75 ? LEVEL_HALF : LEVEL_FULL);
	}
}
