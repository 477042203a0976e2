/*
 * Shows each correction-record detail as one page of a ViewPager, and each page holds a
 * ScanCheckView that loads the page picture together with its marked points. Pages come from the
 * list handed to setItems, and the view built for a page is itself the key returned to the pager.
 * The pager's setPrimaryItem call records which page is on screen, and highlightPoint then
 * refreshes a point on that page only. Point clicks from any page are passed on to the one
 * listener set here.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.OnlineOcrCorrectRecordInfo;
import cn.cyvorio.scanthing.bean.Point;
import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;
import cn.cyvorio.scanthing.widget.ScanCheckView;

import java.util.ArrayList;

public class OcrCheckDetailPagerAdapter extends PagerAdapter {

    /**
     * Receives the points and the position that a page's ScanCheckView reports when a point is
     * clicked.
     */
    public interface OnPointClipListener {

        void onPointClip(ArrayList<OcrCheckResultPointInfo> pointInfos, int position);
    }

    private OnPointClipListener listener;

    public void setOnPointClipListener(OnPointClipListener listener) {
        this.listener = listener;
    }

    private ArrayList<OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo> items;
    private View currentView;
    private Context context;


    public OcrCheckDetailPagerAdapter(Context context){
        this.context = context;
    }

    public void setItems(ArrayList<OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager has no page to build from it.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(context, R.layout.layout_photo_check_result, null);
        ScanCheckView picView = (ScanCheckView) view.findViewById(R.id.id_result_pic);
        OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo record = items.get(position);
        // A page without a record or picture URL is still added, just with nothing loaded into it.
        if (record != null && !TextUtils.isEmpty(record.picUrl)) {
            picView.loadUrl(record.picUrl, record.points);
        }
        picView.setOnPointClipListener(new ScanCheckView.OnPointClipListener() {
            @Override
            public void onPointClip(ArrayList<OcrCheckResultPointInfo> pointInfos, int position) {
                if (listener != null) {
                    listener.onPointClip(pointInfos, position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Remembered so that highlightPoint acts on the page now shown; it stays null until the
        // pager first sets a primary item.
        currentView = (View) object;
    }

    public void highlightPoint(Point point) {
        if (currentView != null) {
            ((ScanCheckView)currentView.findViewById(R.id.id_result_pic)).refreshPoint(point);
        }
    }
}
