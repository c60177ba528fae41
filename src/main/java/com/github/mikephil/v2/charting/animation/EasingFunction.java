package com.github.mikephil.v2.charting.animation;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;

/**
 * Interface for creating custom easing functions.
 * 
 */
@SuppressLint("NewApi") 
public interface EasingFunction extends TimeInterpolator {
	/**
	 * Maps elapsed fraction input to eased progress.
	 */
	abstract float getInterpolation(float input);
}
