package cn.cyvorio.scanthing.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;

import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * A photo sent to be checked is turned upright by its EXIF orientation and scaled to the asked
 * width, but only when it is larger than the size setting allows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    @After
    public void resetSize() {
        ImageUtils.picCompressSize = 0;
    }

    private static File photo(String name, int width, int height, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        File file = new File(BaseApp.getAppContext().getFilesDir(), name);
        Files.write(file.toPath(), out.toByteArray());
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    @Test
    public void aLargePhotoIsTurnedUprightAndScaledASmallOneIsLeftAsItIs() throws Exception {
        File turned = photo("turned.jpg", 80, 40, ExifInterface.ORIENTATION_ROTATE_90);
        File flipped = photo("flipped.jpg", 80, 40, ExifInterface.ORIENTATION_FLIP_HORIZONTAL);
        assertEquals(90, ImageUtils.readExifRotation(turned.getPath()));
        assertEquals(270, ImageUtils.readExifRotation(photo("left.jpg", 8, 4, ExifInterface.ORIENTATION_ROTATE_270).getPath()));
        assertEquals(0, ImageUtils.readExifRotation(flipped.getPath()));

        // Over the limit (set here below any size): turned a quarter and scaled to width 20 before turning.
        ImageUtils.picCompressSize = -1;
        ImageUtils.compressImage(turned.getPath(), 20, 0);
        Bitmap upright = BitmapFactory.decodeFile(turned.getPath());
        assertEquals(10, upright.getWidth());
        assertEquals(20, upright.getHeight());

        // Within the limit: kept at its size and not turned.
        ImageUtils.picCompressSize = 300;
        ImageUtils.compressImage(flipped.getPath(), 20, 0);
        Bitmap kept = BitmapFactory.decodeFile(flipped.getPath());
        assertEquals(80, kept.getWidth());
        assertEquals(40, kept.getHeight());
    }
}
