/*
 * Builds ready-to-run view animations: eight slide animations that move a view in from or out to
 * the left, right, top-left or lower-left edge of its parent, plus a fade between two alpha
 * values. Each slide factory makes a new TranslateAnimation whose offsets are fractions of the
 * parent's size. It sets the caller's duration and an accelerating interpolator, then returns the
 * animation unstarted for the caller to attach to a view. Each in/out pair runs between the same
 * two positions in opposite directions.
 */
package com.velritec.fgsdk.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class LibAnimationUtils {

	public static Animation inFromTopLeftAnimation(long duration){
		// Arguments are fromX, toX, fromY, toY, each relative to the parent. Starting at -1.0 on
		// both axes puts the view one parent width to the left and one parent height above its own
		// place, and it ends at (0, 0), so it slides in diagonally.
		Animation inFromTopLeft = new TranslateAnimation(
				 Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
	                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f
	        );
		inFromTopLeft.setDuration(duration);
		// AccelerateInterpolator starts slowly and speeds up, so the motion is fastest as the view
		// reaches its end point.
		inFromTopLeft.setInterpolator(new AccelerateInterpolator());
		return inFromTopLeft;
		
	}
	
	public static Animation outToTopLeftAnimation(long duration){
		// This reverses inFromTopLeftAnimation: it moves from the view's own place (0, 0) to one
		// parent width left and one parent height up.
		Animation outToTopLeft = new TranslateAnimation(
				 Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
	                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f
	        );
		 outToTopLeft.setDuration(duration);
		 outToTopLeft.setInterpolator(new AccelerateInterpolator());
		 return outToTopLeft;
	}
	
	public static Animation inFromLowerLeftAnimation(long duration){
		// Y starts at +1.0, one parent height below, so the view rises in diagonally from the
		// lower left.
		Animation inFromLowerLeft = new TranslateAnimation(
				 Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
	                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f
	        );
		inFromLowerLeft.setDuration(duration);
		inFromLowerLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLowerLeft;
	}
	
	public static Animation outToLowerLeftAnimation(long duration){
		// It ends at -1.0 on X and +1.0 on Y, leaving the view past the parent's lower-left
		// corner.
		Animation outToLowerLeft = new TranslateAnimation(
				 Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
	                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f
	        );
		outToLowerLeft.setDuration(duration);
		outToLowerLeft.setInterpolator(new AccelerateInterpolator());
		 return outToLowerLeft;
	}
	
	public static Animation inFromLeftAnimation(long duration){
		// Only X moves and both Y values are 0, so the slide is purely horizontal.
		Animation inFromLeft = new TranslateAnimation(
				 Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
	                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
	        );
		inFromLeft.setDuration(duration);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}
	
	public static Animation outToLeftAnimation(long duration){
		Animation outToLeft = new TranslateAnimation(
				 Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
	                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
	        );
		 outToLeft.setDuration(duration);
		 outToLeft.setInterpolator(new AccelerateInterpolator());
		 return outToLeft;
	}
	
	public static Animation inFromRightAnimation(long duration){
		// It starts +1.0 parent widths to the right and ends at the view's own place.
		Animation inFromRight = new TranslateAnimation(
				 Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
	                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
	        );
		inFromRight.setDuration(duration);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}
	
	public static Animation outToRightAnimation(long duration){
		Animation outToRight = new TranslateAnimation(
				 Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
	                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
	        );
		outToRight.setDuration(duration);
		outToRight.setInterpolator(new AccelerateInterpolator());
		return outToRight;
	}

	/**
	 * Fades alpha from start to end, where 0 is invisible and 1 is opaque. Unlike the slides, no
	 * interpolator is set, so the platform default applies.
	 */
	public static Animation setAlphaAnimation(float start, float end, long duration) {
		Animation alphaAnimation = new AlphaAnimation(start,end);
		alphaAnimation.setDuration(duration);
		return alphaAnimation;
	}

}
