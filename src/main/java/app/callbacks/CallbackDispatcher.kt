/*
 * One class implements many listener and callback interfaces. Each override casts target to the
 * type that kind selects and forwards the event, result or completer to it. Within a method, any
 * kind that matches no case falls to that method's else branch, which casts target to that
 * branch's type, so a kind and target that do not match throw a ClassCastException. Some branches
 * hand the work on: onRelease kind 0 builds a kind 4 dispatcher around the repository, and
 * provideSurface registers a kind 24 request callback on the producer.
 */
package app.callbacks

import helpers.Channels
import helpers.Futures
import helpers.MainExecutor
import helpers.Tracing

import android.location.Location
import android.os.IInterface
import android.os.RemoteException
import android.util.Log

import dev.fluttercommunity.workmanager.BackgroundWorker

import io.flutter.view.TextureRegistry.SurfaceProducer

import java.util.concurrent.Executors

import org.json.JSONException
import org.json.JSONObject

/**
 * Shared callback implementation: [kind] selects the behaviour and [target] is the object it acts on.
 */
class CallbackDispatcher(
    val kind: Int,
    val target: Any?,
) : futures.ImageListener,
    ShutdownListener,
    cameraimpl.ProviderListener,
    futureutils.ImageCallback,
    tasks.LocationCallback,
    activityresult.ResultCallback,
    ValueListener,
    tasks.SuccessListener,
    tasks.FailureListener,
    consumers.ConsumerListener,
    permissions.PermissionListener {
    /**
     * Kind 15 sends the error sink the exception's localized message, or its toString when that is
     * null. Every other kind drops the exception, logs a fixed message and fails the location sink
     * with errorWhileAcquiringPosition.
     */
    override fun onFailure(ex: Exception) {
        when (kind) {
            15 -> (target as plugin.ErrorSink).report(ex.localizedMessage ?: ex.toString())
            else -> {
                Log.e("Geolocator", "Error trying to get last the last known GPS location")
                (target as geolocation.LocationSink).fail(
                    errorcodes.ErrorCode.errorWhileAcquiringPosition,
                )
            }
        }
    }

    /**
     * Kind 2 raises the sink's frame count while holding sink.lock, so the count agrees with any
     * other code that takes the same lock. It then calls handleImage after the lock is released,
     * so the lock is not held while the image is handled.
     */
    override fun onImageAvailable(source: cameraimpl.ImageSource) {
        when (kind) {
            2 -> {
                val sink = target as ImageSink
                synchronized(sink.lock) {
                    sink.frameCount++
                }
                sink.handleImage(source)
            }

            /* CaptureNode */ 3 -> {
                // Kind 3 only drains the source. Any image it finds is logged and closed, and none
                // is passed on.
                try {
                    // Make sure the ImageProxy was not inadvertently acquired.
                    val imageProxy = source.acquireLatestImage()
                    // A null result means no image was waiting, so there is nothing to discard.
                    if (imageProxy != null) {
                        Tracing.check()
                        common.Logger.info(
                            "CaptureNode",
                            "Discarding ImageProxy which was inadvertently acquired: $imageProxy",
                        )
                        // Closing the proxy gives it back to the source, so a stray acquire does
                        // not hold an image.
                        imageProxy.close()
                    }
                } catch (ise: IllegalStateException) {
                    // Ignored: no image could be acquired.
                }
            }

            /* ZslControlImpl */ else -> {
                // Every other kind hands the newest image to the ZslControl processor. It is not
                // closed here.
                val zslControl = target as camera2.ZslControl
                try {
                    val imageProxy = source.acquireLatestImage()
                    if (imageProxy != null) zslControl.processor.process(imageProxy)
                } catch (e: IllegalStateException) {
                    common.Logger.error(
                        "ZslControlImpl",
                        "Failed to acquire latest image IllegalStateException = ${e.message}",
                    )
                }
            }
        }
    }

    /**
     * Every kind forwards the value and casts the forwarder's return to FutureResult. A return of
     * any other type throws ClassCastException.
     */
    override fun apply(value: Any?): deferred.FutureResult =
        (target as handlers.Forwarder).forward(value) as deferred.FutureResult

    /**
     * Kinds 8 and 9 both relay the value unchanged. Kind 13 relays it as a plugin event, and kind
     * 14 forwards it.
     */
    override fun accept(value: Any?) {
        when (kind) {
            8 -> (target as geolocation.PositionRelay).relay(value)

            9 -> (target as geolocation.PositionRelay).relay(value)

            13 -> (target as plugin.EventRelay).relay(value)

            14 -> (target as handlers.Forwarder).forward(value)

            // Kind 20 ignores the incoming value and passes the handler its own stored state.
            20 -> {
                val handler = target as settingsclient.SettingsHandler
                handler.handle(handler.state)
            }

            else -> (target as geolocation.LocationSink).deliver(value as Location)
        }
    }

    /**
     * Every kind delegates to the plugin event handler.
     */
    override fun onEvent(event: EventData) {
        (target as plugin.EventHandler).onEvent(event)
    }

    /**
     * The producer gets its request callback and the requested width and height before its surface
     * is read and delivered with the request.
     */
    override fun provideSurface(req: RequestedSurface) {
        val producer = target as SurfaceProducer
        producer.setCallback(common.RequestCallback(24, req))
        val size = req.size
        producer.setSize(size.width, size.height)
        val surface = producer.surface
        val callback =
            embedding.SurfaceCallback(3, surface)
        // The surface is delivered with its own single-thread executor, so the callback does not
        // run on the caller's thread; the executor shuts down once the callback has run.
        val executor = Executors.newSingleThreadExecutor()
        req.deliver(surface, executor) {
            callback.run()
            executor.shutdown()
        }
    }

    /**
     * The service is wrapped and sent back through the completion source. A RemoteException is not
     * caught here and goes to the caller.
     */
    @Throws(RemoteException::class)
    override fun onServiceCall(service: IInterface, cb: deferred.CompletionSource) {
        cb.reply(handlers.ServiceHelper.wrap(service))
    }

    override fun onMessage(reply: Any?) {
        when (kind) {
            /* CallbackDispatcher */ 24 -> {
                // The flag stays false when the reply is null or cannot be read as JSON with a
                // boolean "handled". For example, {"handled":true} responds true, while a missing
                // key responds false.
                var isEventHandled = false
                if (reply != null) {
                    try {
                        isEventHandled = (reply as JSONObject).getBoolean("handled")
                    } catch (ex: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: $ex")
                    }
                }
                ((target as CallbackDispatcher).target as embedding.KeyEventResponder).respond(isEventHandled)
            }

            // A list reply longer than one element carries an error as code, message and details.
            // It is reported and logged. A shorter list counts as success and is ignored.
            28 -> {
                val wrapped = reply as? List<*>
                val identifier = (target as webview.StrongReference).identifier
                if (wrapped != null) {
                    if (wrapped.size > 1) {
                        Channels.report(
                            webview.PigeonError(
                                wrapped[0] as String,
                                wrapped[1] as String,
                                wrapped[2] as String?,
                            ),
                        )
                        Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference with identifier: $identifier",
                        )
                    }
                } else {
                    Channels.report(
                        webview.PigeonError(
                            "channel-error",
                            "Unable to establish connection on channel: " +
                                "'dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference'.",
                            "",
                        ),
                    )
                    Log.e(
                        "PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: $identifier",
                    )
                }
            }

            else -> {
                // This branch uses the same reply convention, but reports errors through
                // CoreChannel with the pending message's binary messenger.
                val listReply = reply as? List<*>
                val binaryMessenger = (target as webview.PendingMessage).target
                if (listReply != null) {
                    if (listReply.size > 1) {
                        CoreChannel.reportError(
                            webview.PigeonError(
                                listReply[0] as String,
                                listReply[1] as String,
                                listReply[2] as String?,
                            ),
                            "AndroidMessage",
                            binaryMessenger,
                        )
                    }
                } else {
                    CoreChannel.sendError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.AndroidMessage.pigeon_newInstance'.",
                        "",
                        "AndroidMessage",
                        binaryMessenger,
                    )
                }
            }
        }
    }

    /**
     * Each branch stores or uses the completer and returns a label string. Kind 10 returns null
     * instead.
     */
    override fun onRelease(completer: futures.Completer): Any? {
        return when (kind) {
            0 -> {
                val coordinator = target as ShutdownCoordinator
                // The monitor is released before the repository lock is taken.
                coordinator.monitor.release()

                val repository = coordinator.repository
                val result: deferred.FutureResult = synchronized(repository.lock) {
                    // With nothing pending, the existing release future is reused, or an
                    // already-completed empty future is used when none exists.
                    if (repository.pending.isEmpty()) {
                        // Fast path
                        repository.releaseFuture ?: futureutils.CompletedFuture.EMPTY
                    } else {
                        // The release future is created once and cached. It is built from a kind 4
                        // dispatcher, whose onRelease stores the completer as
                        // repository.deinitFuture.
                        val future = repository.releaseFuture ?: Futures.fromResolver(CallbackDispatcher(4, repository)).also { repository.releaseFuture = it }
                        // Pending cameras move to releasing before pending is cleared. A second
                        // call then finds pending empty and takes the fast path, which returns the
                        // cached future.
                        repository.releasing.addAll(
                            repository.pending.values,
                        )

                        // Shutdown each camera that was still active.
                        repository.pending.values.forEach { camera ->
                            camera.release().addCallback(
                                Callback(repository, 7, camera),
                                MainExecutor.instance(),
                            )
                        }
                        // Clearing under the same lock keeps another caller from releasing the
                        // same cameras twice.
                        repository.pending.clear()
                        future
                    }
                }

                // The shutdown completer is tied to the result through a Callback that runs on the
                // coordinator's executor.
                result.addCallback(Callback(coordinator, 1, completer), coordinator.executor)
                "CameraX shutdownInternal"
            }

            4 -> {
                val repository = target as cameraimpl.CameraRepository
                // The completer is stored under the repository lock, the same lock that guards the
                // release bookkeeping above.
                synchronized(repository.lock) { repository.deinitFuture = completer }
                "CameraRepository-deinit"
            }

            5 -> {
                val settableResult = target as surfaceprocessing.SettableResult
                // Kind 5 keeps the completer on the result object. The label includes its hashCode
                // so separate instances can be told apart.
                settableResult.completer = completer
                "SettableFuture hashCode: ${settableResult.hashCode()}"
            }

            /* SurfaceOutputImpl */ 6 -> {
                (target as surfaceprocessing.SurfaceOutput).closeFuture = completer
                "SurfaceOutputImpl close future complete"
            }

            10 -> {
                (target as BackgroundWorker).resultCompleter = completer
                // Kind 10 only stores the completer for the worker and has no label.
                null
            }

            /* FetchData */ else -> {
                val observer = target as AvailabilityObserver
                // The fetch runs on the observer's executor as a kind 12 task that holds the
                // completer.
                observer.executor.execute(plugin.FetchTask(observer, 12, completer))
                "FetchData for CameraAvailability"
            }
        }
    }

    override fun onPermissionsResult(result: Any?) {
        val grantedPermissions = result as Set<*>
        val healthPermissions = target as health.HealthPermissions
        // Only the first result is acted on. The granted flag becomes true after any result, even
        // an empty one, so later results are ignored.
        if (!healthPermissions.granted) {
            // An empty set completes the callback with false. A non-empty set completes it with
            // true, so a set of two permissions logs "2 Health Connect permissions were granted!".
            if (grantedPermissions.isEmpty()) {
                healthPermissions.callback?.complete(false)
                Log.i(
                    "FLUTTER_HEALTH",
                    "Health Connect permissions were not granted! Make sure to declare the required permissions in the AndroidManifest.xml file.",
                )
            } else {
                healthPermissions.callback?.complete(true)
                Log.i(
                    "FLUTTER_HEALTH",
                    "${grantedPermissions.size} Health Connect permissions were granted!",
                )
                Log.i(
                    "FLUTTER_HEALTH",
                    "Permissions granted: $grantedPermissions",
                )
            }
            healthPermissions.granted = true
        }
    }

    override fun onLocationResult(result: tasks.LocationResult) {
        when (kind) {
            // Kind 16 closes the target and ignores the result.
            16 -> (target as streams.Closer).close()
            else -> {
                // An unsuccessful result fails the callback with locationServicesDisabled.
                if (!result.isSuccessful) {
                    (target as plugin.ErrorCallback).callback.fail(
                        errorcodes.ErrorCode.locationServicesDisabled.toString(),
                        errorcodes.ErrorCode.locationServicesDisabled.description(),
                        null,
                    )
                }
                val response = result.value() as locationsettings.SettingsResponse?
                if (response != null) {
                    val settings = response.location.settings
                    // Location services count as enabled when either GPS or network is enabled.
                    // For example, GPS false and network true gives succeed(true). Null settings
                    // give false for both.
                    val gpsStatus = settings != null && settings.gpsEnabled
                    val networkStatus = settings != null && settings.networkEnabled
                    val status = gpsStatus || networkStatus
                    (target as plugin.ErrorCallback).callback.succeed(status)
                } else if (result.isSuccessful) {
                    (target as plugin.ErrorCallback).callback.fail(
                        errorcodes.ErrorCode.locationServicesDisabled.toString(),
                        errorcodes.ErrorCode.locationServicesDisabled.description(),
                        null,
                    )
                }
            }
        }
    }

    /**
     * The owner argument is not used. This constructor always builds kind 12 with the producer as
     * target.
     */
    constructor(owner: plugin.ProducerOwner, producerRef: SurfaceProducer) :
        this(12, producerRef)
}
