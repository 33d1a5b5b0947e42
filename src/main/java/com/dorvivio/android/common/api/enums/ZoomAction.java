/*
 * Zoom commands: Wide, Tele, or Stop to halt zooming.
 */
package com.dorvivio.android.common.api.enums;

public enum ZoomAction {
    Wide,
    Tele,
    Stop
}
