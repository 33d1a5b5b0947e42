/*
 * Adapts sites and their cameras to an expandable list: each site is a group and each of its
 * online cameras is a child. It keeps two collections: m_sites, the full set filled by
 * setCamerasCollection, and m_FilteredSites, which the list actually reads. The filter searches
 * m_sites on a worker thread under a lock on it, then replaces m_FilteredSites on the UI thread
 * with copies of the matching sites. After the first filter pass, a change to the cameras shows
 * only once another pass is published. A site with an empty name and a reserved id is drawn as an
 * invisible, always-open header.
 */
package com.dorvivio.android.views;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvivio.android.R;
import com.dorvivio.android.common.Utils;
import com.dorvivio.android.common.api.entities.CameraEntitiesCollection;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.CameraNameComparator;
import com.dorvivio.android.common.api.entities.SiteEntitiesCollection;
import com.dorvivio.android.common.api.entities.SiteEntity;
import com.dorvivio.android.common.api.entities.SiteNameComparator;

import java.util.UUID;

public class CameraListViewAdapter extends BaseExpandableListAdapter implements Filterable {
	private final Context m_Context;
	private LayoutInflater m_inflater;
	private SiteEntitiesCollection m_sites;
	/**
	 * Starts as the very same object as m_sites and becomes a separate collection when the first
	 * filter pass is published.
	 */
	private SiteEntitiesCollection m_FilteredSites;
	// One filter for every change, so its worker runs the passes in order and drops superseded ones.
	private final Filter m_filter = new CameraListViewFilter();
	
	public CameraListViewAdapter(Context context, SiteEntitiesCollection sites,
								 CameraEntitiesCollection cameras) {
		super();
		m_Context = context;
		m_inflater = LayoutInflater.from(context);
		m_sites = sites;
		SiteEntity emptySite = new SiteEntity(SiteEntitiesCollection.EMPTY_SITE_ID, "");
		// The site collection passed in is changed here. It gains the reserved empty site, which
		// collects cameras whose site id is that reserved id.
		m_sites.add(emptySite);
		m_FilteredSites = m_sites;
		
		// Both fields point to one object, so this sort orders m_sites as well.
		m_FilteredSites.sort(new SiteNameComparator(), new CameraNameComparator());
		setCamerasCollection(cameras);
		notifyDataSetChanged();
	}
	
	public void setCamerasCollection(CameraEntitiesCollection camerasCollection) {
		// Locked against the filter's worker, which reads the same camera lists.
		synchronized (m_sites) {
			m_sites.clearCameras();
			// Only online cameras are placed, and a camera whose site id matches no site in
			// m_sites is dropped. Until the first filter pass, these refilled lists are also the
			// ones m_FilteredSites shows.
			for (CameraEntity camera : camerasCollection.getOnlineCameras()) {
				SiteEntity site = m_sites.get(camera.getSiteId());
				if (site != null) {
					site.addCamera(camera);
				}
			}
		}
	}
	
	@Override
	public boolean areAllItemsEnabled () {
		return true;
	}
	
	@Override
	public int getGroupCount() {
		return m_FilteredSites.getSize();
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		return m_FilteredSites.get(groupPosition).getCameras().getCount();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return m_FilteredSites.get(groupPosition);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		SiteEntity site = m_FilteredSites.get(groupPosition);
		return site.getCamera(childPosition);
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are built from positions: group 2 has id 2000 and its child 5 has id 2005.
		return groupPosition*1000;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition*1000+childPosition;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		SiteEntity site = (SiteEntity)getGroup(groupPosition);

		// A fresh row is inflated on every call, and convertView is never reused.
		convertView = m_inflater.inflate(R.layout.site_item, null);
		convertView.setTag(site);
		
		ImageView iv = (ImageView)convertView.findViewById(R.id.ImageViewSiteIcon);
		iv.setImageResource(isExpanded ? R.drawable.expanded : R.drawable.collapsed);

		TextView tv = (TextView)convertView.findViewById(R.id.TextViewSiteName);
		String name = site.getName().trim();
		tv.setText(name);

		// The reserved site's header is shrunk to one pixel high, expanded from here so its
		// cameras stay visible, and its separator is hidden, so those cameras look like ungrouped
		// rows. The cast assumes the parent is an ExpandableListView.
		if (site.getId().equals(SiteEntitiesCollection.EMPTY_SITE_ID)) {
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));

