package app.support

/**
 * Shared state of the double-click guard (ViewClickKt.setNoDoubleClickListener): the last view
 * clicked and when its click was let through. A second click on the same view within
 * clickInterval ms is dropped.
 */
object ClickDebouncer {
    var lastViewHash: Int = 0
    var lastClickTime: Long = 0L
    val clickInterval: Long = 500L
}
