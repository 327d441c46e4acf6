package health

/** [granted] is set once the first permissions result has reached [callback]. */
class HealthPermissions(val callback: Callback?) {
    var granted = false

    fun interface Callback {
        /**
         * A non-empty permissions result answers true; an empty one answers false.
         */
        fun complete(granted: Boolean)
    }
}
