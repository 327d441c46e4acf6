/*
 * Checks, under Robolectric, what CallbackDispatcher hands to each kind of target: the value or
 * answer that reaches it, any log line written, and whether a target answers more than once. Each
 * fake target appends to seen in call order, and most tests compare the whole list, so both the
 * values and the number of calls are checked. Android log output is read back through ShadowLog by
 * tag.
 */
package app.callbacks

import android.location.Location
import android.os.Binder
import android.os.IInterface
import dev.fluttercommunity.workmanager.BackgroundWorker
import deferred.FutureResult
import errorcodes.ErrorCode
import geolocation.LocationSink
import handlers.ServiceHelper
import health.HealthPermissions
import helpers.Futures
import locationsettings.SettingsResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import plugin.ErrorCallback
import settingsclient.SettingsHandler
import tasks.LocationResult
import webview.PendingMessage
import webview.PigeonError
import webview.StrongReference

@RunWith(RobolectricTestRunner::class)
class CallbackDispatcherTest {
    private val seen = mutableListOf<Any?>()

    /**
     * Records the value of each success but only the code of each failure, so a list entry tells a
     * true/false answer apart from an error code by its type.
     */
    private val status =
        ErrorCallback(
            object : ErrorCallback.Result {
                override fun succeed(value: Boolean) {
                    seen += value
                }

                override fun fail(code: String, message: String, details: Any?) {
                    seen += code
                }
            },
        )

    private fun settings(gps: Boolean, network: Boolean) =
        SettingsResponse(SettingsResponse.LocationStates(SettingsResponse.Settings(gps, network)))

