/*
 * Declares a sink that either gets a location or fails with an error code, plus a relay for any
 * value.
 */
package geolocation

import android.location.Location
import errorcodes.ErrorCode

interface LocationSink {
    fun deliver(location: Location)

    fun fail(code: ErrorCode)
}

fun interface PositionRelay {
    fun relay(value: Any?)
}
