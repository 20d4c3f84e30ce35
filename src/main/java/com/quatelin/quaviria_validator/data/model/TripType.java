/*
 * Defines the three trip types ORIGIN, DESTINATION and WAYPOINT.
 */
package com.quatelin.quaviria_validator.data.model;

public enum TripType {

    ORIGIN,
    DESTINATION,
    WAYPOINT

    ;
}
