/*
 * Declares an image-availability listener and a completer that completes its wrapped future.
 */
package futures

import deferred.FutureResult

fun interface ImageListener {
    fun onImageAvailable(source: cameraimpl.ImageSource)
}

/** Completes [future]. */
class Completer(val future: FutureResult) {
    /**
     * Returns true only when this call completed the future; later calls leave its value
     * unchanged.
     */
    fun set(value: Any?) = future.complete(value)
}
