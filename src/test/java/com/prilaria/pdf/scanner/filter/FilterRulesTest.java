/*
 * Applies each filter from FilterPresets by id to a two-tone test page through GPUImage and checks
 * its effect on sampled pixels of the middle row. setUp rebuilds the page and the preset list
 * before every test. apply looks the preset up, hands a BlackWhiteFilter the page itself, and then
 * renders.
 */
package com.prilaria.pdf.scanner.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.prilaria.pdf.scanner.LeApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/** Each filter of the strip does to a page what its name says. */
@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {

    private static final int DARK = Color.rgb(90, 40, 40);
    private static final int LIGHT = Color.rgb(180, 200, 160);
    private Bitmap source;

    @Before
    public void setUp() {
        // 20 x 10: a dark left half and a light right half
        source = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 10; y++) {
                source.setPixel(x, y, x < 10 ? DARK : LIGHT);
            }
        }
        FilterPresets.initFilters();
    }

    private Bitmap apply(int id) {
        for (FilterItem item : FilterPresets.filters) {
            if (item.id == id) {
                // Only the black-and-white filter is given the page directly; the others see it
                // only through GPUImage.
                if (item.filter instanceof BlackWhiteFilter) {
                    ((BlackWhiteFilter) item.filter).setBitmap(source);
                }
                GPUImage gpuImage = new GPUImage(LeApplication.getInstance());
                gpuImage.setImage(source);
                gpuImage.setFilter(item.filter);
                return gpuImage.getBitmapWithFilterApplied();
            }
        }
        throw new AssertionError("no filter " + id);
    }

    /**
     * Brightness as the plain mean of the three channels; for DARK, (90 + 40 + 40) / 3 = 56.
     */
    private static int lum(int c) {
        return (Color.red(c) + Color.green(c) + Color.blue(c)) / 3;
    }

    private static int lum(Bitmap b, int x) {
        // Samples row 5, the middle of the ten rows.
        return lum(b.getPixel(x, 5));
    }

    @Test
    public void originalAndGrayKeepOrGreyThePage() {
        // Filter 1 returns the page unchanged; filter 3 turns the dark half into an even grey
        // within 2 of 51.
        assertEquals(DARK, apply(1).getPixel(2, 5));
        int gray = apply(3).getPixel(2, 5);
        assertEquals(Color.red(gray), Color.green(gray));
        assertEquals(Color.green(gray), Color.blue(gray));
        assertTrue(Math.abs(Color.red(gray) - 51) <= 2);
    }

    @Test
    public void autoAndEnhanceStretchTheContrast() {
        Bitmap auto = apply(2);
        assertTrue(lum(auto, 2) < lum(DARK) && lum(auto, 17) > lum(LIGHT));
        Bitmap enhance = apply(6);
        assertTrue(lum(enhance, 2) < lum(auto, 2) && lum(enhance, 17) > lum(auto, 17));
        // sharpening: the dark side of the border is darker than the dark inside
        assertTrue(lum(enhance, 9) < lum(enhance, 2));
    }

    @Test
    public void blackWhiteThresholdsAtThePagesOwnBrightness() {
        Bitmap bw = apply(4);
        assertEquals(Color.BLACK, bw.getPixel(2, 5));
        assertEquals(Color.WHITE, bw.getPixel(17, 5));
    }

    @Test
    public void lightenRaisesEveryPixel() {
        Bitmap light = apply(5);
        assertTrue(lum(light, 2) > lum(DARK) && lum(light, 17) > lum(LIGHT));
    }

    @Test
    public void detectKeepsOnlyTheEdges() {
        Bitmap edges = apply(7);
        // The flat halves come out near black, while the border column turns bright.
        assertTrue(lum(edges, 2) < 10 && lum(edges, 17) < 10);
        assertTrue(lum(edges, 10) > 100);
    }
}
