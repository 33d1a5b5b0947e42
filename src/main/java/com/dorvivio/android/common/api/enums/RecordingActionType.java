/*
 * Two-state action for recording: start it or stop it.
 */
package com.dorvivio.android.common.api.enums;

public enum RecordingActionType {
    Start,
    Stop
}
