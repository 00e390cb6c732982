/*
 * Asks the config repository for the version setting in viewModelScope. versionLiveData changes
 * only on a success that carries data, so a success with null data leaves the observed value as it
 * was.
 */
package com.qtetdg.dgfgcb

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.feedback.data.ConfigRepository
import com.fryghf.hjgjbn.ConfigRequest
import com.fryghf.hjgjbn.ConfigResult
import com.fryghf.hjgjbn.Outcome
import kotlinx.coroutines.launch

class SettingsViewModel(private val repository: ConfigRepository) : ViewModel() {
    val versionLiveData = MutableLiveData<ConfigResult>()

    /** Posts the server's version config; a failed call posts nothing. */
    fun fetchVersion(request: ConfigRequest) {
        viewModelScope.launch {
            val outcome = repository.getUpdate(request)
            if (outcome is Outcome.Success) outcome.data?.let { versionLiveData.value = it }
        }
    }
}
