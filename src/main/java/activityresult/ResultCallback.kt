package activityresult

fun interface ResultCallback {
    fun onPermissionsResult(o: Any?)
}
