// SmartRefreshLayout 1.x names, handed on to the served 2.x kernel (1.x is not served).
package com.scwang.smartrefresh.layout

typealias SmartRefreshLayout = com.scwang.smart.refresh.layout.SmartRefreshLayout
