/*
 * Holds a response code, message and payload; apiData returns the payload for code 200 and throws
 * ApiException otherwise.
 */
package com.obtavo.gjnvhf

import com.net.api.ApiException

data class ApiResult<T>(
    val code: Int,
    val message: String,
    var data: T?
) {
    fun apiData(): T? = if (code != 200) {
        throw ApiException(code, message)
    } else {
        data
    }

    override fun toString(): String = "XGCTYYSEH(code=$code, message=$message, data=$data)"
}
