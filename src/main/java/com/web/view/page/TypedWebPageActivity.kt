/*
 * A web page that also reads an integer "type" extra; when the extra is missing, type stays 0.
 */
package com.web.view.page

import android.os.Bundle

/**
 * 带类型的网页页面，type 默认为 0。
 */
class TypedWebPageActivity : WebPageActivity() {
    var type: Int = 0
        private set

    override fun initData(savedInstanceState: Bundle?) {
        // Set before super.initData, so type already holds its value while the parent's setup
        // runs.
        type = intent.getIntExtra("type", 0)
        super.initData(savedInstanceState)
    }
}
