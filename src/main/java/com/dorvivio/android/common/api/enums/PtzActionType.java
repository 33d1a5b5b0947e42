/*
 * Two-state action type for PTZ operations: start or stop.
 */
package com.dorvivio.android.common.api.enums;

public enum PtzActionType {
    Start,
    Stop
}
