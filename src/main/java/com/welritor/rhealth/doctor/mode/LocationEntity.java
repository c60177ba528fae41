/*
 * A plain Serializable holder with public mutable fields and no logic; all values are strings,
 * distance included.
 */
package com.welritor.rhealth.doctor.mode;

import java.io.Serializable;

/**
 * A place picked on the map or from a search, with its area codes.
 */
public class LocationEntity implements Serializable {
    public String name;
    public String address;
    public String distance;
    public String typeDesc;
    public String provinceCode;
    public String provinceName;
    public String city;
    public String cityCode;
    public String adCode;
    public String adName;
}
