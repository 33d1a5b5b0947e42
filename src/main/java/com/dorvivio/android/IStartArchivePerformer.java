/*
 * Hook for starting an archive of a camera at a given time, optionally from its beginning.
 */
package com.dorvivio.android;

import com.dorvivio.android.common.api.entities.CameraEntity;

import java.util.Calendar;

public interface IStartArchivePerformer
{
    void StartArchive(CameraEntity camera, Calendar time, boolean startFromBeginning);
}
