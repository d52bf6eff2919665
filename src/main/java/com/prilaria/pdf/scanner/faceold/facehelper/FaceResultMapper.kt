/*
 * Builds the app's FaceDetectResult from the first detected face. It copies gender and age, picks
 * the beauty score by gender, and derives health, emotion text and the expression score through
 * FaceAttributeHelper. It then groups selected landmarks into eyebrow, eye, contour, nose and
 * mouth point lists, and keeps the raw result as well.
 */
package com.prilaria.pdf.scanner.faceold.facehelper

import com.prilaria.pdf.scanner.LeApplication
import com.prilaria.pdf.scanner.faceold.face.bean.FaceDetectResult
import com.sollavex.face_plus.bean.FaceplusDetectResult
import com.sollavex.face_plus.bean.Point

/**
 * 人脸检测结果映射器
 */
object FaceResultMapper {
    fun convert(faceplusResult: FaceplusDetectResult): FaceDetectResult {
        val result = FaceDetectResult()
        // Only the first face is used, and an empty faces list throws here.
        val face = faceplusResult.faces[0]
        val attributes = face.attributes
        result.gender = attributes.gender.value
        result.age = attributes.age.value
        // Only the exact string "Male" picks the male score; any other gender value uses the
        // female score.
        result.beauty = if ("Male" == result.gender) {
            attributes.beauty.male_score
        } else {
            attributes.beauty.female_score
        }
        result.health = FaceAttributeHelper.getSkinScore(attributes.skinstatus).toInt()
        // Needs the application instance to be set already, since the !! throws otherwise.
        val context = LeApplication.getInstance()!!.applicationContext
        result.emotion = FaceAttributeHelper.getEmotionText(context, attributes.emotion)
        result.expression =
                FaceAttributeHelper.convertEmotionScore(attributes.emotion, attributes.smile.value)
        val landmark = face.landmark
        var points = listOf(
                Point(
                        landmark.left_eyebrow_left_corner.x,
                        landmark.left_eyebrow_left_corner.y
                ),
                Point(
                        landmark.right_eyebrow_right_corner.x,
                        landmark.right_eyebrow_right_corner.y
                )
        )
        result.eyebrow = points
        points = listOf(
                Point(landmark.left_eye_left_corner.x, landmark.left_eye_left_corner.y),
                Point(landmark.left_eye_right_corner.x, landmark.left_eye_right_corner.y),
                Point(landmark.right_eye_left_corner.x, landmark.right_eye_left_corner.y),
                Point(landmark.right_eye_right_corner.x, landmark.right_eye_right_corner.y)
        )
        result.eye = points
        points = listOf(
                Point(landmark.contour_left4.x, landmark.contour_left4.y),
                Point(landmark.contour_right4.x, landmark.contour_right4.y)
        )
        result.contour = points
        // The first nose point is the midpoint of the two upper nose contour points; for example,
        // x values 100 and 110 give 105.
        points = listOf(
                Point(
                        (landmark.nose_contour_left1.x + landmark.nose_contour_right1.x) / 2,
                        (landmark.nose_contour_left1.y + landmark.nose_contour_right1.y) / 2
                ),
                Point(landmark.nose_tip.x, landmark.nose_tip.y)
        )
        result.nose = points
        // The order is left corner, upper lip top, right corner, lower lip bottom.
        points = listOf(
                Point(landmark.mouth_left_corner.x, landmark.mouth_left_corner.y),
                Point(landmark.mouth_upper_lip_top.x, landmark.mouth_upper_lip_top.y),
                Point(landmark.mouth_right_corner.x, landmark.mouth_right_corner.y),
                Point(landmark.mouth_lower_lip_bottom.x, landmark.mouth_lower_lip_bottom.y)
        )
        result.mouth = points
        result.detectResult = faceplusResult
        return result
    }
}
