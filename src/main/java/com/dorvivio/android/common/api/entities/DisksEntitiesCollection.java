/*
 * Keeps disks in insertion order, unique by ID, with lookup by position or ID and in-place sorting
 * by a caller's comparator.
 */
package com.dorvivio.android.common.api.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

public class DisksEntitiesCollection implements Serializable {
	
	private static final long serialVersionUID = 5368043046262067562L;
	
	private ArrayList<DiskEntity> m_disks = new ArrayList<DiskEntity>();

	public void add(DiskEntity diskEntity) {
	    // Relies on DiskEntity.equals, so a disk whose ID is already present is ignored.
	    if ( ! m_disks.contains(diskEntity)) {
	        m_disks.add(diskEntity);
	    }
	}
	
	public DiskEntity getDisk(int index) {
	    return m_disks.get(index);
	}
	
	public Iterable<DiskEntity> getDisks() {
		return m_disks;
	}

    public DiskEntity getDiskBy(UUID id) {
        // Matches on the UUIDs' string forms, which gives the same result as comparing the UUIDs;
        // returns null when no disk matches.
        String idStr = id.toString();
        for (DiskEntity disk : m_disks) {
            if (disk.getId().toString().equals(idStr))
                return disk;
        }
        return null;
    }

	public int getCount() {
		return m_disks.size();
	}

    public void sort(Comparator<DiskEntity> diskComparator) {
        Collections.sort(m_disks, diskComparator);
    }
}
