/*
 * Forwards a feedback request to the injected remote service and returns its Outcome unchanged,
 * whether Success or Error.
 */
package app.feedback.data

import com.fryghf.hjgjbn.FeedbackRequest
import com.fryghf.hjgjbn.Outcome

class FeedbackRepository(
    val feedbackRemoteDataSource: FeedbackRemoteService
) {

    suspend fun feedback(bean: FeedbackRequest):  Outcome<String>{
        val result = feedbackRemoteDataSource.feedback(bean)
        if (result is Outcome.Success) {

        }
        return result
    }
}
