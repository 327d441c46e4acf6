package futures

import deferred.FutureResult

fun interface ImageListener {
    fun onImageAvailable(owner: cameraimpl.ImageSource)
}

/** Completes [future]. */
class Completer(val future: FutureResult) {
    fun set(value: Any?) = future.complete(value)
}
