/*
 * Shows a dialog for picking a camera, a date and a time, then asks an IStartArchivePerformer to
 * start the archive for that camera from the chosen moment. init must be called before the dialog
 * is shown. It stores the cameras and the listener, and sets the shared calendar to 24 hours
 * before now. The date and time pickers, the camera chooser and the underlined labels all read or
 * write that one calendar and the selected camera. The go button passes both on and closes the
 * dialog.
 */
package com.dorvivio.android.views;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorvivio.android.IStartArchivePerformer;
import com.dorvivio.android.R;
import com.dorvivio.android.common.Utils;
import com.dorvivio.android.common.api.entities.CameraEntitiesCollection;
import com.dorvivio.android.common.api.entities.CameraEntity;

import java.util.Calendar;

public class QueryDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener  {	
	private Calendar m_Calendar;
	private TextView m_CameraNameTextView;
	private TextView m_TimeTextView;
	private TextView m_DateTextView;
	private IStartArchivePerformer m_StartArchivePerformer;
	private CameraEntitiesCollection m_Cameras;
	/**
	 * Null until init supplies a camera or the view is built. In that case
	 * updateSelectedCameraName falls back to the first camera in m_Cameras.
	 */
	private CameraEntity m_SelectedCamera;
	
	public QueryDialogFragment() {}
	
	public void init(CameraEntitiesCollection cameras, IStartArchivePerformer startArchivePerformer) {
		init(cameras, null, startArchivePerformer);
	}
	
	public void init(CameraEntitiesCollection cameras, CameraEntity selectedCamera, IStartArchivePerformer startArchivePerformer) {
		m_Cameras = cameras;
		m_SelectedCamera = selectedCamera;
		m_StartArchivePerformer = startArchivePerformer;
		m_Calendar = Calendar.getInstance();
		// Calendar.HOUR moves the time 24 hours back, so 14:30 today becomes 14:30 yesterday.
		// Seconds and milliseconds are kept from now, and the pickers never change them.
		m_Calendar.add(Calendar.HOUR, -24);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Recreated by the system (after a rotation, say) without init: nothing to query, so it closes.
		if (m_Cameras == null) {
			dismiss();
			return null;
		}
		View view = inflater.inflate(R.layout.query_layout, container, true);
	
		m_CameraNameTextView = (TextView)view.findViewById(R.id.camera_name_text_view);
		
		updateSelectedCameraName();
		
		TextView queryTitleView = (TextView)view.findViewById(R.id.query_title);
		
		m_DateTextView = (TextView)view.findViewById(R.id.date_textview);
		View dateLayout = view.findViewById(R.id.query_date_layout);			
		dateLayout.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View view) {
				// The picker opens on the calendar's current date, and onDateSet receives the
				// result through this fragment.
				DatePickerDialog date = new DatePickerDialog(getActivity(), QueryDialogFragment.this,
															 m_Calendar.get(Calendar.YEAR),
															 m_Calendar.get(Calendar.MONTH),
															 m_Calendar.get(Calendar.DAY_OF_MONTH));				
				date.show();
			}
		});
								
		m_TimeTextView = (TextView)view.findViewById(R.id.time_textview);
		View timeLayout = view.findViewById(R.id.query_time_layout);													
		timeLayout.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View view) {
				TimePickerDialog time = new TimePickerDialog(getActivity(), QueryDialogFragment.this,
															 m_Calendar.get(Calendar.HOUR_OF_DAY),
															 m_Calendar.get(Calendar.MINUTE), 
															 DateFormat.is24HourFormat(getActivity()));					
				time.show();
			}
		});
		// Both labels are filled from the starting calendar, so they show the default moment
		// before any pick.
		updateTextView(m_TimeTextView, DateFormat.getTimeFormat(getActivity()));
		updateTextView(m_DateTextView, DateFormat.getDateFormat(getActivity()));
		
		View goButton = view.findViewById(R.id.go_button);		
		goButton.setOnClickListener(new QueryGoButtonClickListener(this));
		
		return view;
	}
	
	private void updateSelectedCameraName() {
		if(m_SelectedCamera == null) {
			// With no camera chosen, the first camera is used; this requires m_Cameras not to be
			// empty.
			m_SelectedCamera = m_Cameras.getCamera(0);
		}		
		m_CameraNameTextView.setText(m_SelectedCamera.getName());		
		// Tapping the name opens the camera chooser in onClick.
		m_CameraNameTextView.setOnClickListener(this);		
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		// Android requires window features to be requested before content is set. The content view
		// from onCreateView is attached only after this dialog is returned.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setTitle(R.string.start_archive_video);
		dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		m_Calendar.set(Calendar.YEAR, year);
		// MONTH is zero-based, as the picker reports it, so the value goes in unchanged. The time
		// of day is kept.
		m_Calendar.set(Calendar.MONTH, monthOfYear);
		m_Calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		updateTextView(m_DateTextView, DateFormat.getDateFormat(getActivity()));		
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{				
		// HOUR_OF_DAY takes the 0-23 hour the picker gives, whether the display is 12-hour or
		// 24-hour. The date is kept.
		m_Calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		m_Calendar.set(Calendar.MINUTE, minute);
		
		updateTextView(m_TimeTextView, DateFormat.getTimeFormat(getActivity()));	
	}
	
	private void updateTextView(TextView view, java.text.DateFormat formatter)
	{
		String formattedDate = formatter.format(m_Calendar.getTime());
		
		SpannableString content = new SpannableString(formattedDate);
		// The underline spans the whole formatted string.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		Utils.setTextViewString(getActivity(), view, content, Utils.TypeFace.ROBOTO_MEDIUM);		
	}
	
	@Override
	public void onClick(View view) {
		// Lists every camera name in collection order. The chosen row is mapped back to a camera
		// by its name, not by its position.
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle(getString(R.string.select_camera_title));
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
        for(CameraEntity camera : m_Cameras.getCameras()) {
        	arrayAdapter.add(camera.getName());
        }
        
        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String cameraName = arrayAdapter.getItem(which);
                m_SelectedCamera = m_Cameras.getCameraByName(cameraName);
                // Refreshes the label with the newly chosen camera.
                updateSelectedCameraName();
            }
        });
        builderSingle.show();
	}
	
	private class QueryGoButtonClickListener implements View.OnClickListener {
		private final QueryDialogFragment m_Fragment;
		
		public QueryGoButtonClickListener(QueryDialogFragment fragment) {
			m_Fragment = fragment;
		}
		
		@Override
		public void onClick(View view) {			
			// The dialog closes whether or not a camera is set. The fragment's own calendar object
			// is what gets passed.
			if(m_SelectedCamera != null) {
				m_StartArchivePerformer.StartArchive(m_SelectedCamera, m_Calendar, false);
			}
			m_Fragment.getDialog().dismiss();
		}
	}
}
