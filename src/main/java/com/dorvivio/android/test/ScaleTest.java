/*
 * Instrumentation test for UIUtils.calculateDestinationRec covering three size cases: equal, 100
 * to 50, and 50 to 100. Each expected rectangle sits at the origin and takes its width and height
 * from the third and fourth arguments, whatever the first two are.
 */
package com.dorvivio.android.test;

import android.graphics.Rect;
import android.test.InstrumentationTestCase;

import com.dorvivio.android.common.UIUtils;

public class ScaleTest extends android.test.InstrumentationTestCase {
	public void testFactor() {
		Rect rect = UIUtils.calculateDestinationRec(100, 100, 100, 100, 50, 50, 1);
		assertTrue(rect.left == 0);
		assertTrue(rect.top == 0);
		assertTrue(rect.width() == 100);
		assertTrue(rect.height() == 100);
		
		rect = UIUtils.calculateDestinationRec(100, 100, 50, 50, 50, 50, 1);
		assertTrue(rect.left == 0);
		assertTrue(rect.top == 0);
		assertTrue(rect.width() == 50);
		assertTrue(rect.height() == 50);
		
		rect = UIUtils.calculateDestinationRec(50, 50, 100, 100, 50, 50, 1);
		assertTrue(rect.left == 0);
		assertTrue(rect.top == 0);
		assertTrue(rect.width() == 100);
		assertTrue(rect.height() == 100);
	}
}
