/*
 * Listener that makes a call on a bound service's interface and replies through the completion
 * source; it may throw RemoteException.
 */
package permissions

import android.os.IInterface
import android.os.RemoteException
import deferred.CompletionSource

fun interface PermissionListener {
    @Throws(RemoteException::class)
    fun onServiceCall(service: IInterface, cb: CompletionSource)
}
