package app.permission.util

/** Outcome of a PermissionRequester request: true only when every permission was granted. */
class PermissionResult(val granted: Boolean)
