/*
 * getRectF recomputes the window from the current view size on each call. onDraw frames that
 * window with four dark rectangles and stretches the cover drawable into it.
 */
package com.prilaria.pdf.scanner.faceold.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

/**
 * Overlay of the face crop: dims everything outside a centred square window and draws the cover
 * image in it. getRectF is the window in this view's coordinates.
 */
class CoverView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Every getRectF call reuses this object, so a caller holding the returned rectangle sees it
     * change on the next call.
     */
    private val rectF = RectF()
    private val paint = Paint()
    private var cover: Drawable? = null

    init {
        paint.color = Color.parseColor("#99000000")
    }

    fun setImage(resId: Int) {
        cover = resources.getDrawable(resId)
        invalidate()
    }

    fun getRectF(): RectF {
        // The side is 80% of the shorter edge: a 1000 by 1600 view gives the window 100, 400 to
        // 900, 1200.
        val side = Math.min(width, height) * 0.8f
        rectF.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2)
        return rectF
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = getRectF()
        // Four strips around the window leave the window itself undimmed.
        canvas.drawRect(0f, 0f, width.toFloat(), r.top, paint)
        canvas.drawRect(0f, r.bottom, width.toFloat(), height.toFloat(), paint)
        canvas.drawRect(0f, r.top, r.left, r.bottom, paint)
        canvas.drawRect(r.right, r.top, width.toFloat(), r.bottom, paint)
        cover?.setBounds(r.left.toInt(), r.top.toInt(), r.right.toInt(), r.bottom.toInt())
        cover?.draw(canvas)
    }
}
