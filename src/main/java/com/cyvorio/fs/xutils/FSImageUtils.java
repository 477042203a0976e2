package com.cyvorio.fs.xutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FSImageUtils {

    static final int JPEG_QUALITY = 80;

    public static String getPhotoCompresskDir() {
        return FSDirContext.getDir(FSDirContext.getImageDir(), "compress").getAbsolutePath();
    }

    /**
     * Writes the image, turned upright and scaled down to fit maxWidth x maxHeight, as a JPEG in
     * the compress folder and gives its path; the original path when it cannot be read or written.
     */
    public static String compressAndSaveBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return path;
        }
        int degrees = 0;
        try {
            degrees = new ExifInterface(path).getRotationDegrees();
        } catch (IOException e) {
            // no orientation to apply
        }
        boolean turned = degrees == 90 || degrees == 270;
        int width = turned ? options.outHeight : options.outWidth;
        int height = turned ? options.outWidth : options.outHeight;
        int sample = 1;
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        float scale = Math.min(1f, Math.min(maxWidth / (float) (turned ? bitmap.getHeight() : bitmap.getWidth()),
                maxHeight / (float) (turned ? bitmap.getWidth() : bitmap.getHeight())));
        if (degrees != 0 || scale < 1f) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            matrix.postScale(scale, scale);
            Bitmap turnedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (turnedBitmap != bitmap) {
                bitmap.recycle();
                bitmap = turnedBitmap;
            }
        }
        File out = new File(getPhotoCompresskDir(), System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        } finally {
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // written already
                }
            }
        }
    }
}
