/*
 * Tests the face pipeline without a network. A hand-written detect answer is parsed by Gson into
 * FaceplusDetectResult, and FaceResultMapper turns it into a FaceDetectResult. FaceImageProcessor
 * then ages a drawn face using that result. difference is shared with FaceAgeingTest to measure
 * how far two bitmaps are apart.
 */
package com.prilaria.pdf.scanner.faceold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.Gson;
import com.prilaria.pdf.scanner.faceold.face.bean.FaceDetectResult;
import com.prilaria.pdf.scanner.faceold.facehelper.FaceResultMapper;
import com.prilaria.pdf.scanner.faceold.processor.FaceImageProcessor;
import com.sollavex.face_plus.bean.FaceplusDetectResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceRulesTest {

  /**
   * One face with a full landmark set and attributes; only the gender value varies, and it picks
   * the beauty score the mapper keeps.
   */
  private static String answer(String gender) {
    return "{\"request_id\":\"r\",\"time_used\":3,\"faces\":[{\"face_token\":\"t\","
        + "\"face_rectangle\":{\"top\":50,\"left\":40,\"width\":120,\"height\":120},"
        + "\"landmark\":{\"left_eyebrow_left_corner\":{\"x\":50,\"y\":80},\"right_eyebrow_right_corner\":{\"x\":150,\"y\":80},"
        + "\"left_eye_left_corner\":{\"x\":60,\"y\":95},\"left_eye_right_corner\":{\"x\":85,\"y\":95},"
        + "\"right_eye_left_corner\":{\"x\":115,\"y\":95},\"right_eye_right_corner\":{\"x\":140,\"y\":96},"
        + "\"contour_left4\":{\"x\":42,\"y\":120},\"contour_right4\":{\"x\":158,\"y\":121},"
        + "\"nose_contour_left1\":{\"x\":92,\"y\":100},\"nose_contour_right1\":{\"x\":109,\"y\":103},\"nose_tip\":{\"x\":100,\"y\":125},"
        + "\"mouth_left_corner\":{\"x\":80,\"y\":145},\"mouth_upper_lip_top\":{\"x\":100,\"y\":140},"
        + "\"mouth_right_corner\":{\"x\":120,\"y\":145},\"mouth_lower_lip_bottom\":{\"x\":100,\"y\":152}},"
        + "\"attributes\":{\"age\":{\"value\":33},\"gender\":{\"value\":\"" + gender + "\"},"
        + "\"smile\":{\"threshold\":50,\"value\":60.0},\"facequality\":{\"threshold\":70.1,\"value\":80.0},"
        + "\"beauty\":{\"female_score\":71.5,\"male_score\":64.25},"
        + "\"skinstatus\":{\"acne\":10.0,\"dark_circle\":20.0,\"health\":80.9,\"stain\":30.0},"
        + "\"emotion\":{\"anger\":1.0,\"disgust\":0.5,\"fear\":0.5,\"happiness\":80.0,\"neutral\":15.0,\"sadness\":2.0,\"surprise\":1.0},"
        + "\"ethnicity\":{\"value\":\"\"},\"headpose\":{\"pitch_angle\":0,\"roll_angle\":0,\"yaw_angle\":0}}}]}";
  }

  @Test public void mapperReadsTheFirstFaceOfADetectAnswer() {
    FaceDetectResult female = FaceResultMapper.INSTANCE.convert(new Gson().fromJson(answer("Female"), FaceplusDetectResult.class));
    assertEquals("Female", female.getGender());
    assertEquals(33, female.getAge());
    // A female face takes female_score, 71.5; the male answer below takes male_score, 64.25.
    assertEquals(71.5, female.getBeauty(), 0);
    // mean of acne, dark circle, health and stain (35.225), truncated
    assertEquals(35, female.getHealth());
    assertEquals("Happiness", female.getEmotion());
    // happiness is strongest: smile 60 * 0.5 + 80 * 0.5
    assertEquals(70, female.getExpression());
    // Four eye points, the last equal to right_eye_right_corner at x 140.
    assertEquals(4, female.getEye().size());
    assertEquals(140, female.getEye().get(3).getX());
    // The first nose point matches the midpoint of the two nose contour points in integer
    // division: (92 + 109) / 2 = 100 and (100 + 103) / 2 = 101.
    assertEquals(100, female.getNose().get(0).getX());
    assertEquals(101, female.getNose().get(0).getY());
    // The fourth mouth point has mouth_lower_lip_bottom's y, 152.
    assertEquals(152, female.getMouth().get(3).getY());
    assertEquals(64.25, FaceResultMapper.INSTANCE.convert(new Gson().fromJson(answer("Male"), FaceplusDetectResult.class)).getBeauty(), 0);
  }

  @Test public void processorAgesMoreWithMoreYears() {
    Bitmap face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    face.eraseColor(Color.rgb(150, 200, 230));
    // Hair is the part of a radius-75 circle about (100, 75) above y 70; skin is the ellipse about
    // (100, 110) with half-axes 60 and 75.
    for (int y = 0; y < 200; y++) {
      for (int x = 0; x < 200; x++) {
        if (y < 70 && Math.hypot(x - 100, y - 75) < 75) face.setPixel(x, y, Color.rgb(60, 35, 20));
        else if (Math.hypot((x - 100) / 60.0, (y - 110) / 75.0) < 1) face.setPixel(x, y, Color.rgb(225, 170, 135));
      }
    }
    FaceDetectResult detect = FaceResultMapper.INSTANCE.convert(new Gson().fromJson(answer("Female"), FaceplusDetectResult.class));
    // The same face and detect result are processed with 20 and with 60, so only that argument
    // differs.
    Bitmap older = FaceImageProcessor.INSTANCE.process(RuntimeEnvironment.getApplication(), face, detect, 20);
    Bitmap oldest = FaceImageProcessor.INSTANCE.process(RuntimeEnvironment.getApplication(), face, detect, 60);
    assertNotSame(face, oldest);
    assertEquals(200, oldest.getWidth());
    assertEquals(200, oldest.getHeight());
    assertTrue(difference(face, older) > 0);
    // Processing with 60 must change the face more than twice as much as processing with 20.
    assertTrue(difference(face, oldest) > 2 * difference(face, older));
    // the cheek is less saturated and the hair lighter
    assertTrue(saturation(oldest.getPixel(55, 125)) < saturation(older.getPixel(55, 125)));
    assertTrue(saturation(older.getPixel(55, 125)) < saturation(face.getPixel(55, 125)));
    assertTrue(Color.red(oldest.getPixel(100, 20)) > Color.red(older.getPixel(100, 20)));
  }

  /**
   * Mean over all pixels of the summed absolute red, green and blue differences, from 0 to 765; b
   * must be at least as large as a.
   */
  static double difference(Bitmap a, Bitmap b) {
    long sum = 0;
    for (int y = 0; y < a.getHeight(); y++) {
      for (int x = 0; x < a.getWidth(); x++) {
        int p = a.getPixel(x, y);
        int q = b.getPixel(x, y);
        sum += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q)) + Math.abs(Color.blue(p) - Color.blue(q));
      }
    }
    return sum / (double) (a.getWidth() * a.getHeight());
  }

  /**
   * The HSV saturation, from 0 to 1.
   */
  private static float saturation(int color) {
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    return hsv[1];
  }
}
