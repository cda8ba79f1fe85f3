// Stand-in for the BRV library (com.drake.brv): draws a drawable after each item, below it, or both.
package com.drake.brv

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.annotaion.DividerOrientation

class DefaultDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    var orientation = DividerOrientation.HORIZONTAL
    private var drawable: Drawable? = null

    fun setDrawable(@DrawableRes id: Int) {
        drawable = ContextCompat.getDrawable(context, id)
    }

    private val right get() = if (orientation == DividerOrientation.HORIZONTAL) 0 else drawable?.intrinsicWidth ?: 0
    private val bottom get() = if (orientation == DividerOrientation.VERTICAL) 0 else drawable?.intrinsicHeight ?: 0

    /**
     * Every child gets an offset, and onDraw draws after every child, the last one too, whereas
     * BRV's own decoration leaves out the divider after the last item unless endVisible is set.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, right, bottom)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = drawable ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (right > 0) {
                drawable.setBounds(child.right, child.top, child.right + right, child.bottom + bottom)
                drawable.draw(canvas)
            }
            if (bottom > 0) {
                drawable.setBounds(child.left, child.bottom, child.right + right, child.bottom + bottom)
                drawable.draw(canvas)
            }
        }
    }
}
