// Stand-in for the workmanager plugin's BackgroundWorker, which no registry serves: it holds the
// completer of the work's result.
package dev.fluttercommunity.workmanager

class BackgroundWorker {
    var resultCompleter: futures.Completer? = null
}
