/*
 * Supplies the three fixed grid patterns as shared instances; the private constructor means no
 * others exist, so TileLayout can compare patterns by reference.
 */
package com.dorvivio.android.widgets.tileslayout;

/**
 * A square grid of equal tiles: 1x1, 2x2 or 3x3.
 */
public class TilePattern {

	public enum BuiltInPatterns {
		Pattern1x1,
		Pattern2x2,
		Pattern3x3
	}

	/**
	 * One instance per pattern type, created once when the class loads.
	 */
	private static final TilePattern ms_1x1 = new TilePattern(BuiltInPatterns.Pattern1x1, 1);
	private static final TilePattern ms_2x2 = new TilePattern(BuiltInPatterns.Pattern2x2, 2);
	private static final TilePattern ms_3x3 = new TilePattern(BuiltInPatterns.Pattern3x3, 3);

	private final BuiltInPatterns m_patternType;
	/**
	 * Side length of the square grid; the tile count is its square.
	 */
	private final int m_gridSize;

	private TilePattern(BuiltInPatterns patternType, int gridSize) {
		m_patternType = patternType;
		m_gridSize = gridSize;
	}

	public static TilePattern get1x1() {
		return ms_1x1;
	}

	public static TilePattern get2x2() {
		return ms_2x2;
	}

	public static TilePattern get3x3() {
		return ms_3x3;
	}

	public BuiltInPatterns getPatternType() {
		return m_patternType;
	}

	/**
	 * Tiles in each row and in each column.
	 */
	public int getGridSize() {
		return m_gridSize;
	}
}
