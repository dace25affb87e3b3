/*
 * Passes each touch event to a GestureDetector whose listener reports left swipes. Subclasses
 * override onSwipeLeft, which does nothing here.
 */
package com.bs23.medicine.incepta.lib;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a leftward fling on the view into onSwipeLeft().
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	private static final int SWIPE_DISTANCE = 100;
	private static final int SWIPE_VELOCITY = 100;

	private final GestureDetector gestureDetector;

	public OnSwipeTouchListener(Context context) {
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	public void onSwipeLeft() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Claiming the down event makes onTouch return true for it, so the view keeps
			// receiving the rest of the gesture and the fling can be detected.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float diffX = e2.getX() - e1.getX();
			float diffY = e2.getY() - e1.getY();
			// Moving x from 400 to 250 while y moves 20 gives diffX -150, which is past -100 and
			// larger than |diffY|. With velocityX -800 that counts as a left swipe, while
			// rightward or mostly vertical flings fail.
			if (Math.abs(diffX) > Math.abs(diffY) && diffX < -SWIPE_DISTANCE
					&& Math.abs(velocityX) > SWIPE_VELOCITY) {
				onSwipeLeft();
				return true;
			}
			return false;
		}
	}
}
