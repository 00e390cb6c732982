/*
 * True for empty text or text made only of whitespace.
 */
package app.util.core

object InputUtil {
    fun isBlank(text: String): Boolean = text.isBlank()
}