    /**
     * Messages Robolectric captured for tag, in the order they were logged.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun lastKnownPositionReachesTheSinkOrFailsIt() {
        val sink =
            object : LocationSink {
                override fun deliver(location: Location) {
                    seen += location
                }

                override fun fail(code: ErrorCode) {
                    seen += code
                }
            }
        val location = Location("gps")
        // Each call uses a new dispatcher over the same sink, so neither result depends on the
        // other.
        CallbackDispatcher(0, sink).accept(location)
        CallbackDispatcher(0, sink).onFailure(Exception("lost"))
        // A failure reaches the sink as errorWhileAcquiringPosition whatever the exception says,
        // and writes exactly one line under Geolocator.
        assertEquals(listOf(location, ErrorCode.errorWhileAcquiringPosition), seen)
        assertEquals(1, logs("Geolocator").size)
    }

    @Test
    fun errorTextFallsBackToTheException() {
        CallbackDispatcher(15, plugin.ErrorSink { seen += it }).onFailure(Exception("denied"))
        // With no message, the sink receives the exception's class name, as the expected
        // java.lang.IllegalStateException shows.
        CallbackDispatcher(15, plugin.ErrorSink { seen += it }).onFailure(IllegalStateException())
        assertEquals(listOf("denied", "java.lang.IllegalStateException"), seen)
    }

    @Test
    fun locationServiceIsOnWhenGpsOrNetworkIs() {
        val dispatcher = CallbackDispatcher(0, status)
        dispatcher.onLocationResult(LocationResult(true, settings(true, false)))
        dispatcher.onLocationResult(LocationResult(true, settings(false, true)))
        dispatcher.onLocationResult(LocationResult(true, settings(false, false)))
        // Location service counts as on when either provider is enabled: (true,false) and
        // (false,true) answer true, (false,false) answers false.
        assertEquals(listOf(true, true, false), seen)
    }

    @Test
    fun locationServiceStatusBranches() {
        val dispatcher = CallbackDispatcher(0, status)
        val disabled = ErrorCode.locationServicesDisabled.toString()
        dispatcher.onLocationResult(LocationResult(true, SettingsResponse(SettingsResponse.LocationStates(null))))
        dispatcher.onLocationResult(LocationResult(true, null))
        dispatcher.onLocationResult(LocationResult(false, settings(true, true)))
        dispatcher.onLocationResult(LocationResult(false, null))
        // Four results give five answers, so at least one result reaches the callback twice; a
        // response whose settings are null answers false, as the first entry shows.
        assertEquals(listOf(false, disabled, disabled, true, disabled), seen)
        // Built with 16 and a Closer, the dispatcher closes the closer when a location result
        // arrives.
        CallbackDispatcher(16, streams.Closer { seen += "closed" }).onLocationResult(LocationResult(true, null))
        assertEquals("closed", seen.last())
    }

    @Test
    fun relaysHandTheirValuesOn() {
        val future = FutureResult()
        val handler =
            object : SettingsHandler {
                override val state = "own state"

                override fun handle(state: Any?) {
                    seen += state
                }
            }
        CallbackDispatcher(8, geolocation.PositionRelay { seen += it }).accept(8)
        CallbackDispatcher(9, geolocation.PositionRelay { seen += it }).accept(9)
        CallbackDispatcher(13, plugin.EventRelay { seen += it }).accept(13)
        CallbackDispatcher(14, handlers.Forwarder { seen += it }).accept(14)
        // With a SettingsHandler, the handler receives its own state rather than the settings
        // passed in, as the expected "own state" shows.
        CallbackDispatcher(20, handler).accept(settings(true, true))
        val event = EventData()
        CallbackDispatcher(0, plugin.EventHandler { seen += it }).onEvent(event)
        assertEquals(listOf(8, 9, 13, 14, "own state", event), seen)
        // apply returns exactly what the forwarder returns, checked by identity.
        assertSame(future, CallbackDispatcher(0, handlers.Forwarder { future }).apply(1))
    }

    @Test
    fun keyEventReplySaysWhetherItWasHandled() {
        val responder = CallbackDispatcher(0, embedding.KeyEventResponder { seen += it })
        // The target here is another dispatcher; the JSON handled flag reaches the responder
        // through it.
        CallbackDispatcher(24, responder).onMessage(JSONObject("{\"handled\": true}"))
        CallbackDispatcher(24, responder).onMessage(null)
        CallbackDispatcher(24, responder).onMessage(JSONObject("{}"))
        // A null reply and an object without handled both answer false; one of the three replies
        // writes a line under KeyEventChannel.
        assertEquals(listOf(true, false, false), seen)
        assertEquals(1, logs("KeyEventChannel").size)
    }

    @Test
    fun webViewRepliesReportTheirErrors() {
        val reference = CallbackDispatcher(28, StrongReference(7))
        // A one-element list holding null is taken as success, so nothing is reported under
        // Channels.
        reference.onMessage(listOf(null))
        assertTrue(logs("Channels").isEmpty())
        // A three-element list is an error reply and a non-list reply is a channel error; each is
        // logged under PigeonProxyApiRegistrar and reported under Channels in the "code: message
        // (details)" form.
        reference.onMessage(listOf("bad", "no reference", null))
        reference.onMessage("no list")
        assertEquals(2, logs("PigeonProxyApiRegistrar").size)
        assertEquals("bad: no reference (null)", logs("Channels")[0])
        assertTrue(logs("Channels")[1].startsWith("channel-error: Unable to establish connection"))

        val message = CallbackDispatcher(0, PendingMessage { api, error -> seen += api to error })
        // With a PendingMessage target, a one-element reply sends nothing, an error list reaches
        // the messenger as a PigeonError under the api name AndroidMessage, and a null reply
        // arrives as a channel-error.
        message.onMessage(listOf("fine"))
        message.onMessage(listOf("code", "message", "details"))
        message.onMessage(null)
        assertEquals(2, seen.size)
        assertEquals("AndroidMessage" to PigeonError("code", "message", "details"), seen[0])
        assertEquals("channel-error", ((seen[1] as Pair<*, *>).second as PigeonError).code)
    }

    @Test
    fun healthPermissionsAnswerOnce() {
        val permissions = HealthPermissions { seen += it }
        CallbackDispatcher(0, permissions).onPermissionsResult(setOf("read steps"))
        CallbackDispatcher(0, permissions).onPermissionsResult(emptySet<String>())
        CallbackDispatcher(0, HealthPermissions { seen += it }).onPermissionsResult(emptySet<String>())
        // Only the first result for a HealthPermissions reaches its callback: the empty set given
        // second to the same object adds nothing, while a new object answers false for an empty
        // set.
        assertEquals(listOf(true, false), seen)
        // The non-empty first result answered true and set granted.
        assertTrue(permissions.granted)
    }

    @Test
    fun backgroundWorkKeepsItsResultCompleter() {
        val worker = BackgroundWorker()
        // fromResolver passes a new completer to the dispatcher, which keeps it in the worker;
        // completing it later completes the returned future.
        val result = Futures.fromResolver(CallbackDispatcher(10, worker))
        worker.resultCompleter!!.set("success")
        assertEquals("success", result.getNow(null))
        // The description onRelease returns is null here.
        assertNull(CallbackDispatcher(10, worker).onRelease(futures.Completer(FutureResult())))
    }

    @Test
    fun serviceCallRepliesWithTheWrappedInterface() {
        // IInterface's one method, asBinder, returns a new Binder; only the identity of this
        // service matters.
        val service = IInterface { Binder() }
        CallbackDispatcher(0, ServiceHelper(null)).onServiceCall(service) { seen += it }
        // The reply is a new ServiceHelper wrapping the called service, not the helper given as
        // target, whose service is null.
        assertSame(service, (seen.single() as ServiceHelper).service)
    }
}
