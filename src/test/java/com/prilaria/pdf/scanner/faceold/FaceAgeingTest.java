/*
 * Runs the face-ageing screens end to end under Robolectric. A drawn portrait goes through
 * CropActivity; the intent the crop starts builds FaceDetectActivity, and the intent that screen
 * starts builds FaceOlderResultActivity. Each next screen is created by hand because Robolectric
 * records started activities instead of launching them. Other tests open the detect or result
 * screen directly with saved images and extras, then check the share chooser, the retest result
 * and the error dialogs that send the user back to choose a photo.
 */
package com.prilaria.pdf.scanner.faceold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easyscanner.picpdf.R;
import com.prilaria.pdf.scanner.faceold.camera.CropActivity;
import com.prilaria.pdf.scanner.faceold.face.FaceDetectActivity;
import com.prilaria.pdf.scanner.faceold.face.FaceOlderResultActivity;
import com.prilaria.pdf.scanner.faceold.face.view.NumberScrollPicker;
import com.prilaria.pdf.scanner.faceold.facehelper.BitmapStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import localserver.LocalHttpsServer;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class FaceAgeingTest {

  @Test public void cropAndAgeAFace() throws Exception {
    // LocalHttpsServer is started before any screen of the flow is built.
    LocalHttpsServer.start();
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    CropActivity.start(caller, 5, photo(caller).getPath(), 1, 1, 101);
    CropActivity crop = Robolectric.buildActivity(CropActivity.class,
        shadowOf(caller).getNextStartedActivityForResult().intent).setup().visible().get();
    idle();
    ((PhotoView) crop.findViewById(R.id.photo_view)).setScale(1.3f, 160, 200, false);
    NumberScrollPicker picker = crop.findViewById(R.id.nsp_age);
    // "+60" is the last of five items
    picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, picker.getWidth() * 0.9f, 10, 0));
    crop.findViewById(R.id.iv_crop).performClick();
    // A second of looper time lets the crop finish and start the detect screen.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    FaceDetectActivity detect = Robolectric.buildActivity(FaceDetectActivity.class,
        shadowOf(crop).getNextStartedActivityForResult().intent).setup().get();
    // The age chosen on the picker reaches the detect screen, whose tip mentions 60.
    assertTrue(((TextView) detect.findViewById(R.id.tv_age_tip)).getText().toString().contains("60"));
    ShadowActivity.IntentForResult next = null;
    // Up to 300 rounds of idle, each with a 50 ms sleep, give the detect screen about 15 seconds
    // to start the result screen.
    for (int i = 0; i < 300 && next == null; i++) {
      idle();
      next = shadowOf(detect).getNextStartedActivityForResult();
    }
    assertNotNull(next);
    FaceOlderResultActivity result = Robolectric.buildActivity(FaceOlderResultActivity.class, next.intent).setup().get();
    assertEquals("60 Years Later", ((TextView) result.findViewById(R.id.tv_year_later)).getText().toString());
    Bitmap shown = ((RoundedBitmapDrawable) ((ImageView) result.findViewById(R.id.iv_avatar_1)).getDrawable()).getBitmap();
    Bitmap cropped = BitmapFactory.decodeFile(BitmapStore.getFirstFacePath(result));
    // The shown avatar has the cropped face's width, yet differs from it by more than 5 per pixel
    // on average (summed RGB differences), so ageing changed it.
    assertEquals(cropped.getWidth(), shown.getWidth());
    assertTrue(FaceRulesTest.difference(cropped, shown) > 5);
  }

  @Test public void shareTheResult() throws Exception {
    // FileProvider keeps the roots of the first data folder it saw; each test has its own.
    Field cache = FileProvider.class.getDeclaredField("sCache");
    cache.setAccessible(true);
    ((Map<?, ?>) cache.get(null)).clear();
    FaceOlderResultActivity result = resultScreen();
    // The title settings button opens a dialog whose share entry starts a chooser around an
    // ACTION_SEND intent.
    result.findViewById(R.id.title_settings).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    dialog.findViewById(R.id.tv_share).performClick();

    Intent chooser = shadowOf(result).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("com.easyscanner.picpdf.fileprovider", uri.getAuthority());
    // The shared image file exists under the share path and is not empty.
    assertTrue(new File(BitmapStore.getSharePath(result.getString(R.string.share_image))).length() > 0);
  }

  @Test public void retestAsksForAnotherPhoto() {
    FaceOlderResultActivity result = resultScreen();
    // Retest finishes the result screen with the choose-first flag.
    result.findViewById(R.id.tv_retest).performClick();
    assertChooseFirst(result);
  }

  @Test public void hidingTheBackKeepsTheShare() {
    FaceOlderResultActivity result = resultScreen();
    // Only the back button is hidden; the share entry stays visible.
    result.setBackVisible(false);
    assertEquals(View.GONE, result.findViewById(R.id.iv_back).getVisibility());
    assertEquals(View.VISIBLE, result.findViewById(R.id.title_settings).getVisibility());
  }

  @Test public void noNetworkShowsTheNetworkError() {
    Context app = app();
    // With a null active network the dialog is already there after setup, with no waiting loop.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    FaceDetectActivity detect = detectScreen(app);
    closeErrorDialog(detect, R.string.net_error);
  }

  @Test public void unreadablePictureAsksForAHumanFace() throws Exception {
    LocalHttpsServer.start();
    Context app = app();
    // Text bytes written to the first face path make the stored face undecodable.
    try (FileOutputStream out = new FileOutputStream(BitmapStore.getFirstFacePath(app))) {
      out.write("not a picture".getBytes("UTF-8"));
    }
    FaceDetectActivity detect = detectScreen(app);
    // This error dialog appears only after background work, so it is polled for up to 300 rounds.
    for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
      idle();
    }
    closeErrorDialog(detect, R.string.upload_human_face);
  }

  private static Context app() {
    return RuntimeEnvironment.getApplication();
  }

  /**
   * Builds the detect screen without the crop step, passing face type 5 and age 30 as extras.
   */
  private static FaceDetectActivity detectScreen(Context app) {
    Intent intent = new Intent(app, FaceDetectActivity.class);
    intent.putExtra(app.getString(R.string.extra_key_face_type), 5);
    intent.putExtra(app.getString(R.string.extra_key_chooose_age), 30);
    return Robolectric.buildActivity(FaceDetectActivity.class, intent).setup().get();
  }

  /**
   * Checks the latest alert's message, presses its negative button and expects the screen to close
   * asking for another photo.
   */
  private static void closeErrorDialog(FaceDetectActivity detect, int message) {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(detect.getString(message), shadowOf(dialog).getMessage().toString());
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    assertChooseFirst(detect);
  }

  /**
   * The caller is told to choose a photo first by a RESULT_OK intent whose choose_first extra is
   * true.
   */
  private static void assertChooseFirst(Activity activity) {
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(activity.getString(R.string.extra_key_choose_first), false));
  }

  /**
   * Saves a grey 100 x 100 square as the crop image and opens the result screen for age 40,
   * visible and idled so its views are laid out.
   */
  private static FaceOlderResultActivity resultScreen() {
    Context app = app();
    Bitmap aged = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    aged.eraseColor(Color.GRAY);
    BitmapStore.saveCropImage(app, aged);
    Intent intent = new Intent(app, FaceOlderResultActivity.class);
    intent.putExtra(app.getString(R.string.extra_key_chooose_age), 40);
    FaceOlderResultActivity result = Robolectric.buildActivity(FaceOlderResultActivity.class, intent).setup().visible().get();
    idle();
    return result;
  }

  /** A portrait: light background, dark hair, a skin-coloured face with eyes and a mouth. */
  private static File photo(Context context) throws Exception {
    // Shapes are drawn back to front: light blue background, the hair oval, the larger skin oval
    // over its lower part, two eyes and a red mouth.
    Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.rgb(150, 200, 230));
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.rgb(60, 35, 20));
    canvas.drawOval(130, 120, 350, 330, paint);
    paint.setColor(Color.rgb(225, 170, 135));
    canvas.drawOval(150, 180, 330, 440, paint);
    paint.setColor(Color.rgb(40, 30, 30));
    canvas.drawCircle(205, 280, 10, paint);
    canvas.drawCircle(275, 280, 10, paint);
    paint.setColor(Color.rgb(180, 60, 60));
    canvas.drawOval(205, 370, 275, 390, paint);
    // Saved as a full-quality PNG in the cache folder; its path is what CropActivity is given.
    File file = new File(context.getCacheDir(), "portrait.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }

  /**
   * Drains the main looper, then sleeps 50 ms of real time so worker threads can post their next
   * results.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
    try {
      Thread.sleep(50);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

}
