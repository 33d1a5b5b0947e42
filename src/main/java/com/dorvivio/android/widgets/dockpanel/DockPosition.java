package com.dorvivio.android.widgets.dockpanel;

/**
 * Direction that this panel should be pointing
 */
public enum DockPosition {
    /**
     * Four edges; reordering these constants changes their ordinal() values.
     */
    TOP,
    BOTTOM,
    LEFT,
    RIGHT
}
