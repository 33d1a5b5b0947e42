/*
 * Orders sites by name ignoring case and places names equal to EMPTY_SITE_NAME after all others,
 * so Zeta, that empty name and alpha sort as alpha, Zeta, then the empty one.
 */
package com.dorvivio.android.common.api.entities;

import java.util.Comparator;

public class SiteNameComparator implements Comparator<SiteEntity> {
	
    public int compare(SiteEntity site1, SiteEntity site2) {
  
    	return (site1.getName().equals(SiteEntitiesCollection.EMPTY_SITE_NAME) ? (site2.getName().equals(SiteEntitiesCollection.EMPTY_SITE_NAME) ? 0 : 1) :
			(site2.getName().equals(SiteEntitiesCollection.EMPTY_SITE_NAME) ? -1 :
    			site1.getName().compareToIgnoreCase(site2.getName())));    	    	      
    }
}
