// Stand-in for com.google.android.gms.location.LocationSettingsRequest (Play services location):
// the request of a settings check; its builder takes the options callers set.
package com.google.android.gms.location

class LocationSettingsRequest {
    class Builder {
        /**
         * Both builder options are ignored, so build() always gives an empty request.
         */
        fun addLocationRequest(request: LocationRequest) = this

        fun setAlwaysShow(show: Boolean) = this

        fun build() = LocationSettingsRequest()
    }
}
