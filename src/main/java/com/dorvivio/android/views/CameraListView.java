/*
 * Shows cameras grouped by site in an expandable list, narrowed by the text of a separate filter
 * field. initCameraListView must run first: it attaches a CameraListViewAdapter and a text
 * watcher, then pushes the starting collection through OnCameraListUpdated. Each later update goes
 * through that same method. When notifications are enabled, it first compares the held collection
 * with the new one and posts a notification for each camera that stopped being accessible. It then
 * hands the new collection to the adapter and reapplies the current filter text.
 */
package com.dorvivio.android.views;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.dorvivio.android.MainViewActivity;
import com.dorvivio.android.R;
import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.Utils;
import com.dorvivio.android.common.api.entities.CameraEntitiesCollection;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SiteEntitiesCollection;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CameraListView extends ExpandableListView implements ICameraListUpdatedListener {
	private EditText m_CameraFilterEditText;
	private CameraEntitiesCollection m_Cameras;
	/**
	 * Off until enableNotifications(true). If it is already on during initCameraListView, the
	 * first update compares the collection with itself, so no notification can result.
	 */
	private boolean m_notificationsEnabled = false;
	/**
	 * Kept from the constructor for building the notification and its pending intent.
	 */
	private final Context m_context;

	public CameraListView(Context context) {
		super(context);
		m_context = context;
	}
	
	public CameraListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
	}
	
	public CameraListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_context = context;
	}
	
	public void initCameraListView(CameraEntitiesCollection cameras,
								   SiteEntitiesCollection sites,
								   EditText cameraFilterEditText) {
		m_CameraFilterEditText = cameraFilterEditText;
		m_Cameras = cameras;
		setTextFilterEnabled(true);
		// The adapter must be set before OnCameraListUpdated below, which casts
		// getExpandableListAdapter to CameraListViewAdapter. The field assignments above must also
		// come first, since that method reads the filter field's text.
		CameraListViewAdapter adapter = new CameraListViewAdapter(getContext(), sites, m_Cameras);
		this.setAdapter(adapter);
		initCameraFilter();
		OnCameraListUpdated(m_Cameras);
	}
	
	private void initCameraFilter() {
		m_CameraFilterEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke starts a new filter pass, and its results reach the list later
				// through the adapter's filter.
				OnFilterTextChanged(s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	@Override
	public void OnCameraListUpdated(CameraEntitiesCollection cameras) {
		// This must run before m_Cameras is replaced, because the comparison treats the held
		// collection as the previous state.
		if(m_notificationsEnabled){
			notifyCamerasStatusChange(cameras);
		}
		m_Cameras = cameras;
		CameraListViewAdapter adapter = (CameraListViewAdapter) this.getExpandableListAdapter();
		adapter.setCamerasCollection(m_Cameras);
		// setCamerasCollection only refills the unfiltered sites, so the filter is rerun with the
		// current text to rebuild what the list shows.
		OnFilterTextChanged(m_CameraFilterEditText.getText().toString());
	}
	
	private void notifyCamerasStatusChange(CameraEntitiesCollection cameras){
		HashMap<UUID, CameraEntity> originalCamerasMap = m_Cameras.getCamerasAsMap();
		HashMap<UUID, CameraEntity> newCamerasMap = cameras.getCamerasAsMap();
		
		CameraEntity originalCamera,newCamera;
		for(Map.Entry<UUID, CameraEntity> originalCameraEntry : originalCamerasMap.entrySet()){
			// Cameras missing from the new collection are skipped, and cameras found only in the
			// new one are never visited. For example, camera A accessible before and inaccessible
			// now triggers a notification; A inaccessible in both, or newly added, does not.
			if(!newCamerasMap.containsKey(originalCameraEntry.getKey())){
				continue;
			}
			originalCamera = originalCameraEntry.getValue();
			newCamera =  newCamerasMap.get(originalCameraEntry.getKey());
			CommonUtils.verbose("Original Camera Accessibility: " + originalCamera.getIsAccessible() + ", New Camera Accessibility: "  
					+ newCamera.getIsAccessible());
			if(originalCamera.getIsAccessible() && !newCamera.getIsAccessible()){
				notifyInaccessibleCamera(newCamera);
			}
		}
	}
	
	private void notifyInaccessibleCamera(CameraEntity cameraEntity){
		// A fixed id, so each call replaces the notification posted by the previous one instead of
		// adding another.
		int notificationId = 1;
		Intent viewIntent = new Intent(m_context, MainViewActivity.class);
		// Tapping the notification opens MainViewActivity.
		PendingIntent viewPendingIntent = PendingIntent.getActivity(m_context, 0, viewIntent, 0);
		// Build the notification
		NotificationCompat.Builder notificationBuilder =
		        new NotificationCompat.Builder(m_context)
		        .setSmallIcon(R.drawable.dorvivio_logo_xsmall)
		        .setContentTitle(m_context.getString(R.string.inaccessible_camera_title))
		        .setContentText(String.format(m_context.getString(R.string.inaccessible_camera_title), cameraEntity.getName()))
		        .setContentIntent(viewPendingIntent);
		// Get an instance of the NotificationManager service
		NotificationManagerCompat notificationManager =
		    NotificationManagerCompat.from(m_context);
		// Build the notification and issues it with notification manager.
		notificationManager.notify(notificationId, notificationBuilder.build());
	}
	
	public void OnFilterTextChanged(CharSequence s) {
		Log.v(Utils.TAG, "[CameraListView.OnFilterTextChanged] Text = " + s);
		CameraListViewAdapter adapter = (CameraListViewAdapter) this.getExpandableListAdapter();
		// Empty text matches every camera, because the filter tests names with String.contains.
		adapter.getFilter().filter(s.toString());
	}
	
	public CameraEntitiesCollection getCameras() {
		return m_Cameras;
	}
	
	public void enableNotifications(boolean enable){
		m_notificationsEnabled = enable;
	}
}
