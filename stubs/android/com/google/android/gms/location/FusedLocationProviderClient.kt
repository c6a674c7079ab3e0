// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (Play services location):
// fixes come from android's LocationManager (GPS, and network where enabled).
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

@SuppressLint("MissingPermission")
class FusedLocationProviderClient(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = HashMap<LocationCallback, LocationListener>()

    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper) {
        removeLocationUpdates(callback)
        val listener = LocationListener { callback.onLocationResult(LocationResult(listOf(it))) }
        listeners[callback] = listener
        // Only the request's interval is used, with no minimum distance; the Play services client
        // also applies the request's priority and other settings.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0f, listener, looper)
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.interval, 0f, listener, looper)
    }

    fun removeLocationUpdates(callback: LocationCallback) {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
    }
}
