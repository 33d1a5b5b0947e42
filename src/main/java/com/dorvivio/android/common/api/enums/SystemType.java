/*
 * System types; Latitude is the only defined constant.
 */
package com.dorvivio.android.common.api.enums;

public enum SystemType {
    Latitude
}
