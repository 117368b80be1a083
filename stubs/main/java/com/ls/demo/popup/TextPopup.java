/*
 * Stand-in for the offline map widget library's demo text popup: a small text bubble shown over
 * the map.
 */
package com.ls.demo.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bubble made of a text on a white rounded box with an arrow icon under it. show() adds it to a
 * parent (expected to place children at its top-left, like a FrameLayout) with the bubble's
 * bottom centre at the given point.
 */
public class TextPopup {

	private final LinearLayout bubble;
	private final TextView textView;
	private final ImageView arrowView;

	/** The parent is where the popup will be shown; show() names it again. */
	public TextPopup(Context context, ViewGroup parent) {
		float density = context.getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(6 * density);
		background.setStroke((int) Math.max(1, density), Color.GRAY);

		textView = new TextView(context);
		textView.setTextColor(Color.BLACK);
		textView.setBackground(background);
		int pad = (int) (8 * density);
		textView.setPadding(pad, pad, pad, pad);
		arrowView = new ImageView(context);

		bubble = new LinearLayout(context);
		bubble.setOrientation(LinearLayout.VERTICAL);
		bubble.setGravity(Gravity.CENTER_HORIZONTAL);
		// Clickable, so a touch listener that returns false still gets the whole gesture.
		bubble.setClickable(true);
		bubble.addView(textView);
		bubble.addView(arrowView);
	}

	/** The arrow shown under the text. */
	public void setIcon(BitmapDrawable icon) {
		arrowView.setImageDrawable(icon);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	/** Receives the touches on the popup. */
	public void setOnClickListener(View.OnTouchListener listener) {
		bubble.setOnTouchListener(listener);
	}

	/** Adds the popup to parent with its bottom centre at (x, y) in the parent's coordinates. */
	public void show(ViewGroup parent, int x, int y) {
		hide();
		parent.addView(bubble, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		bubble.setTranslationX(x - bubble.getMeasuredWidth() / 2);
		bubble.setTranslationY(y - bubble.getMeasuredHeight());
	}

	public void hide() {
		if (bubble.getParent() != null) {
			((ViewGroup) bubble.getParent()).removeView(bubble);
		}
	}

	public boolean isVisible() {
		return bubble.getParent() != null;
	}

	/** Moves the shown popup by (dx, dy) pixels. */
	public void moveBy(int dx, int dy) {
		bubble.setTranslationX(bubble.getTranslationX() + dx);
		bubble.setTranslationY(bubble.getTranslationY() + dy);
	}
}
