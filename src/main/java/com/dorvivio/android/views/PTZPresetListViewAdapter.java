/*
 * Supplies a fixed list of 256 rows for choosing a PTZ preset. Row 0 is a prompt drawn in the
 * app's accent color, and rows 1 to 255 read as the preset prefix followed by the row number.
 */
package com.dorvivio.android.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvivio.android.R;
import com.dorvivio.android.common.Utils;

public class PTZPresetListViewAdapter extends BaseAdapter {
	private static final int NUMBER_OF_PRESETS = 255;
	private final Context m_Context;
	private final LayoutInflater m_Inflater;
	private ColorStateList m_PresetItemTextColorHolder;

	public PTZPresetListViewAdapter(Context context) {
		m_Context = context;
		m_Inflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// Presets run from 1 to 255, and the extra row at position 0 holds the prompt.
		return NUMBER_OF_PRESETS + 1;
	}
	
	@Override
	public Object getItem(int position) {
		return m_Context.getString(R.string.ptz_preset_prefix) + position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = convertView;
		if (result == null) {
			result = m_Inflater.inflate(R.layout.preset_item, null, false);
		}
		
		TextView textView = (TextView)result.findViewById(R.id.TextViewPresetItem);
		Utils.setTextViewTypeFace(m_Context, textView, Utils.TypeFace.ROBOTO_MEDIUM);
		// The first text view's own colors are saved, so a recycled row that last showed the
		// prompt can be reset to the default color.
		if (m_PresetItemTextColorHolder == null) {
			m_PresetItemTextColorHolder = textView.getTextColors();
		}
		
		if (position == 0) {
			textView.setText(m_Context.getString(R.string.select_ptz_preset));
			textView.setTextColor(m_Context.getResources().getColor(R.color.dorvivio));
		} else {
			textView.setText(m_Context.getString(R.string.ptz_preset_prefix) + position);
			textView.setTextColor(m_PresetItemTextColorHolder);
		}
		
		return result;
	}
}
