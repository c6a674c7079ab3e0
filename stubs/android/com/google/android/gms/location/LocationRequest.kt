// Stand-in for com.google.android.gms.location.LocationRequest (Play services location):
// the interval, fastest interval and priority of a location request.
package com.google.android.gms.location

class LocationRequest {
    var interval = 0L
    var fastestInterval = 0L
    /**
     * Starts at high accuracy and zero intervals, while Play services' create() starts at balanced
     * accuracy and hourly updates.
     */
    var priority = PRIORITY_HIGH_ACCURACY

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100

        @JvmStatic
        fun create() = LocationRequest()
    }
}
