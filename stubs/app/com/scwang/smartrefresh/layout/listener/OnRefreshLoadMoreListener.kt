// SmartRefreshLayout 1.x names, handed on to the served 2.x kernel (1.x is not served).
package com.scwang.smartrefresh.layout.listener

typealias OnRefreshLoadMoreListener = com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
