package cameraimpl

import app.callbacks.RequestedSurface
import deferred.FutureResult
import futures.Completer

fun interface ProviderListener {
    fun provideSurface(req: RequestedSurface)
}

fun interface ImageSource {
    /** The latest image, or null when none is ready; throws IllegalStateException when none can be acquired. */
    fun acquireLatestImage(): AutoCloseable?
}

class CameraRepository {
    fun interface Camera {
        fun release(): FutureResult
    }

    /**
     * Hold lock while changing releasing or either future.
     */
    val lock = Any()
    val pending = LinkedHashMap<String, Camera>()
    /**
     * Emptied by release callbacks; the last removal completes deinitFuture.
     */
    val releasing = HashSet<Camera>()
    var releaseFuture: FutureResult? = null
    var deinitFuture: Completer? = null
}
