package embedding

import android.view.Surface

fun interface KeyEventResponder {
    fun respond(handled: Boolean)
}

/** Releases the surface ([target]) once its request is done with it. */
class SurfaceCallback(val kind: Int, val target: Any?) : Runnable {
    /**
     * target must be a non-null Surface; otherwise the cast throws.
     */
    override fun run() {
        (target as Surface).release()
    }
}
