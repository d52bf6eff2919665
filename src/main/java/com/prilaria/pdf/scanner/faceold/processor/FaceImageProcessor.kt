/*
 * Builds an aged copy of a face picture and leaves the input bitmap untouched. process reads the
 * pixels into an array. For each output pixel it samples a possibly higher source row to sag the
 * jaw, then recolours the pixel through age, weighted by a skin mask around the face box and a
 * hair mask above the brows. drawLines strokes the wrinkles onto the new bitmap after the pixel
 * pass, so they are neither sagged nor greyed.
 */
package com.prilaria.pdf.scanner.faceold.processor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import com.prilaria.pdf.scanner.faceold.face.bean.FaceDetectResult
import com.sollavex.face_plus.bean.Point

/**
 * Ages a face picture: sags the lower face, greys and dulls the skin and the hair above it and
 * draws lines around the eyes, mouth and forehead, all stronger with more years (20 to 60).
 */
object FaceImageProcessor {

    fun process(context: Context, bitmap: Bitmap, result: FaceDetectResult?, years: Int): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        // Clamped strength: 30 years gives 0.5, and 75 gives 1.
        val t = years.coerceIn(0, 60) / 60f
        val face = faceBox(result, w, h)
        // A landmark list whose length differs from the fallbacks is replaced whole. The fallbacks
        // fix the order used below, e.g. the eyes as outer then inner corner of one eye, then
        // inner then outer of the other.
        val eyes = points(result?.eye, face, floatArrayOf(0.2f, 0.38f, 0.4f, 0.38f, 0.6f, 0.38f, 0.8f, 0.38f))
        val brows = points(result?.eyebrow, face, floatArrayOf(0.15f, 0.28f, 0.85f, 0.28f))
        val nose = points(result?.nose, face, floatArrayOf(0.5f, 0.55f, 0.5f, 0.62f))
        val mouth = points(result?.mouth, face, floatArrayOf(0.32f, 0.75f, 0.5f, 0.72f, 0.68f, 0.75f, 0.5f, 0.82f))
        val contour = points(result?.contour, face, floatArrayOf(0.02f, 0.5f, 0.98f, 0.5f))

