package webview

/**
 * A data class, so two errors with equal fields are equal, which the test assertions rely on.
 */
data class PigeonError(val code: String, val message: String, val details: Any?)

class StrongReference(val identifier: Long)

/** [target] is the messenger of the message's channel: it takes an api's name and a message. */
class PendingMessage(val target: (String, Any?) -> Unit)
