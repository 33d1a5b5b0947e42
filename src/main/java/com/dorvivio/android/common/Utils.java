/*
 * Loads bundled Roboto font files by enum value and applies them to TextViews. It also picks a
 * camera icon resource from a CameraEntity's state. Each font request reads the asset again
 * through Typeface.createFromAsset, while the enum-to-file map is built once when the class loads.
 * setTextViewString sets the typeface before the text.
 */
package com.dorvivio.android.common;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.dorvivio.android.R;
import com.dorvivio.android.common.api.entities.CameraEntity;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class Utils
{
	//region Public Enums
	public enum TypeFace {
		ROBOTO_LIGHT,
		ROBOTO_LIGHT_ITALIC,
		ROBOTO_THIN,
		ROBOTO_BOLD_CONDENSED,
		ROBOTO_MEDIUM
	}
	//endregion

	 //region Constants
	public static String TAG = "";
	private static SimpleDateFormat ms_DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	/**
	 * Built by createTypeFaceMap during static initialization; each of the five enum values maps
	 * to one .ttf asset name.
	 */
	private static final Map<TypeFace, String> ms_TypeFaces = createTypeFaceMap();
	//endregion
	
	 //region Private Static Methods
	private static Map<TypeFace, String> createTypeFaceMap(){
		Map<TypeFace, String> map = new HashMap<Utils.TypeFace, String>();
	    map.put(TypeFace.ROBOTO_LIGHT, "Roboto-Light.ttf");
	    map.put(TypeFace.ROBOTO_LIGHT_ITALIC, "Roboto-LightItalic.ttf");
	    map.put(TypeFace.ROBOTO_THIN, "Roboto-Thin.ttf");
	    map.put(TypeFace.ROBOTO_BOLD_CONDENSED, "Roboto-BoldCondensed.ttf");
	    map.put(TypeFace.ROBOTO_MEDIUM, "Roboto-Medium.ttf");
	    return map;
	}

	private static String getTypeFaceAssetName(TypeFace type)
	{
		return ms_TypeFaces.get(type);
	}
	//endregion
	
	//region Public Methods
	public static void setTextViewString(Context context, TextView textView, CharSequence str, TypeFace type)
	{
		setTextViewTypeFace(context, textView, type);
		textView.setText(str);
	}
	
	public static void setTextViewTypeFace(Context context, TextView textView, TypeFace type)
	{
		Typeface font = getTypeFace(context, type);
		textView.setTypeface(font);
	}
	
	public static Typeface getTypeFace(Context context, TypeFace type)
	{
		String typeFaceAssetName = getTypeFaceAssetName(type);
		// A name missing from the assets makes createFromAsset throw.
		Typeface font = Typeface.createFromAsset(context.getAssets(), typeFaceAssetName);
		
		return font;
	}

    /**
     * Chooses among six drawables. For an accessible camera, the icon depends on recording and PTZ
     * state; for example, accessible, recording and PTZ-enabled gives ptz_recording. For an
     * inaccessible camera, recording is ignored and only PTZ state matters.
     */
    public static int getCameraIcon(CameraEntity camera)
    {
        int resourceId;

        if (camera.getIsAccessible())
        {
            if (camera.getIsRecording())
            {
                if (camera.getIsPtzEnabled())
                    resourceId = R.drawable.ptz_recording;
                else
                    resourceId = R.drawable.camera_recording;
            }
            else
            {
                if (camera.getIsPtzEnabled())
                    resourceId = R.drawable.ptz;
                else
                    resourceId = R.drawable.camera;
            }
        }
        else
        {
            if (camera.getIsPtzEnabled())
                resourceId = R.drawable.ptz_not_accessible;
            else
                resourceId = R.drawable.camera_not_accessible;
        }

        return resourceId;
    }

    //endregion
}
