/*
 * Orders cameras by name, ignoring case and comparing character by character, so "cam10" precedes
 * "Cam2".
 */
package com.dorvivio.android.common.api.entities;

import java.util.Comparator;

public class CameraNameComparator implements Comparator<CameraEntity> {

    @Override
    public int compare(CameraEntity cameraEntity, CameraEntity cameraEntity2) {
        return cameraEntity.getName().compareToIgnoreCase(cameraEntity2.getName());
    }

}
