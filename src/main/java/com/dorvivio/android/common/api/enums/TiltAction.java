/*
 * Tilt commands: move up, move down, or stop the movement.
 */
package com.dorvivio.android.common.api.enums;

public enum TiltAction {
    Up,
    Down,
    Stop
}
