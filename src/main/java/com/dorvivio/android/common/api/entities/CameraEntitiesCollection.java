/*
 * Holds an ordered list of cameras, unique by ID, and derives views from it: non-ghost cameras as
 * a new list, playback-capable cameras as a new collection, and an ID-keyed map. These results are
 * new containers holding the same camera objects. sort reorders the stored list in place.
 */
package com.dorvivio.android.common.api.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.UUID;

public class CameraEntitiesCollection implements Serializable {
	
	private static final long serialVersionUID = -3854619034262765018L;
	
	private ArrayList<CameraEntity> m_cameras = new ArrayList<CameraEntity>();
	
	public void add(CameraEntity cameraEntity) {
        // Duplicate detection goes through CameraEntity.equals, which compares IDs only.
        if (!m_cameras.contains(cameraEntity))
            m_cameras.add(cameraEntity);
	}
	
	public CameraEntity getCamera(int index) {
	    return m_cameras.get(index);
	}

    public ArrayList<CameraEntity> getOnlineCameras() {
        ArrayList<CameraEntity> cameras = new ArrayList<CameraEntity>();
        for (CameraEntity camera : m_cameras) {
            if (!camera.getIsGhost()) {
                cameras.add(camera);
            }
        }
        return cameras;
    }

    public CameraEntitiesCollection getCamerasAllowedForPlayback() {
        // Routing through add keeps the ID uniqueness rule in the returned collection.
        CameraEntitiesCollection cameras = new CameraEntitiesCollection();
        for (CameraEntity camera : m_cameras) {
            if (camera.getCanPlayback()) {
                cameras.add(camera);
            }
        }

        return cameras;
    }
	
	public ArrayList<CameraEntity> getCameras() {
		// Returns the stored list itself, so sorting and outside changes affect what every later
		// call sees.
		return m_cameras;
	}

    public CameraEntity getCameraById(UUID cameraUUID) {
        String cameraID = cameraUUID.toString();
        for (CameraEntity camera : m_cameras) {
            if (camera.getId().toString().equals(cameraID))
                return camera;
        }
        return null;
    }

    public CameraEntity getCameraByName(String cameraName) {
        for (CameraEntity camera : m_cameras) {
            if (camera.getName().equals(cameraName))
                return camera;
        }
        return null;
    }

	public int getCount() {
		return m_cameras.size();
	}
	
	public void sort(Comparator<CameraEntity> cameraComparator) {
	    // Collections.sort is stable, so cameras that compare equal keep their relative order.
	    Collections.sort(m_cameras, cameraComparator);
	}

    public HashMap<UUID, CameraEntity> getCamerasAsMap() {
        HashMap<UUID, CameraEntity> result = new HashMap<UUID, CameraEntity>();
        for (CameraEntity camera : m_cameras) {
            // If two cameras in the list share an ID, the later one overwrites the earlier map
            // entry.
            result.put(camera.getId(), camera);
        }
        return result;
    }
}
