package app.ui.common.bean

/**
 * 来电延时选项，time 单位为秒。
 */
class TimeItem(val time: Int, var isSelected: Boolean)
