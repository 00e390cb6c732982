/*
 * A call's result: Success with possibly null data, or Error.
 */
package com.fryghf.hjgjbn

sealed class Outcome<out T> {
    class Success<out T>(val data: T?) : Outcome<T>()
    class Error(val exception: Exception) : Outcome<Nothing>()
}
