/*
 * Names one position option and three size options for showing video.
 */
package com.dorvivio.android.mjpeg;

public enum DisplayMode {
	POSITION_UPPER_RIGHT,
	SIZE_STANDARD,
	SIZE_BEST_FIT, 
	SIZE_FULLSCREEN
}
