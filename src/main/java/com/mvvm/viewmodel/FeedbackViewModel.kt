/*
 * Sends feedback through the repository in viewModelScope, so the call is cancelled when the view
 * model is cleared. It sets resultLiveData on the main thread, where viewModelScope runs, with the
 * text to show: the answer, a default note, or the failure message.
 */
package com.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.feedback.data.FeedbackRepository
import com.fryghf.hjgjbn.FeedbackRequest
import com.fryghf.hjgjbn.Outcome
import kotlinx.coroutines.launch

class FeedbackViewModel(private val repository: FeedbackRepository) : ViewModel() {
    val resultLiveData = MutableLiveData<String>()

    /** Posts the message to show: the server's answer, or a failure note. */
    fun submitFeedback(request: FeedbackRequest) {
        viewModelScope.launch {
            resultLiveData.value = when (val outcome = repository.feedback(request)) {
                is Outcome.Success -> outcome.data ?: "提交成功"
                is Outcome.Error -> "提交失败，请稍后重试"
            }
        }
    }
}
