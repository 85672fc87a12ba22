package app.support

/**
 * The text, or "" for null.
 */
fun String?.toNonNullString(): String = this ?: ""

/**
 * True when the text holds at least one character that is not white space.
 */
fun String?.hasText(): Boolean = !this.isNullOrBlank()
