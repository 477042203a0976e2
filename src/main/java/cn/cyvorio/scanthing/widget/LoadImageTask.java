/*
 * Decodes a bitmap for scanView in the background, from resource resId when url is empty and
 * otherwise through ImageFetcher. On the main thread it then clears the view's overlays and point
 * map and shows the image with points and no number label.
 */
package cn.cyvorio.scanthing.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.solsabex.framework.utils.ImageFetcher;

import java.util.List;

class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {

    String url;
    int resId;
    List points;
    ScanCheckView scanView;

    @Override
    protected Bitmap doInBackground(Void... params) {
        if (TextUtils.isEmpty(url)) {
            return BitmapFactory.decodeResource(scanView.resources, resId);
        } else {
            return ImageFetcher.getInstance().loadBitmap(url);
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        scanView.removeAllViews();
        scanView.pointViews.clear();
        // A null result leaves the view emptied.
        if (result != null) {
            scanView.showImage(result, points, "");
        }
    }

}
