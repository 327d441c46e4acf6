package app.callbacks

import android.util.Size
import android.view.Surface
import cameraimpl.CameraRepository
import java.util.concurrent.Executor

fun interface ShutdownListener {
    /** Keeps or completes [completer] and returns a description of what it completes, or null. */
    fun onRelease(completer: futures.Completer): Any?
}

fun interface ValueListener {
    fun onEvent(event: EventData)
}

class EventData

/** Holds the frame count that image handlers raise under [lock]. */
abstract class ImageSink {
    /**
     * Read and write frameCount only while holding lock, so counts from handlers running at once
     * are not lost.
     */
    val lock = Any()
    var frameCount = 0

    abstract fun handleImage(source: cameraimpl.ImageSource)
}

class ShutdownCoordinator(val monitor: Monitor, val repository: CameraRepository, val executor: Executor) {
    fun interface Monitor {
        fun release()
    }
}

/** [value] is what a fetch on [executor] hands back. */
class AvailabilityObserver(val executor: Executor, var value: Any?)

/** A request for a surface of [size]. */
class RequestedSurface(val size: Size) {
    /**
     * surface and executor stay null until deliver sets them along with the callback.
     */
    var surface: Surface? = null
    var executor: Executor? = null
    private var callback: Runnable? = null

    /** Keeps [surface]; [callback] runs on [executor] once the request is done with it. */
    fun deliver(surface: Surface, executor: Executor, callback: Runnable) {
        this.surface = surface
        this.executor = executor
        this.callback = callback
    }

    /** The surface was let go: the request is done with it. */
    fun release() {
        // executor is non-null whenever callback is, because deliver sets both. Before deliver,
        // release does nothing. The callback is kept after it runs, so each call runs it again.
        callback?.let { executor!!.execute(it) }
    }
}

/** Kind 1 completes a shutdown (value) once the repository is released; kind 7 ends a camera's (value) release. */
class Callback(val target: Any?, val kind: Int, val value: Any?) : Runnable {
    override fun run() {
        // Any kind other than 1 or 7 does nothing.
        when (kind) {
            1 -> (value as futures.Completer).set(null)
            7 -> {
                val repository = target as CameraRepository
                // The repository's lock guards releasing and both futures while several release
                // callbacks finish.
                synchronized(repository.lock) {
                    repository.releasing.remove(value)
                    // Only the last camera to finish completes deinitFuture and then clears both
                    // futures.
                    if (repository.releasing.isEmpty()) {
                        repository.deinitFuture?.set(null)
                        repository.deinitFuture = null
                        repository.releaseFuture = null
                    }
                }
            }
        }
    }
}

object CoreChannel {
    /** Hands [error] to [messenger] under the name of [api]. */
    fun reportError(error: webview.PigeonError, api: String, messenger: (String, Any?) -> Unit) = messenger(api, error)

    fun sendError(code: String, message: String, details: Any?, api: String, messenger: (String, Any?) -> Unit) =
        reportError(webview.PigeonError(code, message, details), api, messenger)
}
