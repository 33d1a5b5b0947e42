/*
 * Collects the users in a Latitude get-users reply body into m_Users, creating one UserEntity from
 * each User element's attributes.
 */
package com.dorvivio.android.common.api.Responses.Latitude;

import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.api.Responses.GetUsersResponse;
import com.dorvivio.android.common.api.entities.UserEntity;

import org.xml.sax.Attributes;

public class LatitudeGetUsersResponse extends GetUsersResponse {

    public LatitudeGetUsersResponse(String responseString) {
        super(responseString);
    }

    @Override
    protected void parseResponseBody(String responseBody) {

        RootElement root = new RootElement(Body);

        Element elUsers = root.getChild(Users);
        // Only User elements nested exactly as Body, then Users, then User are matched. A User
        // placed elsewhere is skipped.
        Element elUser = elUsers.getChild(User);

        elUser.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes atts) {
                // Users are appended in document order.
                m_Users.add(new UserEntity(atts));
            }
        });

        try
        {
            Xml.parse(responseBody, root.getContentHandler());
        }
        catch (Exception e)
        {
            // Errors are logged, not thrown. Users added before the failure stay in m_Users, so
            // the list may be partial.
            Log.e(CommonUtils.TAG, "[GetUsersResponse.parseResponseBody] parseResponseBody Error: ", e);
        }
    }

}
