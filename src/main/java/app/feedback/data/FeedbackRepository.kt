package app.feedback.data

import com.data.model.FeedbackRequest
import com.data.model.Outcome

class FeedbackRepository(
    val feedbackRemoteDataSource: FeedbackRemoteService
) {

    suspend fun feedback(bean: FeedbackRequest):  Outcome<String>{
        val result = feedbackRemoteDataSource.feedback(bean)
        // The Success branch is empty, so Success and Error are both returned unchanged.
        if (result is Outcome.Success) {

        }
        return result
    }
}
