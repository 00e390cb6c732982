package com.fryghf.hjgjbn

class ConfigRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}

/**
 * status is 0 when the server's JSON leaves it out.
 */
class ConfigResult(val configValue: String? = null, val status: Int = 0)

/**
 * Every field is nullable because any of them may be absent from the server's JSON.
 */
class VersionInfo(
    val versionId: String? = null,
    val versionBody: String? = null,
    val downloadUrl: String? = null,
    val mustUpdate: Boolean? = null
)

class FeedbackRequest {
    var appSource: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var content: String? = null
    var contactInformation: String? = null
    /**
     * feedbackType is 1 unless the caller sets another value.
     */
    var feedbackType: Int = 1
}

/** An entry of the protocol list: its type and the address of its page. */
class Protocol(val protocolType: Int? = null, val protocolUrl: String? = null)

/** The column list; its Data is what the content server answers. */
class ColumnListResponse {
    class Data(val cols: List<Col> = listOf()) {
        class Col(val id: String? = null, val name: String = "")
    }
}
