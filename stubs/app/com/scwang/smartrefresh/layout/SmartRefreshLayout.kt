// SmartRefreshLayout 1.x names, handed on to the served androidx kernel (3.0.0-alpha; 1.x is not served).
package com.scwang.smartrefresh.layout

typealias SmartRefreshLayout = com.scwang.smart.refresh.layout.SmartRefreshLayout
