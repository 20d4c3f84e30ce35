package com.quatelin.quaviria_validator.data.model;

/**
 * Plain Gson holder, not stored in Realm: the stop nearest to a location, as the stop of a
 * StopResponse.
 */
public class ClosestStop {
}