        val src = IntArray(w * h)
        bitmap.getPixels(src, 0, w, 0, 0, w, h)
        val out = IntArray(w * h)
        val cx = face.centerX()
        val cy = face.centerY()
        val rx = face.width() / 2
        val ry = face.height() / 2
        val eyeY = (eyes[0].y + eyes[3].y) / 2
        val browY = (brows[0].y + brows[1].y) / 2
        val mouthY = (mouth[0].y + mouth[2].y) / 2
        // The cheeks and jaw, between the contour points, drop by up to 7% of the face height, most
        // at the mouth line.
        val sag = face.height() * 0.07f * t
        val jawX = (contour[0].x + contour[1].x) / 2
        // Half-width of the sag zone, 15% wider than the contour span: contour x 100 and 300 give
        // jawX 200 and jaw 115.
        val jaw = Math.abs(contour[1].x - contour[0].x) / 2 * 1.15f
        for (y in 0 until h) {
            for (x in 0 until w) {
                val dx = (x - jawX) / jaw
                var sy = y.toFloat()
                if (dx * dx < 1f && y > eyeY) {
                    // The weight rises from 0 at the eye line to 1 at the mouth line, then falls
                    // back to 0 at 40% of the half-height below the face box; the wy check leaves
                    // rows past that alone.
                    val wy = if (y < mouthY) (y - eyeY) / (mouthY - eyeY) else 1f - (y - mouthY) / (face.bottom + ry * 0.4f - mouthY)
                    // Reading a higher row moves the picture down: a 400 px face at t = 1 sags 28
                    // px at the centre of the mouth line, fading to 0 at the zone's sides.
                    if (wy > 0f) sy = y - sag * (1f - dx * dx) * wy
                }
                // A pull above the top repeats row 0.
                var c = src[w * sy.toInt().coerceIn(0, h - 1) + x]
                val fx = (x - cx) / rx
                val fy = (y - cy) / ry
                val d = Math.sqrt((fx * fx + fy * fy).toDouble()).toFloat()
                // Skin is 1 inside the ellipse of the face box and fades to 0 at 1.25 times its
                // radii; d = 1.1 gives 0.6.
                val skin = (1.25f - d).coerceIn(0f, 0.25f) / 0.25f
                val hx = (x - cx) / (rx * 1.4f)
                val hy = (y - (cy - ry * 0.15f)) / (ry * 1.45f)
                // The 1 - skin weight keeps the hair whitening off the face itself.
                val hair = if (y < browY && hx * hx + hy * hy < 1f) 1f - skin else 0f
                c = age(c, t, skin, hair)
                out[y * w + x] = c
            }
        }
        val aged = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        aged.setPixels(out, 0, w, 0, 0, w, h)
        drawLines(Canvas(aged), face, t, eyes, brows, nose, mouth, browY)
        return aged
    }

    /** Greys the whole picture a little, the skin and the hair more, and dulls the skin. */
    private fun age(c: Int, t: Float, skin: Float, hair: Float): Int {
        var r = Color.red(c).toFloat()
        var g = Color.green(c).toFloat()
        var b = Color.blue(c).toFloat()
        val lum = 0.299f * r + 0.587f * g + 0.114f * b
        // Full-strength skin moves 55% of the way to its luminance, and other pixels 20%.
        val grey = 0.2f * t + 0.35f * t * skin
        r += (lum - r) * grey
        g += (lum - g) * grey
        b += (lum - b) * grey
        if (skin > 0f) {
            // Skin also loses up to 25% contrast around mid-grey and warms, with red up by as much
            // as 6 and blue down by as much as 10.
            val k = 1f - 0.25f * t * skin
            r = 128 + (r - 128) * k + 6 * t * skin
            g = 128 + (g - 128) * k
            b = 128 + (b - 128) * k - 10 * t * skin
        }
        if (hair > 0f) {
            // Dark hair turns white more than light hair.
            val white = 0.85f * t * hair * (1f - lum / 255f)
            // Hair moves towards a light grey: lum 50 at full strength gives white 0.68 towards
            // 165.5.
            val target = lum * 0.3f + 215f * 0.7f
            r += (target - r) * white
            g += (target - g) * white
            b += (target - b) * white
        }
        return Color.argb(Color.alpha(c), clamp(r), clamp(g), clamp(b))
    }

    private fun drawLines(canvas: Canvas, face: RectF, t: Float, eyes: List<PointF>, brows: List<PointF>,
                          nose: List<PointF>, mouth: List<PointF>, browY: Float) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        // The width grows with face size and age and is at least 1 px: 400 px at t = 0.5 gives
        // 5.5. Alpha runs from 50 to 180.
        paint.strokeWidth = Math.max(1f, face.width() / 80f * (0.6f + t))
        paint.color = Color.argb((50 + 130 * t).toInt(), 70, 45, 35)
        val fw = face.width()
        // Forehead: one line more for every 15 years.
        val count = 1 + (t * 4).toInt().coerceAtMost(3)
        val top = face.top + (browY - face.top) * 0.2f
        for (i in 1..count) {
            // The lines are spaced evenly between the brow line and a top set 20% of the way down
            // from the face top; count 3 puts them at quarters.
            val y = browY - (browY - top) * i / (count + 1)
            val path = Path()
            path.moveTo(brows[0].x + fw * 0.1f, y)
            path.quadTo(face.centerX(), y - fw * 0.03f, brows[1].x - fw * 0.1f, y)
            canvas.drawPath(path, paint)
        }
        val eyeW = Math.abs(eyes[1].x - eyes[0].x)
        for ((outer, inner) in listOf(eyes[0] to eyes[1], eyes[3] to eyes[2])) {
            // side points away from the nose, so both eyes fan outwards; the width of the first
            // eye sizes both.
            val side = if (outer.x < inner.x) -1f else 1f
            // Crow's feet fanning out from the outer corner.
            val len = eyeW * (0.3f + 0.5f * t)
            for (k in -1..1) {
                canvas.drawLine(outer.x + side * eyeW * 0.1f, outer.y + k * eyeW * 0.08f,
                        outer.x + side * (eyeW * 0.1f + len), outer.y + k * eyeW * 0.25f, paint)
            }
            // Bag under the eye.
            val path = Path()
            path.moveTo(inner.x, inner.y + eyeW * 0.25f)
            path.quadTo((inner.x + outer.x) / 2, inner.y + eyeW * (0.35f + 0.25f * t), outer.x, outer.y + eyeW * 0.2f)
            canvas.drawPath(path, paint)
        }
        val noseHalf = fw * 0.1f
        for ((corner, side) in listOf(mouth[0] to -1f, mouth[2] to 1f)) {
            // Fold from the side of the nose to the mouth corner, then down towards the chin.
            val path = Path()
            path.moveTo(nose[1].x + side * noseHalf, nose[1].y - fw * 0.04f)
            // Each fold starts 10% of the face width beside the second nose point, bends out past
            // the mouth corner, then drops by up to 12% of the face width.
            path.quadTo(corner.x + side * fw * 0.1f, (nose[1].y + corner.y) / 2, corner.x + side * fw * 0.04f, corner.y + fw * 0.02f)
            path.lineTo(corner.x + side * fw * 0.02f, corner.y + fw * 0.12f * t)
            canvas.drawPath(path, paint)
        }
    }

    private fun faceBox(result: FaceDetectResult?, w: Int, h: Int): RectF {
        val rect = result?.detectResult?.faces?.firstOrNull()?.face_rectangle
        // Only the first detected face is used; otherwise a central box of 60% by 70% of the
        // picture.
        if (rect == null || rect.width <= 0 || rect.height <= 0) {
            return RectF(w * 0.2f, h * 0.15f, w * 0.8f, h * 0.85f)
        }
        return RectF(rect.left.toFloat(), rect.top.toFloat(), (rect.left + rect.width).toFloat(), (rect.top + rect.height).toFloat())
    }

    /** The given landmarks, or points at fixed fractions of the face box when they are missing. */
    private fun points(list: List<Point>?, face: RectF, fractions: FloatArray): List<PointF> {
        // Fractions are x, y pairs within the face box; e.g. 0.5, 0.55 is mid-width and 55% down.
        if (list != null && list.size * 2 == fractions.size) {
            return list.map { PointF(it.x.toFloat(), it.y.toFloat()) }
        }
        return (0 until fractions.size / 2).map {
            PointF(face.left + face.width() * fractions[2 * it], face.top + face.height() * fractions[2 * it + 1])
        }
    }

    private fun clamp(v: Float): Int = v.toInt().coerceIn(0, 255)
}
