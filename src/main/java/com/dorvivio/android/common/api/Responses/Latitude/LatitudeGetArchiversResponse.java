/*
 * Fills the archiver list from this system's XML body with Android's SAX helpers: element
 * listeners build one ArchiverEntity per Archiver element and attach a DiskEntity for each of its
 * Disk elements, while one parse runs over the whole body string.
 */
package com.dorvivio.android.common.api.Responses.Latitude;

import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.api.Responses.GetArchiversResponse;
import com.dorvivio.android.common.api.entities.ArchiverEntity;
import com.dorvivio.android.common.api.entities.DiskEntity;
import com.dorvivio.android.common.api.entities.DisksEntitiesCollection;

import org.xml.sax.Attributes;

public class LatitudeGetArchiversResponse extends GetArchiversResponse {

    public LatitudeGetArchiversResponse(String responseString) {
        super(responseString);
    }

    @Override
    protected void parseResponseBody(String responseBody) {

        // Archiver elements under Body/Archivers become ArchiverEntity objects in document order;
        // the Disk elements under each one's Disks go to that archiver's own collection. A parse
        // failure is only logged, so m_Archivers can end up holding a partial list.
        RootElement root = new RootElement(Body);

        // Only Archiver and Disk elements at exactly these depths fire the listeners; the same
        // names elsewhere are ignored.
        Element elArchiver = root.getChild(Archivers).getChild(Archiver);
        Element elDisk = elArchiver.getChild(Disks).getChild(Disk);

        elArchiver.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes atts) {
                ArchiverEntity archiver = new ArchiverEntity(atts);
                // Each archiver gets its own empty disk collection before any of its Disk children
                // start, so the Disk listener always finds one to add to.
                archiver.setDisks(new DisksEntitiesCollection());
                m_Archivers.add(archiver);
            }
        });

        elDisk.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes atts) {
                // A Disk only fires inside an Archiver whose start listener already ran, so the
                // last archiver added is its parent; with two archivers parsed so far, Disks go to
                // index 1.
                m_Archivers.getArchiver(m_Archivers.getCount() - 1).getDisks().add(new DiskEntity(atts));
            }
        });

        try
        {
            Xml.parse(responseBody, root.getContentHandler());
        }
        catch (Exception e)
        {
            Log.e(CommonUtils.TAG, "[GetArchiversResponse.parseResponseBody] parseResponseBody Error: ", e);
        }
    }

}
