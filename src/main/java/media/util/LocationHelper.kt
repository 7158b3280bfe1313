/*
 * Tracks the device location across every provider the LocationManager lists. startUpdates
 * registers one shared listener that overwrites the cached location, and stopUpdates removes every
 * registration made with that listener. Until an update arrives, reading location falls back to
 * the most accurate last known fix.
 */
package media.util

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import androidx.appcompat.app.AppCompatActivity

class LocationHelper(private val activity: AppCompatActivity) {
    private val locationManager: LocationManager =
        activity.getSystemService<LocationManager>(LocationManager::class.java)!!

    /** Gets the current best last known Location.  */
    var location: Location? = null
        get() {
            // Filled lazily; a null result leaves the field null, so the next read queries again.
            if (field == null) {
                field = findLastKnownLocation()
            }
            return field
        }

    private val listener: LocationListener = LocationListener { location -> updateLocation(location) }

    fun startUpdates() {
        for (s in locationManager.allProviders) {
            // Each provider reports at most every 5000 ms and only after at least 10 m of
            // movement.
            locationManager.requestLocationUpdates(s, 1000L * 5, 10f, listener)
        }
    }

    fun stopUpdates() {
        locationManager.removeUpdates(listener)
    }

    private fun updateLocation(location: Location) {
        this.location = location
    }

    fun findLastKnownLocation(): Location? {
        var bestLocation: Location? = null
        // hasLocationPermission tests codes 22 and 21, the location permissions. Without either,
        // this returns null.
        if (hasLocationPermission(activity)) {
            for (s in locationManager.allProviders) {
                val loc: Location? = locationManager.getLastKnownLocation(s)
                // Accuracy is a radius in meters, so the smaller value wins; for example, 8 m
                // beats 30 m.
                if (loc != null && (bestLocation == null || loc.accuracy < bestLocation.accuracy)) {
                    bestLocation = loc
                }
            }
        }
        return bestLocation
    }

    companion object
}
