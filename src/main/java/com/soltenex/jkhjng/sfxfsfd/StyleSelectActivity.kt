/*
 * Lets the user pick one of four call screen styles in a two-column grid and send the choice back
 * to the caller. initData builds the style list from the incoming "style" extra, hands it to the
 * adapter and wires the taps. Tapping an item only moves the selection, and the save button sends
 * it back. styles and selectedIndex are shared between the item click and the save handler, so the
 * two must be kept in step.
 */
package com.soltenex.jkhjng.sfxfsfd

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welmeno.music.xgctyy.R
import com.soltenex.jkhjng.hkbjvv.BaseActivity
import app.ui.common.bean.StyleItem
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper
import common.util.core.PreferenceStore
import app.common.util.StatusBarHelper
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.መእእእትመመ
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.ንትትእመንን

/**
 * 来电样式选择页面
 */
class StyleSelectActivity : BaseActivity() {
    /**
     * Starts at the incoming style's item (0 when none is selected), so saving without tapping
     * returns the style shown as selected.
     */
    private var selectedIndex = 0
    private lateinit var styles: ArrayList<StyleItem>
    private var styleAdapter: StyleAdapter? = null
    override fun getLayoutId(): Int {
        return 2131427366
    }

    override fun initData(bundle: Bundle?) {
        StatusBarHelper.translucent(
            this,
            findViewById<View>(R.id.rl_style_top) as RelativeLayout
        )
        StatusBarHelper.setLightStatusBar(this, true)
        AdHelper.controlKeyboardLayout(
            this,
            findViewById<View>(R.id.fl_a) as FrameLayout
        )
        val style = intent.getIntExtra("style", 0)
        styles = arrayListOf<StyleItem>(
            StyleItem(1, 2131492914, style == 1),
            StyleItem(2, 2131492915, style == 2),
            StyleItem(3, 2131492916, style == 3),
            StyleItem(4, 2131492917, style == 4)
        )
        // For example, an incoming style of 3 selects the third item and gives index 2; a style of
        // 0 matches nothing, indexOfFirst returns -1, and the index becomes 0.
        selectedIndex = styles.indexOfFirst { it.isSelected }.coerceAtLeast(0)
        // Vertical scrolling is turned off, so the four items sit in two columns without
        // scrolling.
        val gridLayoutManager: GridLayoutManager = object : GridLayoutManager(this, 2, VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        (findViewById<View>(R.id.rcv_style) as RecyclerView).setLayoutManager(gridLayoutManager)
        styleAdapter = StyleAdapter()
        (findViewById<View>(R.id.rcv_style) as RecyclerView).setAdapter(styleAdapter)
        styleAdapter?.መእእእትመመ(styles)
        styleAdapter?.ንትትእመንን { adapter, view, position ->
            onStyleItemClick(adapter, view, position)
        }
        (findViewById<View>(R.id.iv_back) as ImageView).setOnClickListener { v: View -> onBackClick(v) }
        (findViewById<View>(R.id.tv_save) as TextView).setOnClickListener { v: View -> onSaveClick(v) }
    }

    fun onBackClick(view: View?) {
        finish()
    }

    fun onSaveClick(view: View?) {
        val intent = Intent()
        // The result carries the style number, not the list index, so index 2 sends 3.
        intent.putExtra("selectStyle", styles[selectedIndex].style)
        // Result code 103 comes with the "selectStyle" extra; the back button instead finishes
        // without setting a result.
        setResult(103, intent)
        finish()
    }

    fun onStyleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        selectedIndex = position
        for (styleItem: StyleItem in styles) {
            styleItem.isSelected = false
        }
        // Every item was just cleared, so the toggle always marks the tapped one as selected.
        styles[position].isSelected = !styles[position].isSelected
        // The whole list is redrawn so that the item selected before loses its mark.
        styleAdapter?.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        // Both flags are written as true each time the screen pauses, whether or not a style was
        // saved.
        PreferenceStore.put("isFirst", true)
        PreferenceStore.put("isFirst4", true)
    }

    override fun initListener() {}
}
