package common

import android.util.Log
import app.callbacks.RequestedSurface

object Logger {
    fun info(tag: String, message: String) = Log.i(tag, message)

    fun error(tag: String, message: String) = Log.e(tag, message)
}

/** Tells the request ([target]) when the producer lets its surface go. */
class RequestCallback(val kind: Int, val target: Any?) : Runnable {
    /**
     * target must be a non-null RequestedSurface; otherwise the cast throws.
     */
    override fun run() {
        (target as RequestedSurface).release()
    }
}
