package futureutils

import deferred.FutureResult

fun interface ImageCallback {
    fun apply(it: Any?): FutureResult
}

object CompletedFuture {
    val EMPTY = FutureResult().apply { complete(null) }
}
