/*
 * A ViewGroup that keeps up to nine views in fixed slots and fits them to a square grid: addViewAt
 * and removeViewAt move views in and out of m_tiles, setTilePattern picks the grid, and onMeasure
 * and onLayout give each slot below the tile count an equal cell in row-major order.
 * getTileIdByPoint maps a screen point back to a slot with the same arithmetic.
 */
package com.dorvivio.android.widgets.tileslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out the tiles of its current pattern as an equal grid. Each view sits in a numbered tile
 * slot; views in slots past the pattern's tile count are kept but get no space.
 */
public class TileLayout extends ViewGroup {

	private static final int MAX_TILES = 9;

	/**
	 * Slot index to view, at most one slot per view; only views held here are measured and laid
	 * out.
	 */
	private final View[] m_tiles = new View[MAX_TILES];
	private TilePattern m_tilePattern = TilePattern.get2x2();
	/**
	 * Starts equal to the current pattern, so before any change both are 2x2.
	 */
	private TilePattern m_previousTilePattern = m_tilePattern;

	public TileLayout(Context context) {
		super(context);
	}

	public TileLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTilePattern(TilePattern tilePattern) {
		// Passing the current pattern again leaves the previous one as it is but still asks for a
		// new layout.
		if (tilePattern != m_tilePattern) {
			m_previousTilePattern = m_tilePattern;
			m_tilePattern = tilePattern;
		}
		requestLayout();
	}

	public TilePattern getTilePattern() {
		return m_tilePattern;
	}

	/**
	 * The pattern before the last change.
	 */
	public TilePattern getPreviousTilePattern() {
		return m_previousTilePattern;
	}

	public int getTilesSize() {
		// e.g. 3 for a 3x3 pattern gives 9 tiles, all of MAX_TILES.
		return m_tilePattern.getGridSize() * m_tilePattern.getGridSize();
	}

	/**
	 * Puts the view in the tile slot, taking it out of any slot it had. The view that stood in the
	 * slot stays a child, hidden, so that a gesture on it goes on, until it is placed again or
	 * removed with removeViewAt.
	 */
	public void addViewAt(View view, int tileId) {
		if (m_tiles[tileId] == view) {
			return;
		}
		if (m_tiles[tileId] != null) {
			m_tiles[tileId].setVisibility(INVISIBLE);
		}
		for (int i = 0; i < MAX_TILES; i++) {
			if (m_tiles[i] == view) {
				m_tiles[i] = null;
			}
		}
		m_tiles[tileId] = view;
		if (view.getParent() != this) {
			addView(view);
		}
	}

	/**
	 * Removes the view in the tile slot, if any.
	 */
	@Override
	public void removeViewAt(int tileId) {
		View view = m_tiles[tileId];
		if (view != null) {
			m_tiles[tileId] = null;
			removeView(view);
		}
	}

	/**
	 * The tile under a raw screen point, or -1 when the point is on no tile of the pattern.
	 */
	public int getTileIdByPoint(float x, float y) {
		int[] location = new int[2];
		getLocationOnScreen(location);
		float localX = x - location[0];
		float localY = y - location[1];
		if (localX < 0 || localY < 0 || localX >= getWidth() || localY >= getHeight()) {
			return -1;
		}
		int gridSize = m_tilePattern.getGridSize();
		// e.g. on a 2x2 grid 400 wide and 300 high, local point (250, 100) gives column 1, row 0,
		// tile 1.
		int column = (int) (localX * gridSize / getWidth());
		int row = (int) (localY * gridSize / getHeight());
		return row * gridSize + column;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);

		int gridSize = m_tilePattern.getGridSize();
		for (int i = 0; i < MAX_TILES; i++) {
			if (m_tiles[i] != null) {
				boolean shown = i < getTilesSize();
				// Slots past the grid are measured to zero; shown tiles get the width and height
				// divided by the grid size, the remainder dropped.
				m_tiles[i].measure(
						MeasureSpec.makeMeasureSpec(shown ? width / gridSize : 0, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(shown ? height / gridSize : 0, MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int gridSize = m_tilePattern.getGridSize();
		int tileWidth = (right - left) / gridSize;
		int tileHeight = (bottom - top) / gridSize;
		for (int i = 0; i < MAX_TILES; i++) {
			if (m_tiles[i] == null) {
				continue;
			}
			if (i < getTilesSize()) {
				// Row-major: on a 3x3 grid slot 5 is column 2, row 1; with width 1000, tiles are
				// 333 wide and the last pixel column stays empty.
				int x = (i % gridSize) * tileWidth;
				int y = (i / gridSize) * tileHeight;
				m_tiles[i].layout(x, y, x + tileWidth, y + tileHeight);
			} else {
				// Zero bounds keep an out-of-grid view attached but with no area on screen.
				m_tiles[i].layout(0, 0, 0, 0);
			}
		}
	}
}
