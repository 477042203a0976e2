package cn.cyvorio.scanthing.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.solsabex.framework.config.FrameworkConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Sizes and margins of the check pages' views, and the question cut-outs saved for upload.
 */
public class ViewUtil {

    /** The screen's width in pixels. */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Makes the view widthRatio of the screen's width wide and heightRatio of that width high.
     */
    public static void resizeView(View view, float widthRatio, float heightRatio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (screenWidth * widthRatio);
        params.height = (int) (params.width * heightRatio);
        view.setLayoutParams(params);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Saves the bitmap as a JPEG named name in the folder dirName of the app's root folder.
     *
     * @return the file's path, or null when it could not be written
     */
    public static String saveBitmap(Bitmap bitmap, String name, String dirName) {
        File dir = new File(FrameworkConfig.getConfig().getAppRootDir(), dirName);
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
