package handlers

import android.os.IInterface

fun interface Forwarder {
    fun forward(value: Any?): Any?
}

/** Wraps a bound service's [service] interface. */
class ServiceHelper(val service: IInterface?) {
    companion object {
        /**
         * wrap takes a non-null service, though the constructor accepts null.
         */
        fun wrap(service: IInterface) = ServiceHelper(service)
    }
}
