// Stand-in for com.google.android.gms.location.LocationSettingsResponse (Play services location):
// the result of a successful settings check.
package com.google.android.gms.location

/**
 * Holds no location settings states, unlike the Play services response.
 */
class LocationSettingsResponse
