/*
 * Single-method interface for closing something, with no arguments and no result.
 */
package streams

fun interface Closer {
    fun close()
}
