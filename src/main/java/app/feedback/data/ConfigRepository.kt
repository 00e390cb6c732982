package app.feedback.data

import com.feedback.model.ConfigRequest
import com.feedback.model.ConfigResult
import com.feedback.model.ConfigOutcome

class ConfigRepository(val mainDatasource: FeedbackRemoteService) {
    /**
     * Returns the datasource outcome unchanged; the Success check in also runs no code and alters
     * nothing.
     */
    suspend fun getUpdate(query: ConfigRequest): ConfigOutcome<ConfigResult> =
        mainDatasource.fetchUpdate(query).also { outcome ->
            if (outcome is ConfigOutcome.Success) {
            }
        }
}
