/*
 * Serializable location holder; longitude and latitude default to -1 when no position is assigned.
 */
package com.solnevik.calendarpro.event.mode;

import java.io.Serializable;

public class Address implements Serializable {
    public String locationName;
    public String loicationAddress;
    public double locationLon = -1;
    public double locationLat = -1;
}
