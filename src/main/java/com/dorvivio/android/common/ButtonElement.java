/*
 * Holds one bitmap decoded from a drawable resource, with a movable top-left position, and draws
 * it there on the canvas it is handed; its width and height are always the bitmap's.
 */
package com.dorvivio.android.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * A bitmap decoded from a drawable resource and drawn at its x, y position.
 */
public class ButtonElement {

	private final Bitmap m_bitmap;
	private int m_x;
	private int m_y;

	public ButtonElement(Resources resources, int drawableId, int x, int y) {
		// Decoded once here and reused on every draw.
		m_bitmap = BitmapFactory.decodeResource(resources, drawableId);
		setXY(x, y);
	}

	public int getX() {
		return m_x;
	}

	public int getY() {
		return m_y;
	}

	public int getWidth() {
		return m_bitmap.getWidth();
	}

	public int getHeight() {
		return m_bitmap.getHeight();
	}

	public void setXY(int x, int y) {
		m_x = x;
		m_y = y;
	}

	public void doDraw(Canvas canvas) {
		canvas.drawBitmap(m_bitmap, m_x, m_y, null);
	}
}
