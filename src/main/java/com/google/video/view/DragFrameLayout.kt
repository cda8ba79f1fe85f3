/*
 * A FrameLayout that the user can drag around the screen with a finger, kept inside the screen
 * bounds, while ordinary taps still reach the default click handling. refreshScreen caches the
 * screen size, navigation bar height and touch slop. init calls it once, and callers can pass a
 * new Configuration after rotation so width and height swap. onTouchEvent records the down point
 * and counts movement as a drag only once the finger is at least touch slop away from it. It then
 * shifts x and y by the raw-coordinate change since the last applied move.
 */
package com.google.video.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import kotlin.math.sqrt

class DragFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Raw screen position at which the view was last moved; each drag step is measured from here.
     */
    private var _lastX = 0
    private var _lastY = 0
    /**
     * Raw position of ACTION_DOWN, used only to measure distance against the touch slop.
     */
    private var _downX = 0
    private var _downY = 0
    private var _isDrag = false

    private var screenWidth = 0
    private var screenWidthHalf = 0
    private var screenHeight = 0
    /**
     * Navigation bar height, taken off the bottom bound so the view stops above the bar.
     */
    private var virtualHeight = 0
    /**
     * Touch slop in pixels, the distance a finger must travel from the down point before a drag
     * starts.
     */
    private var vc = 0

    init {
        refreshScreen()
    }

    fun refreshScreen(config: Configuration? = null) {
        // For a landscape config, the two ScreenUtils values are swapped, so screenWidth takes
        // getScreenHeight. A null config or any other orientation keeps them as returned.
        if (config == null || config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = ScreenUtils.getScreenWidth()
            screenHeight = ScreenUtils.getScreenHeight()
        } else {
            screenWidth = ScreenUtils.getScreenHeight()
            screenHeight = ScreenUtils.getScreenWidth()
        }
        screenWidthHalf = screenWidth / 2
        virtualHeight = BarUtils.getNavBarHeight()
        vc = ViewConfiguration.get(context).scaledTouchSlop
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.onTouchEvent(ev)
        }
        // 触摸的坐标，使用相对于手机屏幕的坐标
        val rawX = ev.rawX.toInt()
        val rawY = ev.rawY.toInt()
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                _isDrag = false
                this.isPressed = false
                // Stops the parent from intercepting the following move events, so a scrolling
                // parent cannot take over the gesture.
                parent.requestDisallowInterceptTouchEvent(true)
                _lastX = rawX
                _lastY = rawY
                _downX = rawX
                _downY = rawY
            }
            MotionEvent.ACTION_MOVE -> {
                _isDrag = true
                val dx = rawX - _lastX
                val dy = rawY - _lastY
                // Distance from the down point. For example, 6 px right and 8 px down gives len
                // 10, which with vc 16 is still not a drag. _lastX and _lastY are not updated
                // below the slop, so the first move past it applies the whole offset from the down
                // point.
                val len = sqrt(((rawX - _downX) * (rawX - _downX) + (rawY - _downY) * (rawY - _downY)).toDouble())
                if (len < vc) {
                    _isDrag = false
                } else {
                    _isDrag = true
                    var viewX = x + dx
                    var viewY = y + dy
                    if (viewX < 0) {
                        viewX = 0f
                    } else if (viewX > screenWidth - width) {
                        viewX = (screenWidth - width).toFloat()
                    }
                    if (viewY < 0) {
                        viewY = 0f
                    } else if (viewY > screenHeight - height - virtualHeight) {
                        viewY = (screenHeight - height - virtualHeight).toFloat()
                    }
                    x = viewX
                    y = viewY
                    _lastX = rawX
                    _lastY = rawY
                }
            }
            // If the gesture was a drag, _isDrag is still true at the return below. That
            // short-circuits the call to super.onTouchEvent, so a drag's release never fires a
            // click.
            MotionEvent.ACTION_UP -> {
                _downX = 0
                _downY = 0
                if (_isDrag) {
                    this.isPressed = false
                }
            }
        }
        //点击事件继续往下传递
        return if (_isDrag || super.onTouchEvent(ev)) {
            //触摸上了拖动处理
            true
        } else {
            //什么都没有触摸上
            false
        }
    }
}
