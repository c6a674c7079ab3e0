// Stand-in for com.google.android.gms.location.LocationResult (Play services location):
// the fixes delivered in one update.
package com.google.android.gms.location

import android.location.Location

/**
 * Holds only the list, while the Play services class also has lastLocation.
 */
class LocationResult(val locations: List<Location>)
