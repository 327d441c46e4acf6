/*
 * Holders whose completer fields stay null until something stores a completer in them.
 */
package surfaceprocessing

import futures.Completer

class SettableResult {
    var completer: Completer? = null
}

class SurfaceOutput {
    var closeFuture: Completer? = null
}
