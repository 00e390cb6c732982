// Plain stand-in for the account-key service's callback (com.ny.key is not served).
package com.ny.key

abstract class AccountCallBack {
    open fun baiduInfro(ak: String?, sk: String?) {}
    open fun callshowInfro(key: String?) {}
}
