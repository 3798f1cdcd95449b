/*
 * Tests BitmapImage's save and resize helpers with real pixel data. solid() builds an all-black
 * ARGB bitmap, so any bright pixel after a save was drawn by the save itself. The tests cover
 * scaling a saved landscape and portrait image into 600 by 800 bounds, the stamped save drawing
 * its text in the bottom right, and a save to an unwritable path returning false without creating
 * a file.
 */
package com.valtalix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapImageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Bitmap solid(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    @Test
    public void savedPhotosAreScaledIntoTheBoundsKeepingTheirShape() throws Exception {
        File landscape = tmp.newFile("landscape.jpg");
        File portrait = tmp.newFile("portrait.jpg");
        assertTrue(BitmapImage.saveBitmap(solid(2000, 1000), landscape, false));
        assertTrue(BitmapImage.saveBitmap(solid(1000, 2000), portrait, true));

        // changeSize(path, height bound, width bound): both fit 600 high by 800 wide, turned
        // upright to fit and turned back.
        Bitmap wide = BitmapImage.changeSize(landscape.getPath(), 600, 800);
        Bitmap tall = BitmapImage.changeSize(portrait.getPath(), 600, 800);
        // Landscape 2000x1000 is bounded by the 800 width: scale 0.4 gives 800x400. Portrait
        // 1000x2000 is bounded by the 600 height: scale 0.3 gives 300x600.
        assertEquals(800, wide.getWidth());
        assertEquals(400, wide.getHeight());
        assertEquals(300, tall.getWidth());
        assertEquals(600, tall.getHeight());
    }

    @Test
    public void theStampedSaveDrawsTheDateNearTheBottomRightCorner() throws Exception {
        File photo = tmp.newFile("photo.jpg");

        // This overload takes Resources and stamps the date on the image while keeping its
        // 1000x800 size.
        assertTrue(BitmapImage.saveBitmap(solid(1000, 800), photo,
                RuntimeEnvironment.getApplication().getResources(), false));

        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(1000, saved.getWidth());
        assertEquals(800, saved.getHeight());
        // The white text starts at (880, 770), its baseline; the rest of the photo stays black.
        assertTrue(brightPixels(saved, 875, 755, 1000, 775) > 20);
        // Everything above and left of the stamp must stay black.
        assertEquals(0, brightPixels(saved, 0, 0, 860, 740));
    }

    @Test
    public void aSaveThatCannotWriteReportsFalse() {
        // The "missing" directory is never created, so the write cannot succeed.
        File missingDir = new File(tmp.getRoot(), "missing/photo.jpg");

        assertFalse(BitmapImage.saveBitmap(solid(10, 10), missingDir, false));
        assertFalse(missingDir.exists());
    }

    private static int brightPixels(Bitmap bitmap, int left, int top, int right, int bottom) {
        int count = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                // The red channel above 128 counts as bright, which is enough because the
                // background is black and the text white.
                if (Color.red(bitmap.getPixel(x, y)) > 128) {
                    count++;
                }
            }
        }
        return count;
    }
}
