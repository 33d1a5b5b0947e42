/*
 * Base for camera-list replies: subclasses implement parseResponseBody, a CameraEntitiesCollection
 * holds the cameras that getCameras returns, and setSession pushes one session object onto every
 * camera in it. The ISystem passed to the constructor is stored for subclass use.
 */
package com.dorvivio.android.common.api.Responses;

import android.util.Log;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntitiesCollection;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

abstract public class GetCamerasResponse extends SystemResponse {
    // ---------------------------------------- Public Members ----------------------------------------
    public CameraEntitiesCollection getCameras() {
        return m_cameras;
    }
    // ==========================================================================

    // -------------------------------------- Protected Members ---------------------------------------
    //
    // XML nodes
    //
    protected static final String Body = "Body";
    protected static final String Cameras = "Cameras";
    protected static final String Camera = "Camera";
    // ==========================================================================
    protected  GetCamerasResponse( final  String responseString, final ISystem system ) {
        super(responseString);
        // Assigned after super returns, so code run inside the SystemResponse constructor would
        // still see null here.
        m_system = system;
    }
    /**
     * Created by its field initialiser, which Java runs after the SystemResponse constructor
     * returns; until then this field is null.
     */
    protected CameraEntitiesCollection m_cameras = new CameraEntitiesCollection();

    @Override
    protected abstract void parseResponseBody( final String responseBody );
    public void setSession( final SessionInfoEntity sessionInfo ) {
        Log.d(CommonUtils.TAG, "[GetCamerasResponse.setSession] setting session info on cameras.");
        // Gives every camera in the collection the same sessionInfo reference; an empty collection
        // makes this a no-op.
        for( final CameraEntity camera : m_cameras.getCameras() ) {
            camera.setSession(sessionInfo);
        }
    }

    protected ISystem m_system;
    // ==========================================================================
}
