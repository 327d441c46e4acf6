/*
 * Something that handles a state value and also exposes a state of its own.
 */
package settingsclient

interface SettingsHandler {
    val state: Any?

    fun handle(state: Any?)
}
