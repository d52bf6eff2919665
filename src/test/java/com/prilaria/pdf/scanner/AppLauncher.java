/*
 * Boots the launcher screen under Robolectric with the local HTTPS server already running. It lets
 * the main looper run for about two seconds, then draws the decor view into a bitmap saved as a
 * PNG. It then walks the view tree, writing every visible, non-empty text to a file and to
 * standard output.
 */
package com.prilaria.pdf.scanner;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilaria.pdf.scanner.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The start: does the host's part under Robolectric. The application named by the manifest is
 * created, MainActivity is started as the launcher would, and the window is written to
 * target/home.png with the texts it shows in target/home.txt. Run: mvn -B -ntp test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
  @Test public void start() throws Exception {
    localserver.LocalHttpsServer.start();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    View root = activity.getWindow().getDecorView();
    // Twenty rounds of idling plus a 100 ms sleep give background threads about two seconds to
    // post their results. Each idle runs whatever was posted to the main thread before the
    // capture.
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(100);
    }
    // The bitmap takes the decor view's laid-out size, so setup() must already have measured the
    // window; a zero width or height would make createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File out = new File("target");
    out.mkdirs();
    try (FileOutputStream png = new FileOutputStream(new File(out, "home.png"))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
    }
    try (PrintWriter texts = new PrintWriter(new File(out, "home.txt"), "UTF-8")) {
      writeTexts(root, texts);
    }
  }

  private static void writeTexts(View view, PrintWriter texts) {
    // A hidden or gone view is skipped together with its whole subtree, so text inside an
    // invisible container never reaches the file.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.println(((TextView) view).getText());
      System.out.println(((TextView) view).getText());
    }
    // Children are visited depth first in index order, so the output lists texts in child-index
    // order.
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        writeTexts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }
}
