/*
 * Asks the remote service for a config update for a request and passes the service's Outcome back
 * to the caller as is.
 */
package app.feedback.data

import com.fryghf.hjgjbn.ConfigRequest
import com.fryghf.hjgjbn.ConfigResult
import com.fryghf.hjgjbn.Outcome

class ConfigRepository(val mainDatasource: FeedbackRemoteService) {
    /**
     * The result is the same Outcome the service returned, since the also step does not replace
     * it.
     */
    suspend fun getUpdate(query: ConfigRequest): Outcome<ConfigResult> =
        mainDatasource.getUpdateStatu(query).also { outcome ->
            if (outcome is Outcome.Success) {
            }
        }
}
