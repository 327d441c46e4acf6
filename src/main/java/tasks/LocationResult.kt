/*
 * A location result holding a success flag and a response, plus callbacks for results, plain
 * values and failures.
 */
package tasks

fun interface LocationCallback {
    fun onLocationResult(result: LocationResult)
}

fun interface SuccessListener {
    fun accept(value: Any?)
}

fun interface FailureListener {
    fun onFailure(ex: Exception)
}

class LocationResult(val isSuccessful: Boolean, val response: Any?) {
    fun value() = response
}
