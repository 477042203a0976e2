/*
 * Builds a zoomable ImageViewTouch for each page when the pager asks for it and removes it again
 * when the page is destroyed. The view itself serves as the page key, so isViewFromObject only has
 * to compare identities.
 */
package cn.cyvorio.scanthing.newalbum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;
import cn.cyvorio.scanthing.utils.ImageUtils;
import cn.cyvorio.scanthing.widget.photoView.ImageViewTouch;

import java.util.List;

/**
 * One page per photo of the album preview.
 */
public class PreviewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<PhotoInfos> items;

    public PreviewPagerAdapter(Context context, List<PhotoInfos> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives a pager with no pages.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is made for each page that is shown; views are not reused.
        ImageViewTouch image = new ImageViewTouch(context);
        ImageUtils.displayImage(items.get(position).path, image);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView in instantiateItem, because the object here is that same view.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
