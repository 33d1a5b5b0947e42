/*
 * Base for the response that lists archivers: it holds the parsed ArchiverEntity collection, names
 * the XML elements, and leaves body parsing to each system's subclass. Once a subclass has filled
 * m_Archivers, setSession hands the caller's session to every archiver and getArchivers gives the
 * collection out.
 */
package com.dorvivio.android.common.api.Responses;

import android.util.Log;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.api.entities.ArchiverEntity;
import com.dorvivio.android.common.api.entities.ArchiversEntitiesCollection;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

abstract public class GetArchiversResponse extends SystemResponse {

    // ---------------------------------------- Public Members ----------------------------------------
    public ArchiversEntitiesCollection getArchivers() {
        // m_Archivers starts as an empty collection, so this returns an empty one, not null, when
        // no archiver was added.
        return m_Archivers;
    }
    // ==========================================================================

    // -------------------------------------- Protected Members ---------------------------------------
    protected GetArchiversResponse( final  String responseString )  {
        // Protected, so only subclasses, which supply parseResponseBody, can be built.
        super(responseString);
    }
    // ==========================================================================

    //
    // XML nodes
    //
    protected static final String Body = "Body";
    /**
     * Element names along the path Body/Archivers/Archiver/Disks/Disk; SAX matches them exactly,
     * case included.
     */
    protected static final String Archivers = "Archivers";
    protected static final String Archiver = "Archiver";
    protected static final String Disks = "Disks";
    protected static final String Disk = "Disk";
    // ==========================================================================

    protected ArchiversEntitiesCollection m_Archivers = new ArchiversEntitiesCollection();

    /**
     * Restated as abstract so each concrete response must bring its own body parser.
     */
    @Override
    protected abstract void parseResponseBody( final String responseBody );

    /**
     * Every archiver gets the same sessionInfo object; an empty collection leaves nothing to update.
     */
    public void setSession( final SessionInfoEntity sessionInfo ) {
        Log.d(CommonUtils.TAG, "[GetArchiversResponse.setSession] setting session info on archivers.");
        for( final ArchiverEntity archiver : m_Archivers.getArchivers() ) {
            archiver.setSession(sessionInfo);
        }
    }
}
