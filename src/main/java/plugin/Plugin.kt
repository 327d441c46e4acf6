/*
 * Declares the single-method sinks and relays that dispatchers hand values to, a holder for a
 * caller's success-or-failure result, and a task that completes a completer with an observer's
 * value.
 */
package plugin

import app.callbacks.AvailabilityObserver
import app.callbacks.EventData
import futures.Completer

fun interface ErrorSink {
    fun report(message: String)
}

fun interface EventRelay {
    fun relay(value: Any?)
}

fun interface EventHandler {
    fun onEvent(data: EventData)
}

/** Holds the caller's [callback], which gets the answer. */
class ErrorCallback(val callback: Result) {
    interface Result {
        fun succeed(value: Boolean)

        fun fail(code: String, message: String, details: Any?)
    }
}

interface ProducerOwner

/** Completes [completer] with the observer's value. */
class FetchTask(val observer: AvailabilityObserver, val kind: Int, val completer: Completer) : Runnable {
    override fun run() {
        // The value is read when the task runs, on whatever executor runs it, not when the task is
        // built.
        completer.set(observer.value)
    }
}
