/*
 * Keeps an ordered list of archivers with no two sharing an ID, and offers lookups by position, ID
 * and name. Adding goes through ArchiverEntity.equals, while update finds its target by name and
 * replaces it in place.
 */
package com.dorvivio.android.common.api.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

public class ArchiversEntitiesCollection implements Serializable {
	
	private static final long serialVersionUID = -3456533200261752931L;
	private ArrayList<ArchiverEntity> m_Archivers = new ArrayList<ArchiverEntity>();

	public void add(ArchiverEntity archiverEntity) {
	    // contains relies on ArchiverEntity.equals, so a second archiver with an existing ID is
	    // dropped, not merged.
	    if (!m_Archivers.contains(archiverEntity))
	        m_Archivers.add(archiverEntity);
	}

	public void update(ArchiverEntity archiverEntity) {
        // Only the first archiver with a matching name is replaced, and it keeps its position;
        // when no name matches nothing changes.
        int index = getArchiverIndexByName(archiverEntity.getName());
        if (index != -1 && index < m_Archivers.size()) {
            m_Archivers.set(index, archiverEntity);
        }
	}

	public ArchiverEntity getArchiver(int index) {
	    return m_Archivers.get(index);
	}
	public Iterable<ArchiverEntity> getArchivers() {
		// Returns the live list, so additions made through it bypass the duplicate check in add.
		return m_Archivers;
	}

    public ArchiverEntity getArchiverById(UUID archiverUUID) {
        String archiverID = archiverUUID.toString();
        for (ArchiverEntity archiver : m_Archivers) {
            if (archiver.getId().toString().equals(archiverID))
                return archiver;
        }
        return null;
    }

    public ArchiverEntity getArchiverByName(String archiverName) {
        for (ArchiverEntity archiver : m_Archivers) {
            if (archiver.getName().equals(archiverName))
                return archiver;
        }
        return null;
    }

    public int getArchiverIndexByName(String archiverName) {
        // Counts positions during the scan so the first match's zero-based index is returned, or
        // -1 when none matches.
        int foundArchiverIndex = 0;
        for (ArchiverEntity currArchiverEntity : m_Archivers) {
            if (currArchiverEntity.getName().equals(archiverName)) {
                return foundArchiverIndex;
            }
            foundArchiverIndex ++;
        }
        return -1;
    }

	public int getCount() {
		return m_Archivers.size();
	}
}
