/*
 * Checks the ImageFetcher singleton using Robolectric's native graphics, so bitmaps carry real
 * pixels. A listener stores each completion's bitmap and data, in that order, in results, and
 * waitForResult idles the main looper and sleeps until that list fills or about five seconds pass.
 * One test writes a 40 by 40 blue PNG, shows it through a RoundDisplayer given red and 4, and
 * checks the shown pixels. The other loads a missing file with a tag and expects a null bitmap
 * with the tag as its data.
 */
package com.solsabex.framework.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    private final List<Object> results = new ArrayList<>();

    private final ImageLoaderListener listener = new ImageLoaderListener() {
        @Override
        public void onProgressUpdate(String url, View view, int current, int total) {
        }

        @Override
        public void onLoadComplete(String url, Bitmap bitmap, Object data) {
            results.add(bitmap);
            // Each completion adds two entries: the bitmap at index 0 and the data at index 1.
            results.add(data);
        }
    };

    private void waitForResult() throws InterruptedException {
        // At most 500 rounds of 10 ms, ending early once a result arrives.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aFileIsShownCutToACircleWithItsRing() throws Exception {
        Bitmap blue = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        File file = new File(BaseApp.getAppContext().getCacheDir(), "blue.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument does not change the written pixels.
        blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageView view = new ImageView(BaseApp.getAppContext());

        ImageFetcher.getInstance().addListener(listener);
        ImageFetcher.getInstance().displayWithDisplayer("file://" + file.getAbsolutePath(),
                new RoundDisplayer(view, Color.RED, 4), 0);
        waitForResult();
        // The listener is removed because the fetcher is shared by the whole process.
        ImageFetcher.getInstance().removeListener(listener);

        // The listener gets the decoded 40-pixel bitmap, and the view as its data.
        assertEquals(40, ((Bitmap) results.get(0)).getWidth());
        assertSame(view, results.get(1));
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The centre (20,20) keeps the image colour, a pixel near the top edge (20,1) is the red
        // ring, and the corner (0,0) lies outside the circle and stays transparent.
        assertEquals(Color.BLUE, shown.getPixel(20, 20));
        assertEquals(Color.RED, shown.getPixel(20, 1));
        assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0));
    }

    @Test
    public void aMissingImageReportsNoBitmap() throws Exception {
        // Here the listener is passed with the call, and the tag string comes back as the
        // completion data.
        ImageFetcher.getInstance().displayWithTag("file:///nowhere/x.png", "page-3", listener);
        waitForResult();

        assertTrue(!results.isEmpty());
        // A file that does not exist completes with a null bitmap rather than no callback.
        assertNull(results.get(0));
        assertEquals("page-3", results.get(1));
    }
}
