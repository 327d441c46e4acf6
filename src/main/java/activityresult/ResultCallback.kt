/*
 * Single-method callback that receives a permissions request's result, which may be null.
 */
package activityresult

fun interface ResultCallback {
    fun onPermissionsResult(result: Any?)
}
