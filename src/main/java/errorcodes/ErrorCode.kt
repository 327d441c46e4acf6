package errorcodes

/** The name of each value is its code. */
enum class ErrorCode {
    /**
     * Renaming a value changes its code, because the code is the name.
     */
    errorWhileAcquiringPosition,
    locationServicesDisabled,
    ;

    fun description(): String =
        when (this) {
            errorWhileAcquiringPosition -> "The device's position could not be acquired."
            locationServicesDisabled -> "Location services are turned off on this device."
        }
}
