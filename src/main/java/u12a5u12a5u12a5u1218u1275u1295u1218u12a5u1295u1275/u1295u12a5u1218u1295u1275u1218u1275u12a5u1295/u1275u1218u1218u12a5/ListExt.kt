package u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.Flowable

/** Shows list in the adapter (a copy of its items, in the same order). */
fun <T> BaseQuickAdapter<T, *>.መእእእትመመ(list: MutableList<T>?) = setList(list)

/**
 * This behaves like the function above. A null list empties the adapter.
 */
fun <T> BaseQuickAdapter<T, *>.እትእመትመመ(list: MutableList<T>?) = setList(list)

/**
 * This takes a read-only list. The adapter fills its own data from it.
 */
fun <T> BaseQuickAdapter<T, *>.እመእንመንንመንን(list: List<T>) = setList(list)

/** A tap on a row. */
fun BaseQuickAdapter<*, *>.ንትትእመንን(block: (BaseQuickAdapter<*, *>, View, Int) -> Unit) =
    setOnItemClickListener { adapter, view, position -> block(adapter, view, position) }

/** A tap on one of the child views the adapter registered. */
fun BaseQuickAdapter<*, *>.መትትንንእመንእ(block: (BaseQuickAdapter<*, *>, View, Int) -> Unit) =
    setOnItemChildClickListener { adapter, view, position -> block(adapter, view, position) }

/** Runs action on completion. */
fun <T> Flowable<T>.ትንመመእመእ(action: () -> Unit): Flowable<T> = doOnComplete(action)
