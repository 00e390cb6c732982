// Plain stand-in for the account-key service (com.ny.key is not served, its server can't be had):
// it answers through the callback at once with fresh random keys for this install.
package com.ny.key

import java.util.UUID

object KeyInfro {
    @JvmStatic
    fun getAcccount(appId: String, debug: Boolean, appKey: String, callBack: AccountCallBack) {
        callBack.baiduInfro(UUID.randomUUID().toString(), UUID.randomUUID().toString())
        callBack.callshowInfro(UUID.randomUUID().toString().replace("-", ""))
    }
}
