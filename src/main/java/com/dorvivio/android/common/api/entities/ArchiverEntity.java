/*
 * Holds one archiver read from the attributes of an XML element, with ID, flags, name, description
 * and span bounds fixed at construction. Disks and session are attached later through setters and
 * stay null until then. Equality and hash code use the ID alone, which the archiver collection
 * relies on to skip duplicates.
 */
package com.dorvivio.android.common.api.entities;

import java.io.Serializable;
import java.util.UUID;

import org.xml.sax.Attributes;

public class ArchiverEntity implements Serializable {
	
	private static final long serialVersionUID = 9027557783100148781L;
	
    private final UUID m_id;
	private final boolean m_isAccessible;
	
    private final String m_name;
    private final String m_description;
    private final String m_archivingSpanStartUTC;
    private final String m_archivingSpanEndUTC;
    private final boolean m_hasWarnings;
    private final String m_databaseStatus;
    private DisksEntitiesCollection m_disks;

    private SessionInfoEntity m_sessionInfo;

    // C'tor
	public ArchiverEntity(Attributes archiverAttributes) {

		// Extracting the properties from the xml node
		m_id = UUID.fromString(archiverAttributes.getValue("Id"));
		// Boolean.parseBoolean gives false for a missing attribute or for any text other than a
		// case-insensitive "true".
		m_isAccessible = Boolean.parseBoolean(archiverAttributes.getValue("IsAccessible"));
		
        m_name = archiverAttributes.getValue("Name");
        m_description = archiverAttributes.getValue("Description");
        // Span bounds stay as the raw attribute strings; nothing here parses or checks them.
        m_archivingSpanStartUTC = archiverAttributes.getValue("ArchiverSpanStartUTC");
        m_archivingSpanEndUTC = archiverAttributes.getValue("ArchiverSpanEndUTC");
        m_hasWarnings = Boolean.parseBoolean(archiverAttributes.getValue("HasWarnings"));
        m_databaseStatus = archiverAttributes.getValue("DatabaseStatus"); 
	}
	
	@Override
	public boolean equals(Object o) {
		
        boolean result;
        
		// Using getClass instead of instanceof means a subclass instance never equals an
		// ArchiverEntity; past that check only the IDs are compared, so differing names do not
		// matter.
		if (this == o) {
            result = true;
		} else if (o == null || getClass() != o.getClass()) {
            result = false;
		} else {
			// Compare by ID
			ArchiverEntity that = (ArchiverEntity) o;
			result = m_id.equals(that.m_id);
		}
		
		return result;
	}
	
	public void setDisks(DisksEntitiesCollection disks) {
	    m_disks = disks;
	}
	
	public DisksEntitiesCollection getDisks() { return m_disks; }
	
	@Override
	public int hashCode() {
		// Built from the ID only, consistent with equals.
		return m_id.hashCode();
	}

	public UUID getId() {
		return m_id;
	}

	public String getName() {
		return m_name;
	}

	public String getDescription() {
		return m_description;
	}

    public SessionInfoEntity getSession() {
        return m_sessionInfo;
    }

    public void setSession(SessionInfoEntity sessionInfo) {
        m_sessionInfo = sessionInfo;
    }

	public boolean getIsAccessible() {
		return m_isAccessible;
	}

    public String getArchivingSpanStartUTC() {
        return m_archivingSpanStartUTC;
    }

    public String getArchivingSpanEndUTC() {
        return m_archivingSpanEndUTC;
    }
}
