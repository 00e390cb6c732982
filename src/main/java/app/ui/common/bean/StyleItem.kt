package app.ui.common.bean

/**
 * 来电样式选项，image 为预览图资源 id。
 */
class StyleItem(val style: Int, val image: Int, var isSelected: Boolean)
