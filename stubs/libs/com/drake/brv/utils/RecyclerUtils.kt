// Stand-in for the BRV library (com.drake.brv): RecyclerView shortcuts.
package com.drake.brv.utils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.DefaultDecoration

fun RecyclerView.linear(orientation: Int = RecyclerView.VERTICAL, reverseLayout: Boolean = false) =
    apply { layoutManager = LinearLayoutManager(context, orientation, reverseLayout) }

fun RecyclerView.grid(spanCount: Int = 1) = apply { layoutManager = GridLayoutManager(context, spanCount) }

fun RecyclerView.divider(block: DefaultDecoration.() -> Unit) =
    apply { addItemDecoration(DefaultDecoration(context).apply(block)) }

/** Creates a BindingAdapter, lets [block] configure it, and sets it on this RecyclerView. */
fun RecyclerView.setup(block: BindingAdapter.(RecyclerView) -> Unit): BindingAdapter {
    val adapter = BindingAdapter()
    adapter.block(this)
    this.adapter = adapter
    return adapter
}

val RecyclerView.bindingAdapter: BindingAdapter
    get() = adapter as? BindingAdapter ?: throw NullPointerException("RecyclerView has no BindingAdapter")

/** The models themselves: changing them does not notify the adapter. */
@Suppress("UNCHECKED_CAST")
val RecyclerView.mutable: ArrayList<Any?>
    get() = bindingAdapter.models as ArrayList<Any?>

fun RecyclerView.setModels(models: List<Any?>?) {
    bindingAdapter.models = models
}
