/*
 * Represents one site identified by a UUID, with a name and its own camera collection, built from
 * explicit values or from the Id and Name attributes of an XML element. Equality and hashing use
 * the id alone, so two instances with the same id but different names are equal.
 */
package com.dorvivio.android.common.api.entities;

import java.io.Serializable;
import java.util.Comparator;
import java.util.UUID;

import org.xml.sax.Attributes;

public class SiteEntity implements Serializable {
	private UUID m_SiteId;
	private String m_SiteName;
	private CameraEntitiesCollection m_Cameras;
	
	public SiteEntity(UUID siteId, String siteName) {
		m_Cameras = new CameraEntitiesCollection();
		m_SiteId = siteId;
		m_SiteName = siteName;
	}
	
	/**
	 * UUID.fromString throws if the Id attribute is absent or is not a valid UUID; a missing Name
	 * attribute leaves the name null.
	 */
	public SiteEntity(Attributes siteAttributes) {
		m_Cameras = new CameraEntitiesCollection();
		m_SiteId = UUID.fromString(siteAttributes.getValue("Id"));
		m_SiteName = siteAttributes.getValue("Name");
	}	
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final SiteEntity that = (SiteEntity)o;
		return m_SiteId.equals(that.m_SiteId);
	}
	
	@Override
	public int hashCode() {
		return m_SiteId.hashCode();
	}
		
	public UUID getId() {
		return m_SiteId;
	}
	
	public String getName() {
		return m_SiteName;
	}
	
	public void addCamera(CameraEntity cameraEntity) {
		m_Cameras.add(cameraEntity);
	}

    public CameraEntity getCamera(int index){
        return m_Cameras.getCamera(index);
    }
	
	public CameraEntitiesCollection getCameras() {
		return m_Cameras;
	}
	
	/**
	 * Swaps in a new empty collection rather than emptying the old one, so a collection obtained
	 * earlier from getCameras keeps its cameras.
	 */
	public void clearCameras(){
		m_Cameras = new CameraEntitiesCollection();
	}
	
	public void sort(Comparator<CameraEntity> cameraComparator){
		m_Cameras.sort(cameraComparator);
	}
}
