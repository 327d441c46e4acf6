package locationsettings

class SettingsResponse(val location: LocationStates) {
    /** [settings] is null when the device reports none. */
    class LocationStates(val settings: Settings?)

    /**
     * The location service counts as on when either flag is true.
     */
    class Settings(val gpsEnabled: Boolean, val networkEnabled: Boolean)
}
