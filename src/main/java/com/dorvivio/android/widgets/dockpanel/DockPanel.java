/*
 * A LinearLayout that collapses toward one edge: the constructor reads the dock side,
 * onFinishInflate sets the orientation and adds a handle button beside the inflated children, and
 * toggle hides or shows every child but the handle before updateHandle sets the arrow.
 */
package com.dorvivio.android.widgets.dockpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A panel docked to one edge of its parent (attribute "position" in the widgets namespace: left,
 * right, top or bottom; left by default). A handle on its inner side, or toggle(), opens and
 * closes it; the handle stays when it is closed.
 */
public class DockPanel extends LinearLayout {

	private static final String NAMESPACE = "http://com.dorvivio.android.widgets";

	private DockPosition m_position = DockPosition.LEFT;
	/**
	 * Starts open, matching the children being visible as inflated.
	 */
	private boolean m_isOpened = true;
	private Button m_handle;

	public DockPanel(Context context) {
		super(context);
	}

	public DockPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		String position = attrs.getAttributeValue(NAMESPACE, "position");
		if (position != null) {
			// Upper-cased so "left" in XML matches LEFT.
			m_position = DockPosition.valueOf(position.toUpperCase());
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		boolean horizontal = m_position == DockPosition.LEFT || m_position == DockPosition.RIGHT;
		// Left or right docking lays the children side by side, so closing narrows the panel; top
		// or bottom stacks them.
		setOrientation(horizontal ? HORIZONTAL : VERTICAL);

		m_handle = new Button(getContext());
		m_handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		// The handle goes on the side that faces away from the docked edge.
		boolean handleLast = m_position == DockPosition.LEFT || m_position == DockPosition.TOP;
		// Index -1 appends and 0 puts the handle first; e.g. docked RIGHT, the handle goes first,
		// on the left of the content.
		addView(m_handle, handleLast ? -1 : 0, horizontal
				? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
				: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		updateHandle();
	}

	public void toggle() {
		m_isOpened = !m_isOpened;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != m_handle) {
				// GONE rather than INVISIBLE, so hidden children take no space and the panel
				// shrinks to its handle.
				child.setVisibility(m_isOpened ? VISIBLE : GONE);
			}
		}
		updateHandle();
	}

	public boolean getIsOpened() {
		return m_isOpened;
	}

	private void updateHandle() {
		// The arrow points the way the panel moves on the next tap.
		boolean towardsEdge = m_isOpened;
		switch (m_position) {
			// Docked LEFT and open, "<" shows that a tap pushes the panel against the left edge.
			case LEFT: m_handle.setText(towardsEdge ? "<" : ">"); break;
			case RIGHT: m_handle.setText(towardsEdge ? ">" : "<"); break;
			case TOP: m_handle.setText(towardsEdge ? "^" : "v"); break;
			default: m_handle.setText(towardsEdge ? "v" : "^"); break;
		}
	}
}
