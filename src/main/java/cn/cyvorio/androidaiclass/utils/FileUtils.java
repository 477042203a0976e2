/*
 * Saves a bitmap as a JPEG under the app's root directory, registers it with the system image
 * store and notifies the media scanner. Results are reported as short toasts posted through
 * UiThreadHandler, so saveBitmap can be called off the main thread. A null bitmap only shows the
 * failure toast. A failed compress or any exception also shows that toast, and the scan broadcast
 * is still sent afterward.
 */
package cn.cyvorio.androidaiclass.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.solsabex.framework.config.FrameworkConfig;
import com.solsabex.framework.utils.BaseFileUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils extends BaseFileUtils {

    /**
     * Holds the platform path separator from the system property; saveBitmap itself joins its path
     * with a literal "/".
     */
    public static final String fileSeparator = System.getProperty("file.separator");
    /**
     * Lowercase hex characters indexed by nibble value, so hexDigits[10] is 'a'.
     */
    public static char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static void saveBitmap(final String dirName, final Bitmap bitmap, final Context
            context) {
        if (bitmap != null) {
            // The inherited getFile resolves Pictures/dirName under the configured app root; for
            // example, "photo.jpg" gives .../Pictures/photo.jpg. dirName is also used below as the
            // image title.
            File file = getFile(FrameworkConfig.getFrameworkConfig().getAppRootDir()
                    , Environment.DIRECTORY_PICTURES + "/" + dirName);
            // Any existing file is deleted first, so the new JPEG replaces it.
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // Compresses as JPEG at quality 90; when compress returns false, an IOException is
                // thrown so the failure path below handles it.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // Adds the saved file to MediaStore with dirName as its title; a
                    // FileNotFoundException from this call lands in the first catch.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            file.getAbsolutePath(),
                            dirName, null);
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(context, "保存成功");
                        }
                    });

                } else {
                    throw new IOException("compress failed");
                }
            } catch (FileNotFoundException e) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(context, "保存失败");
                    }
                });
                e.printStackTrace();
            } catch (IOException e) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(context, "保存失败");
                    }
                });
                e.printStackTrace();
            } catch (Exception e) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(context, "保存失败");
                    }
                });
                e.printStackTrace();
            }
            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file.getAbsolutePath())));
        } else {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShortToast(context, "保存失败");
                }
            });
        }
    }
}
