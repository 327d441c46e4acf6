/*
 * Declares an image callback that returns a future, and a shared future already completed with
 * null.
 */
package futureutils

import deferred.FutureResult

fun interface ImageCallback {
    fun apply(value: Any?): FutureResult
}

object CompletedFuture {
    val EMPTY = FutureResult().apply { complete(null) }
}
