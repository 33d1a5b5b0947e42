/*
 * Records H.264 resolution details per quality level, each with non-null SPS and PPS bytes, and
 * formats them as text. A separate static list, filled lazily, maps each QualityLevel ordinal to a
 * fixed camera resolution.
 */
package com.dorvivio.android.common.video;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

public class CameraCapabilities
{
	/**
	 * Shared by all instances and by the static lookup; it is filled the first time
	 * getCameraResolution finds it empty.
	 */
	public static ArrayList<CameraResolution> ms_CameraResolutions = new ArrayList<>();
	private Dictionary<QualityLevel, CameraH264ResolutionDetails> m_H264ResolutionDetails;

	public CameraCapabilities()
	{
		m_H264ResolutionDetails = new Hashtable<>();
	}

	/**
	 * True once any quality level has stored details.
	 */
	public boolean isH264Supported()
	{
		return m_H264ResolutionDetails.size() > 0;
	}

	/**
	 * Null details throw on the first call. A missing holder, SPS or PPS throws before anything is
	 * stored. Hashtable rejects a null level, and a repeated level replaces its earlier entry.
	 */
	public void addH264ResolutionDetails(QualityLevel qualityLevel, CameraH264ResolutionDetails details)
	{
		if (details.getSpsPpsDetails() == null)
			throw new NullPointerException("Got null SPS/PPS in H264 resolution details.");

		if (details.getSpsPpsDetails().getSps() == null)
			throw new NullPointerException("Got null SPS in H264 resolution details.");

		if (details.getSpsPpsDetails().getPps() == null)
			throw new NullPointerException("Got null PPS in H264 resolution details.");

		m_H264ResolutionDetails.put(qualityLevel, details);
	}

	public CameraH264ResolutionDetails getH264ResolutionDetails(QualityLevel qualityLevel)
	{
		return m_H264ResolutionDetails.get(qualityLevel);
	}

	@Override
	public String toString()
	{
		StringBuilder info = new StringBuilder();
		// The text starts with a comma separator, then adds one segment per stored level in enum
		// order Low, Medium, High.
		info.append(", " + "IsH264Supported = " + isH264Supported());

		for (QualityLevel level : QualityLevel.values())
		{
			CameraH264ResolutionDetails details = m_H264ResolutionDetails.get(level);

			if (details != null)
				appendH264ResolutionDetails(level, details, info);
		}

		return info.toString();
	}

	public void appendH264ResolutionDetails(QualityLevel qualityLevel, CameraH264ResolutionDetails details, StringBuilder info)
	{
		int width = details.getWidth();
		int height = details.getHeight();

		// Produces, for example, ", High: (1280x720) SPS = 12 bytes PPS = 4 bytes".
		info.append(", " + qualityLevel + ": " + "(" + width + "x" + height + ")");

		SpsPpsDetails spsPps = details.getSpsPpsDetails();
		byte[] sps = spsPps.getSps();
		byte[] pps = spsPps.getPps();

		info.append(" " + "SPS = " + (sps == null ? "NULL" : sps.length) + " bytes");
		info.append(" " + "PPS = " + (pps == null ? "NULL" : pps.length) + " bytes");
	}

	public static CameraResolution getCameraResolution(QualityLevel qualityLevel)
	{
		// The list index is the enum ordinal, so Low gives 320x240, Medium 640x480 and High
		// 1280x720. Every call returns the same shared object.
		if (ms_CameraResolutions.size() == 0)
		{
			ms_CameraResolutions.add(new CameraResolution(320, 240));
			ms_CameraResolutions.add(new CameraResolution(640, 480));
			ms_CameraResolutions.add(new CameraResolution(1280, 720));
		}

		return ms_CameraResolutions.get(qualityLevel.ordinal());
	}
}
