/*
 * Single-method listener that receives a message's reply, which may be null.
 */
package consumers

fun interface ConsumerListener {
    fun onMessage(reply: Any?)
}
