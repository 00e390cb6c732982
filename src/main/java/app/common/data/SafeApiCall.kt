package app.common.data

import com.fryghf.hjgjbn.Outcome
import java.io.IOException

/** Runs a call; a failure thrown by the client becomes an Error outcome. */
suspend fun <T> safeApiCall(block: suspend () -> Outcome<T>): Outcome<T> = try {
    block()
} catch (e: Exception) {
    // Any exception thrown by the block, not only I/O, becomes the cause of an IOException.
    Outcome.Error(IOException(e))
}
