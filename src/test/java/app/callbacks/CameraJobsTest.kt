/*
 * Checks the camera-side callbacks of CallbackDispatcher: image listeners, surface provision,
 * repository shutdown and completer handoff. Fakes record into seen, and the "ran" entries from
 * the counted executor let a test count tasks. Where work lands on the main looper, a test idles
 * it by hand before checking.
 */
package app.callbacks

import android.os.Looper
import android.util.Size
import cameraimpl.CameraRepository
import cameraimpl.ImageSource
import camera2.ZslControl
import deferred.FutureResult
import helpers.Futures
import io.flutter.view.TextureRegistry.SurfaceProducer
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import surfaceprocessing.SettableResult
import surfaceprocessing.SurfaceOutput

@RunWith(RobolectricTestRunner::class)
class CameraJobsTest {
    private val seen = mutableListOf<Any?>()

    /** Runs each task at once and counts it. */
    private val counted = Executor { seen += "ran"; it.run() }

    /**
     * Records "closed", so a test can see whether the dispatcher closed an image it acquired.
     */
    private val image = AutoCloseable { seen += "closed" }

    private fun source(image: AutoCloseable?) = ImageSource { image }

    /**
     * acquireLatestImage failing with IllegalStateException; the tests go on after it, so they
     * would fail if the exception escaped.
     */
    private val failing = ImageSource { throw IllegalStateException("no image") }

    @Test
    fun frameIsCountedAndHandedOn() {
        val sink =
            object : ImageSink() {
                override fun handleImage(source: ImageSource) {
                    seen += source
                }
            }
        val frames = source(image)
        CallbackDispatcher(2, sink).onImageAvailable(frames)
        // Each frame raises frameCount by one and the source then goes to handleImage.
        assertEquals(1, sink.frameCount)
        assertEquals(listOf(frames), seen)
    }

    @Test
    fun captureStageClosesAnImageAcquiredByMistake() {
        CallbackDispatcher(3, null).onImageAvailable(source(image))
        CallbackDispatcher(3, null).onImageAvailable(failing)
        // With a null target an acquired image is closed, and a failing acquire records nothing
        // and does not throw.
        assertEquals(listOf("closed"), seen)
    }

    @Test
    fun zslProcessesTheLatestImage() {
        val zsl = CallbackDispatcher(0, ZslControl { seen += it })
        zsl.onImageAvailable(source(image))
        zsl.onImageAvailable(source(null))
        zsl.onImageAvailable(failing)
        // Only a real image reaches the processor; a null image is skipped and a failed acquire is
        // logged once under ZslControlImpl.
        assertEquals(listOf(image), seen)
        assertEquals(1, ShadowLog.getLogsForTag("ZslControlImpl").size)
    }

    @Test
    fun previewGetsTheProducersSurfaceAndReleasesIt() {
        val producer = SurfaceProducer()
        val request = RequestedSurface(Size(640, 480))
        // The dispatcher takes an owner and the producer; provideSurface sizes the producer to the
        // request, 640x480, and delivers the producer's surface.
        CallbackDispatcher(object : plugin.ProducerOwner {}, producer).provideSurface(request)
        assertEquals(listOf(640, 480), listOf(producer.width, producer.height))
        assertSame(producer.surface, request.surface)
        // Acts as the host letting the surface go; the release then runs on the request's
        // executor.
        producer.callback.run()
        val executor = request.executor as ExecutorService
        // Shutting down and awaiting the executor makes sure the queued release has run before the
        // surface is checked.
        executor.shutdown()
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
        assertFalse(producer.surface.isValid)
    }

    @Test
    fun shutdownCompletesOnceEveryCameraIsReleased() {
        val repository = CameraRepository()
        val releases = listOf(FutureResult(), FutureResult())
        releases.forEachIndexed { id, release -> repository.pending["$id"] = CameraRepository.Camera { release } }
        // Two cameras, each release returning its own future; the monitor records "monitor" on
        // each shutdown request.
        val coordinator = ShutdownCoordinator({ seen += "monitor" }, repository, counted)
        val first = Futures.fromResolver(CallbackDispatcher(0, coordinator))
        val second = Futures.fromResolver(CallbackDispatcher(0, coordinator))
        // After both requests, pending is empty, both cameras are releasing and deinitFuture is
        // set.
        assertEquals(listOf("monitor", "monitor"), seen)
        assertTrue(repository.pending.isEmpty())
        assertEquals(2, repository.releasing.size)
        assertNotNull(repository.deinitFuture)

        releases[0].complete(null)
        // A finished release leaves releasing only after the main looper runs, so the removal is
        // posted there.
        assertEquals(2, repository.releasing.size)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, repository.releasing.size)
        // Neither request completes while one camera is still releasing.
        assertFalse(first.isDone || second.isDone)

        releases[1].complete(null)
        shadowOf(Looper.getMainLooper()).idle()
        // Both requests complete together once the last release finishes, and the repository
        // clears both futures.
        assertTrue(first.isDone && second.isDone)
        // The counted executor ran two tasks in all during shutdown.
        assertEquals(2, seen.count { it == "ran" })
        assertNull(repository.releaseFuture)
        assertNull(repository.deinitFuture)
    }

    @Test
    fun shutdownWithNoCameraCompletesAtOnce() {
        val coordinator = ShutdownCoordinator({}, CameraRepository(), counted)
        // With no camera to release, the returned future is already done.
        assertTrue(Futures.fromResolver(CallbackDispatcher(0, coordinator)).isDone)
    }

    @Test
    fun completersAreKeptOrFetchTheObserversValue() {
        val settable = SettableResult()
        // With 5, 6 and 11, the dispatcher keeps the completer in SettableResult and
        // SurfaceOutput, and fetches the AvailabilityObserver's value on the observer's executor,
        // as the single "ran" shows.
        val settled = Futures.fromResolver(CallbackDispatcher(5, settable))
        settable.completer!!.set("set")
        val output = SurfaceOutput()
        val closed = Futures.fromResolver(CallbackDispatcher(6, output))
        output.closeFuture!!.set("closed")
        val fetched = Futures.fromResolver(CallbackDispatcher(11, AvailabilityObserver(counted, "available")))
        assertEquals(listOf("set", "closed", "available"), listOf(settled.getNow(null), closed.getNow(null), fetched.getNow(null)))
        assertEquals(listOf("ran"), seen)
    }
}
