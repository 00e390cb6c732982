package app.ui.timer

/**
 * Holds nothing; it declares no members.
 */
object GsonHolder {
}