			ExpandableListView listView = (ExpandableListView)parent;
			listView.expandGroup(groupPosition);

			convertView.findViewById(R.id.SiteSeparator).setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		CameraEntity camera = (CameraEntity) getChild(groupPosition,
				childPosition);
		convertView = m_inflater.inflate(R.layout.camera_list_item, null);
		convertView.setTag(camera);
		ImageView iv = (ImageView)convertView.findViewById(R.id.ImageViewCameraIcon);
		TextView tv = (TextView)convertView.findViewById(R.id.TextViewCameraName);

		int iconResourceId = Utils.getCameraIcon(camera);

		iv.setImageResource(iconResourceId);
		String name = camera.getName().trim();		
		tv.setText(name);

		// Cameras under a named site get a frame 15 pixels wide, with height -2 (wrap content),
		// which indents them under their site header. Cameras of the reserved site keep the
		// layout's own width.
		if (!camera.getSiteId().equals(SiteEntitiesCollection.EMPTY_SITE_ID)) {
			FrameLayout fl = (FrameLayout)convertView.findViewById(R.id.FrameLayoutCameraItem);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, -2);
			fl.setLayoutParams(params);
		}

		return convertView;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@Override
	public Filter getFilter() {
		// Matches travel from performFiltering to publishResults through FilterResults, since the
		// worker may start the next pass before the last one is published.
		return m_filter;
	}
	
	private class CameraListViewFilter extends Filter {
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {				
			// Runs on the filter's worker thread. Matching is a case-insensitive substring test
			// over every camera of every site, so an empty constraint keeps all cameras. The
			// matches are returned as one flat list, without their sites.
			Log.v(Utils.TAG, "[CameraListViewFilter.performFiltering] Entering with constraint = " + constraint);
			CameraEntitiesCollection filteredCameras = new CameraEntitiesCollection();
			String constraintLowerCase, cameraNameLowerCase;

			// Held while reading, so setCamerasCollection cannot clear the camera lists in the
			// middle of the scan.
			synchronized (m_sites) {
				for (SiteEntity site : m_sites.getSites()) {				
					constraintLowerCase = constraint.toString().toLowerCase();
					for (CameraEntity camera : site.getCameras().getCameras()) {
						cameraNameLowerCase = camera.getName().toLowerCase();

						if (cameraNameLowerCase.contains(constraintLowerCase)) {															
							filteredCameras.add(camera);
						}

					}
				}
			}
			FilterResults results = new FilterResults();
			results.values = filteredCameras;
			return results;
		}
		
		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults filterResults) {
			// Runs on the UI thread. It builds a new collection instead of editing the current
			// one, so the list never sees a partly built set. Sites with no matching camera are
			// left out, the reserved one included.
			Log.v(Utils.TAG, "[CameraListViewFilter.publishResults] Entering");
			m_FilteredSites = new SiteEntitiesCollection();
			for (CameraEntity camera : ((CameraEntitiesCollection) filterResults.values).getCameras()) {
				UUID siteId = camera.getSiteId();
				SiteEntity site = m_sites.get(siteId);
				SiteEntity filteredSite;
				// A site seen for the first time is copied with its id and name only, so the copy
				// starts without cameras. Later cameras of that site are added to the copy stored
				// under its id.
				if (!m_FilteredSites.contains(site)) {
					filteredSite = new SiteEntity(site.getId(), site.getName());
					m_FilteredSites.add(filteredSite);
				} else {
					filteredSite = m_FilteredSites.get(siteId);
				}
				filteredSite.addCamera(camera);
			}

			m_FilteredSites.sort(new SiteNameComparator(), new CameraNameComparator());

			notifyDataSetChanged();
		}
	}
}
