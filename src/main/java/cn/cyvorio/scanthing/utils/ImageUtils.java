/*
 * Helpers for the photo-check images: showing a file on an ImageView through the shared
 * ImageFetcher, shrinking a photo in place, writing raw bytes to a uniquely named JPEG in the
 * PhotoCheck directory, wiping that directory, and reading EXIF rotation. The two compress methods
 * share one recipe and differ only in the preference key and the cached threshold field they use;
 * both call readExifRotation before decoding. writeBytesToFile gets its target from
 * createImageFile and getPhotoDir, and clearPhotoDir removes that same directory through
 * deleteRecursively.
 */
package cn.cyvorio.scanthing.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import cn.cyvorio.scanthing.R;

import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.DirContext;
import com.solsabex.framework.utils.ImageFetcher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class ImageUtils {

    /**
     * Passed to ImageFetcher with every display call in this class.
     */
    public static final int placeholderResId = R.drawable.photo_no;

    public static void displayRoundedImage(String path, int radius, ImageView imageView) {
        ImageFetcher.getInstance().displayWithDisplayer("file://" + path, new RoundedBitmapDisplayer(imageView
                , com.solsabex.framework.utils.UIUtils.dip2px(radius)), placeholderResId);
    }

    public static void displayImage(String path, ImageView imageView) {
        ImageFetcher.getInstance().display("file://" + path, imageView, placeholderResId);
    }



    /**
     * Overwrites filePath and returns its absolute path. A full-quality JPEG encode into memory
     * measures the size; only above picCompressSize kilobytes is the bitmap rotated by the EXIF
     * angle, scaled to width and saved at quality 80, otherwise it is saved again at quality 100
     * without rotation.
     */
    public static String compressImage(String filePath, int width, int height) {
        int orientation = readExifRotation(filePath);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        // 0 means not loaded yet, so the preference (default 300) is read on first use and cached
        // in the static field.
        if (picCompressSize == 0) {
            picCompressSize = AppPreferences.getIntValue("pic_compress_size", 300);
        }
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Integer division rounds down: a 300.9 KB encode counts as 300 and is not above a 300
        // limit.
        if ((baos.toByteArray().length / 1024) > picCompressSize) {
            quality = 80;
            //缩放比函数
            Double f = width * 1.0 / bitmap.getWidth();
            Matrix matrix = new Matrix();
            // Rotation is applied before scaling, and createBitmap sizes the output to the
            // transformed bounds, so a 90-degree turn swaps width and height.
            matrix.postRotate(orientation);
            matrix.postScale(f.floatValue(), f.floatValue());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        }
        File compressFile = new File(filePath);
        FileOutputStream fos = null;
        // Write errors are swallowed, so the returned path is the same whether or not saving
        // succeeded.
        try {
            fos = new FileOutputStream(compressFile.getAbsolutePath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();

        } catch (Throwable ti) {

        } finally {
            try {
                fos.close();
            } catch (Throwable ti2) {

            }
        }

        // Frees the pixels of the bitmap that was written.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return compressFile.getAbsolutePath();
    }

    /**
     * Kilobyte threshold for compressImage, read from preferences on its first call.
     */
    public static int picCompressSize = 0;

    /**
     * Same steps as compressImage, with its own threshold read from a separate preference key and
     * cached in ocrPicCompressSize.
     */
    public static String compressImageForOcr(String filePath, int width, int height) {
        int orientation = readExifRotation(filePath);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (ocrPicCompressSize == 0) {
            ocrPicCompressSize = AppPreferences.getIntValue("ocr_chinese_pic_compress_size", 300);
        }
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if ((baos.toByteArray().length / 1024) > ocrPicCompressSize) {
            quality = 80;
            //缩放比函数
            Double f = width * 1.0 / bitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            matrix.postScale(f.floatValue(), f.floatValue());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        }
        File compressFile = new File(filePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(compressFile.getAbsolutePath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
        } catch (Throwable ti) {

        } finally {
            try {
                fos.close();
            } catch (Throwable ti2) {

            }
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return compressFile.getAbsolutePath();
    }

    public static int ocrPicCompressSize = 0;

    /**
     * Name is the index, "_img_", current millis and a four-digit random suffix from 0000 to 0999,
     * e.g. 2_img_<millis>_0417.jpg, so two calls in the same millisecond rarely collide.
     */
    private static File createImageFile(int index) {
        String timeStamp = index + "_img_" + System.currentTimeMillis() + "_" + new DecimalFormat(
                "0000").format((int) (Math.random() * 1000)) + ".jpg";
        File imagePath = new File(getPhotoDir(), timeStamp);
        return imagePath;
    }

    protected static String getPhotoDir() {
        File photoDir = DirContext.getDir(DirContext.getRootDir(), "PhotoCheck");
        return photoDir.toString();
    }


    /**
     * Copies bs into a new file in the photo directory through a 1 KB buffer and returns that
     * file, or null if an IOException occurs while writing; num becomes the file name prefix.
     */
    public static File writeBytesToFile(byte[] bs, int num) {

        BufferedInputStream inputStream = null;
        BufferedOutputStream outStream = null;
        File output = createImageFile(num);
        if (output == null) {
            return output;
        }
        // A leftover file with the same name is removed before writing.
        if (output.exists()) {
            output.delete();
        }
        byte buffer[] = new byte[1024];
        try {
            outStream = new BufferedOutputStream(new FileOutputStream(output));
            inputStream = new BufferedInputStream(new ByteArrayInputStream(bs));
            while (true) {
                int size = inputStream.read(buffer);
                if (size == -1)
                    break;
                outStream.write(buffer, 0, size);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return output;
    }

    public static void clearPhotoDir() {
        File dir = new File(ImageUtils.getPhotoDir());
        ImageUtils.deleteRecursively(dir);
    }

    /**
     * Returns quietly for null, missing or non-directory input; otherwise deletes files, recurses
     * into subdirectories, then removes the directory itself. Delete results are not checked, so
     * an entry that can't be removed leaves its parent in place.
     */
    public static void deleteRecursively(File dir) {

        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory())
                deleteRecursively(file);
        }
        dir.delete();

    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; normal, mirrored or missing tags
     * and read failures give 0.
     */
    public static int readExifRotation(String filePath) {
        int orientation = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return orientation;
    }
}
