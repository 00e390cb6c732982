/*
 * Sends feedback and status-config requests through an ApiClient built with argument 1, returning
 * Success with the response data only when its code is 200, and otherwise an Error holding an
 * IOException with the server message appended. The public feedback and getUpdateStatu methods run
 * the private request methods inside safeApiCall.
 */
package app.feedback.data

import app.common.data.safeApiCall
import com.network.api.ApiClient
import com.fryghf.hjgjbn.ConfigRequest
import com.fryghf.hjgjbn.ConfigResult
import com.fryghf.hjgjbn.FeedbackRequest
import com.fryghf.hjgjbn.Outcome
import java.io.IOException

class FeedbackRemoteService {

    private suspend fun requestFeedback(bean: FeedbackRequest): Outcome<String> {
        // Each call builds a fresh client, so no client is kept between requests.
        val api = ApiClient(1).create()
        val result = api.requestFeedback(bean)
        if (result.code==200) return Outcome.Success(result.data)
        return Outcome.Error(IOException("Failed to get feedback"+result.message))
    }


    private suspend fun updateStatu(config: ConfigRequest): Outcome<ConfigResult> {
        val api = ApiClient(1).create()
        val result = api.updateStatu(config)
        if (result.code==200) return Outcome.Success(result.data)
        return Outcome.Error(IOException("Failed to "+result.message))
    }

    suspend fun feedback(bean: FeedbackRequest):  Outcome<String>{
        return safeApiCall {
            requestFeedback(bean)
        }
    }
    suspend fun getUpdateStatu(config: ConfigRequest): Outcome<ConfigResult> {
        return safeApiCall {
            updateStatu(config)
        }
    }
}
