package camera2

/** Holds the caller's [processor] of zero-shutter-lag images. */
class ZslControl(val processor: Processor) {
    fun interface Processor {
        /**
         * Gets only images that were acquired: a null or failed acquire never reaches it.
         */
        fun process(image: AutoCloseable)
    }
}
