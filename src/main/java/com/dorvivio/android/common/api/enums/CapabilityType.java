/*
 * Capability kinds, from live video and playback to PTZ control and RTSP.
 */
package com.dorvivio.android.common.api.enums;

public enum CapabilityType {
    LiveVideo,
    Playback,
    ManualStartRecording,
    PtzMovements,
    PtzPresets,
    LocationReport,
    RTSP
}
