/*
 * Gives an ImageButton touch feedback by changing its image alpha: it dims while pressed or
 * disabled and returns to the state value on release, cancel, selection change or re-enabling.
 * refreshAlpha picks the value from the selected state, and every constructor calls it so the
 * first draw already uses it.
 */
package com.brironex.beyourguide.ribeirasacra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class ImageButtonWithAlphaSelector extends ImageButton {

	// ==================================================
	// Constants
	// ==================================================
	static final int ALPHA_STATE_DISABLED = 100;
	/**
	 * Alpha runs 0 to 255, so 100 draws the image at about 39% opacity.
	 */
	static final int ALPHA_STATE_PRESSED = 100;
	static final int ALPHA_STATE_SELECTED = 255;
	static final int ALPHA_STATE_UNSELECTED = 255;

	// ==================================================
	// CONSTRUCTOR
	// ==================================================
	public ImageButtonWithAlphaSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshAlpha();
	}

	public ImageButtonWithAlphaSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		refreshAlpha();
	}

	public ImageButtonWithAlphaSelector(Context context) {
		super(context);
		refreshAlpha();
	}

	// ==================================================
	// PRIVATE METHODS
	// ==================================================
	private void refreshAlpha() {
		// Selected and unselected both map to 255, so this restores full opacity either way.
		int alpha = isSelected() ? ALPHA_STATE_SELECTED : ALPHA_STATE_UNSELECTED;
		setAlpha(alpha);
	}

	// ==================================================
	// ANDROID METHODS
	// ==================================================
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Disabled buttons get no press feedback and keep the alpha set by setEnabled.
		if(isEnabled())
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				setAlpha(ALPHA_STATE_PRESSED);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				refreshAlpha();
			}
		// The event is always passed on, so clicks still fire after the alpha change.
		return super.onTouchEvent(event);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		refreshAlpha();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if(enabled)
			refreshAlpha();
		else
			setAlpha(ALPHA_STATE_DISABLED);
	}
}
