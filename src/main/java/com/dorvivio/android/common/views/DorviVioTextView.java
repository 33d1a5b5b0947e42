/*
 * TextView that applies the Roboto-Regular.ttf font from the app's assets at the end of every
 * constructor, after the superclass has applied the attributes and style.
 */
package com.dorvivio.android.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class DorviVioTextView extends TextView
{
	private AttributeSet m_Attributes = null;

	// Constructors

	public DorviVioTextView(Context context)
	{
		super(context);
		init();
	}

	public DorviVioTextView(Context context, AttributeSet attributes)
	{
		super(context, attributes);
		m_Attributes = attributes;
		init();
	}

	public DorviVioTextView(Context context, AttributeSet attributes, int defaultStyle)
	{
		super(context, attributes, defaultStyle);
		m_Attributes = attributes;
		init();
	}

	// Life Cycle

	private void init()
	{
		// Skipped when isInEditMode reports a design-time preview, so the preview uses the default
		// typeface. At runtime, a missing asset makes createFromAsset throw.
		if (isInEditMode() == false)
		{
			Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf");
			setTypeface(typeFace);
		}
	}
}
