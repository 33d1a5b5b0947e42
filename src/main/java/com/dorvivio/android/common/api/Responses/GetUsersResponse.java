/*
 * Base for user-list replies: subclasses implement parseResponseBody to fill the
 * UsersEntitiesCollection that getUsers returns, and setSession attaches one session object to
 * every user held there.
 */
package com.dorvivio.android.common.api.Responses;

import android.util.Log;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;
import com.dorvivio.android.common.api.entities.UserEntity;
import com.dorvivio.android.common.api.entities.UsersEntitiesCollection;

abstract public class GetUsersResponse extends SystemResponse {

    // ---------------------------------------- Public Members ----------------------------------------
    public UsersEntitiesCollection getUsers() {
        return m_Users;
    }
    // ==========================================================================

    // -------------------------------------- Protected Members ---------------------------------------
    protected GetUsersResponse( final  String responseString )  {
        // The users collection is created by its field initialiser, which runs only after this
        // super call returns, so it is null while the SystemResponse constructor runs.
        super(responseString);
    }
    // ==========================================================================

    //
    // XML nodes
    //
    protected static final String Body = "Body";
    /**
     * These names match the Users and User elements in the XML of DemoGetUsersResponse.
     */
    protected static final String Users = "Users";
    protected static final String User = "User";
    // ==========================================================================

    protected UsersEntitiesCollection m_Users = new UsersEntitiesCollection();

    @Override
    protected abstract void parseResponseBody( final String responseBody );
    public void setSession( final SessionInfoEntity sessionInfo ) {
        Log.d(CommonUtils.TAG, "[GetUsersResponse.setSession] setting session info on users.");
        // Each user receives the same sessionInfo reference; with no users present the loop does
        // nothing.
        for( final UserEntity user : m_Users.getUsers() ) {
            user.setSession(sessionInfo);
        }
    }
}
