package deferred

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

class FutureResult : CompletableFuture<Any?>() {
    /** Runs [callback] on [executor] once this future is complete, however it completed. */
    fun addCallback(callback: Runnable, executor: Executor) {
        // The stage that whenCompleteAsync returns is discarded, so an exception thrown by
        // callback goes unseen.
        whenCompleteAsync({ _, _ -> callback.run() }, executor)
    }
}

fun interface CompletionSource {
    fun reply(value: Any?)
}
