/*
 * Pan commands: move left, move right, or stop the movement.
 */
package com.dorvivio.android.common.api.enums;

public enum PanAction {
    Left,
    Right,
    Stop
}
