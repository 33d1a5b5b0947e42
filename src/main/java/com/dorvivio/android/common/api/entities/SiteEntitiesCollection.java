/*
 * Holds an ordered list of sites, each owning its cameras, with lookup by id or index, bulk
 * clearing of cameras and a two-level sort. Sites are appended in call order with no duplicate
 * check, and sort orders the sites first and then each site's cameras.
 */
package com.dorvivio.android.common.api.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

public class SiteEntitiesCollection implements Serializable {
    public static final String EMPTY_SITE_NAME = "";
    public static final UUID EMPTY_SITE_ID = UUID.fromString("00000000-0000-0000-0000-000000000000");
	private ArrayList<SiteEntity> m_Sites;
	
	public SiteEntitiesCollection() {
		m_Sites = new ArrayList<SiteEntity>();
	}
	
	public void add(SiteEntity siteEntity) {
		m_Sites.add(siteEntity);
	}
	
	/**
	 * Scans in order and returns the first site whose id equals siteId, or null when none matches.
	 */
	public SiteEntity get(UUID siteId){
		for(SiteEntity site : m_Sites){
			if(site.getId().equals(siteId))
				return site;
		}	
		return null;
	}

    public SiteEntity get(int index){
        return m_Sites.get(index);
    }

	/**
	 * Returns the backing list itself, so adding a site while a caller iterates it throws
	 * ConcurrentModificationException.
	 */
	public Iterable<SiteEntity> getSites() {
		return m_Sites;
	}
	
	public int getSize(){
		return m_Sites.size();
	}
	
	public boolean contains(SiteEntity site){
		return m_Sites.contains(site);
	}
	
	public void clearCameras(){
		for(SiteEntity site : m_Sites){
			site.clearCameras();
		}
	}
	
	public void sort(Comparator<SiteEntity> siteComparator, Comparator<CameraEntity> cameraComparator){
		Collections.sort(m_Sites, siteComparator);
		for(SiteEntity site : m_Sites){
			site.sort(cameraComparator);
		}
	}
}
