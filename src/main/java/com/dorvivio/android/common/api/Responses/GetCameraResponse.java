/*
 * Base for single-camera replies that keeps the caller's ISystem and a camera which only
 * subclasses can set, through their own parseResponseBody. setSession then attaches session info
 * to that camera, so it must follow whatever subclass step fills m_camera.
 */
package com.dorvivio.android.common.api.Responses;

import android.util.Log;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

abstract public class GetCameraResponse extends SystemResponse {

    //
    // XML nodes
    //
    protected static final String Body = "Body";
    protected static final String Camera = "Camera";
    // ==========================================================================

    protected CameraEntity m_camera;
    protected ISystem m_system;

    // ---------------------------------------- Public Members ----------------------------------------
    protected GetCameraResponse(final  String responseString, final ISystem system)  {
        super(responseString);
        // Assigned after super returns, so anything run inside the SystemResponse constructor
        // still sees m_system as null.
        m_system = system;
    }

    @Override
    protected abstract void parseResponseBody( final String responseBody );
    public void setSession( final SessionInfoEntity sessionInfo ) {
        Log.d(CommonUtils.TAG, "[GetCameraResponse.setSession] setting session info on camera.");
        // Nothing in this class assigns m_camera, so calling this before a subclass has set it
        // throws NullPointerException.
        m_camera.setSession(sessionInfo);
    }

    public CameraEntity getCamera() {
        return m_camera;
    }
    // ==========================================================================
}
