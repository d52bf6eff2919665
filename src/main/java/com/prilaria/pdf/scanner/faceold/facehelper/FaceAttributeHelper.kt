/*
 * Turns a face's emotion confidences and skin status values into display text and integer scores.
 * The emotion methods read the seven values in one fixed order, anger through surprise, and pick
 * the largest with MathUtil.getMaxIndex.
 */
package com.prilaria.pdf.scanner.faceold.facehelper

import android.content.Context
import com.easyscanner.picpdf.R
import com.sollavex.lib.base.core.common.util.LogUtil
import com.sollavex.face_plus.bean.Emotion
import com.sollavex.face_plus.bean.Skinstatus

/**
 * 人脸属性值转换工具类
 */
object FaceAttributeHelper {
    private val TAG: String = FaceAttributeHelper::class.java.simpleName

    fun getEmotionText(context: Context, emotion: Emotion): String {
        // The string array needs at least seven entries in that same order, since the winning
        // index selects the label directly.
        val emotions = context.resources.getStringArray(R.array.emotion_faceplus)
        val maxIndex = MathUtil.getMaxIndex(
                doubleArrayOf(
                        emotion.anger,
                        emotion.disgust,
                        emotion.fear,
                        emotion.happiness,
                        emotion.neutral,
                        emotion.sadness,
                        emotion.surprise
                )
        )
        return emotions[maxIndex]
    }

    fun getSkinScore(skinstatus: Skinstatus): Double {
        // Combines the acne, dark circle, health and stain values through MathUtil.getAverage.
        return MathUtil.getAverage(
                doubleArrayOf(
                        skinstatus.acne,
                        skinstatus.dark_circle,
                        skinstatus.health,
                        skinstatus.stain
                )
        )
    }

    fun convertEmotionScore(emotion: Emotion, score: Double): Int {
        val scores = doubleArrayOf(
                emotion.anger,
                emotion.disgust,
                emotion.fear,
                emotion.happiness,
                emotion.neutral,
                emotion.sadness,
                emotion.surprise
        )
        val index = MathUtil.getMaxIndex(scores)
        val emotionLevel: Double

        // Happiness (index 3) takes the else branch, which keeps levelWeight at 0.5 and raises
        // scoreWeight to 0.5; every other emotion keeps scoreWeight at 0.4.
        var levelWeight = 0.5
        var scoreWeight = 0.4
        when (index) {
            0, 1 -> levelWeight = 0.1
            2 -> {
                levelWeight = 0.2
            }
            4 -> {
                levelWeight = 0.4
            }
            5, 6 -> {
                levelWeight = 0.3
            }
            else -> {
                scoreWeight = 0.5
            }
        }
        emotionLevel = scores[index]
        // Example: happiness 80 and score 60 give 60*0.5 + 80*0.5 = 70, while anger 50 and score
        // 10 give 10*0.4 + 50*0.1 = 9.
        val result: Double = score * scoreWeight + emotionLevel * levelWeight

        LogUtil.d(
                TAG,
                "表情转换：" + score + " * " + scoreWeight + " + " + emotionLevel + " * " + levelWeight + " = " + result
        )

        // toInt drops the fraction, so 9.8 becomes 9.
        return result.toInt()
    }
}
