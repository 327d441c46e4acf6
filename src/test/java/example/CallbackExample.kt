/*
 * Each dispatcher is given a fake target that prints: a wrapped key-event responder, an error sink
 * fed an exception's message, and a health permissions callback. The last two lines read one table
 * entry forward and then through its inverse.
 */
package example

import app.callbacks.CallbackDispatcher
import app.tables.InverseTables
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Hands dispatchers to a host, as an app would, and prints what reached their targets. */
@RunWith(RobolectricTestRunner::class)
class CallbackExample {
    @Test
    fun run() {
        val keyEvents = CallbackDispatcher(0, embedding.KeyEventResponder { println("key event handled: $it") })
        CallbackDispatcher(24, keyEvents).onMessage(JSONObject("{\"handled\": true}"))

        CallbackDispatcher(15, plugin.ErrorSink { println("error: $it") }).onFailure(SecurityException("permission denied"))

        val permissions = health.HealthPermissions { println("health permissions granted: $it") }
        CallbackDispatcher(0, permissions).onPermissionsResult(setOf("READ_STEPS"))

        println("sixtyOnePairs[0] = ${(InverseTables.sixtyOnePairs as Map<*, *>)[0]}")
        println("sixtyOnePairsInverse[58] = ${InverseTables.sixtyOnePairsInverse[58]}")
    }
}
