package helpers

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.callbacks.ShutdownListener
import deferred.FutureResult
import futures.Completer
import java.util.concurrent.Executor
import webview.PigeonError

object Futures {
    /** Hands the completer of a new future to [resolver] and returns the future. */
    fun fromResolver(resolver: ShutdownListener): FutureResult {
        val future = FutureResult()
        // The resolver's return value is dropped; the resolver may keep the completer and finish
        // the future later.
        resolver.onRelease(Completer(future))
        return future
    }
}

object MainExecutor {
    /**
     * Each task gets a new Handler, but tasks still run in posting order on the main thread.
     */
    fun instance(): Executor = Executor { Handler(Looper.getMainLooper()).post(it) }
}

object Tracing {
    /** Checks that an image listener runs on the main thread, as the capture stage's does. */
    fun check() = check(Looper.getMainLooper().isCurrentThread) { "Called off the main thread" }
}

object Channels {
    /** Logs an error that has no caller to go back to. */
    fun report(error: PigeonError) {
        Log.e("Channels", "${error.code}: ${error.message} (${error.details})")
    }
}
