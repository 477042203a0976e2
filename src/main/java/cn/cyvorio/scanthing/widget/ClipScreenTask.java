/*
 * Crops the area of scanView's source bitmap given by point on a background thread, scaled by the
 * view's currentScale. Then, on the main thread, it passes the crop to the view's screen-clip
 * listener or shows a short failure toast. scanView and point must be set before execute.
 */
package cn.cyvorio.scanthing.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import cn.cyvorio.scanthing.bean.Point;

import com.solsabex.framework.utils.ToastUtils;

class ClipScreenTask extends AsyncTask<Void, Void, Bitmap> {
    ScanCheckView scanView;
    Point point;

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            if (scanView.clipBitmap != null && !scanView.clipBitmap.isRecycled()) {
                scanView.clipBitmap.recycle();
            }
            // Cleared first so that any exception or out-of-memory error below returns null, which
            // onPostExecute treats as failure.
            scanView.clipBitmap = null;
            Matrix matrix = new Matrix();
            // 这里的缩放是用来切图的，故只需要缩放一下就行，与位置无关
            matrix.postScale(scanView.currentScale, scanView.currentScale);
            // With currentScale 1.5, a 200x100 px region comes back as a 300x150 bitmap.
            scanView.clipBitmap = Bitmap.createBitmap(scanView.sourceBitmap,
                    point.getPixelLeft(scanView.sourceBitmap.getWidth()), point.getPixelTop(scanView.sourceBitmap.getHeight()),
                    point.getPixelWidth(scanView.sourceBitmap.getWidth()), point.getPixelHeight(scanView.sourceBitmap.getHeight()), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return scanView.clipBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        if (result != null && scanView.screenClipListener != null) {
            scanView.screenClipListener.onScreenClip(result, point);
        } else {
            ToastUtils.showShortToast(scanView.contentView.getContext(), "截取屏幕失败");
        }
    }
}
