/*
 * Error kinds: None for no error, followed by one constant per distinct failure reason.
 */
package com.dorvivio.android.common.api.enums;

public enum ErrorType {
    None,
    BadRequest, 
    AuthorizationFailed,
    ArgumentError,
    CameraIsGhost,
    CameraNotCached,
    CameraNotPTZ,
    InternalError,
    InvalidSession,
    InvalidSessionId,
    PTZSessionNotFound,
    Unauthorized    
}
