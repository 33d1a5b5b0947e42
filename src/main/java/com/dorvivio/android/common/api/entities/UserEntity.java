/*
 * Holds a user read from the Id, Name and LoginTime attributes of an XML element, plus a session
 * attached later through setSession. Equality and hashing use the id alone, which is what lets the
 * users collection reject a second user with the same id.
 */
package com.dorvivio.android.common.api.entities;

import java.io.Serializable;
import java.util.UUID;

import org.xml.sax.Attributes;

public class UserEntity implements Serializable {

	private static final long serialVersionUID = -4013170200490747672L;

	private UUID m_id;
	private String m_name;
    private String m_LoginTime;
    /**
     * Null until setSession is called; the constructor never sets it.
     */
    private SessionInfoEntity m_sessionInfo;
    private boolean m_IsLoggedIn;

    public UserEntity(Attributes userAttributes){
        m_id = UUID.fromString(userAttributes.getValue("Id"));
        m_name = userAttributes.getValue("Name");
        // Kept as the raw attribute string, or null when the attribute is absent.
        m_LoginTime = userAttributes.getValue("LoginTime");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final UserEntity that = (UserEntity)o;
        return m_id.equals(that.m_id);
    }

    @Override
    public int hashCode() {
        return m_id.hashCode();
    }


    public UUID getId() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }

    public SessionInfoEntity getSession() {
        return m_sessionInfo;
    }

    public void setSession(SessionInfoEntity session){
        m_sessionInfo = session;
    }

    public String getLoginTime(){
        return m_LoginTime;
    }
}
