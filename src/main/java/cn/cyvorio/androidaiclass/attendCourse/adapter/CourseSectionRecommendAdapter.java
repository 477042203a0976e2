/*
 * Binds recommended content cards, each with a rounded cover image, a title, and a type icon and
 * label chosen by contentType. Tapping a card opens its jump URL in the hybrid web view and logs a
 * click event. Each card's ExposureLayout is tagged with its item and logs an exposure event
 * through a listener registered with the fragment.
 */
package cn.cyvorio.androidaiclass.attendCourse.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.bean.section.RecommendInfo;
import cn.cyvorio.androidaiclass.widgets.ExposureLayout;

import com.solsabex.framework.app.adapter.SingleRecycleViewAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.holder.HashViewHolder;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.WebUtils;

public class CourseSectionRecommendAdapter extends SingleRecycleViewAdapter {
    /**
     * Used for inflation, for opening URLs and as the scope of exposure tracking.
     */
    private BaseUIFragment fragment;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((HashViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return buildHolder(group, i);
    }

    public CourseSectionRecommendAdapter(BaseUIFragment fragment) {
        // The fragment must already have a context when the adapter is built.
        super(fragment.getContext());
        this.fragment = fragment;
    }

    public HashViewHolder buildHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the inflater does not apply the root's layout_* attributes from the
        // XML.
        View root = View.inflate(fragment.getContext(), R.layout.course_section_recommend_item, null);
        HashViewHolder vh = new HashViewHolder(root);
        vh.registerView(R.id.image);
        vh.registerView(R.id.icon);
        vh.registerView(R.id.typeText);
        vh.registerView(R.id.title);
        vh.registerView(R.id.exposure_layout);
        return vh;
    }

    public void bindHolder(HashViewHolder vh, int i) {
        ImageView image = (ImageView) vh.findView(R.id.image);
        ImageView icon = (ImageView) vh.findView(R.id.icon);
        TextView type_text = (TextView) vh.findView(R.id.typeText);
        TextView title = (TextView) vh.findView(R.id.title);
        ExposureLayout exposureLayout = (ExposureLayout) vh.findView(R.id.exposure_layout);
        final RecommendInfo.RecommendItem item = ((RecommendInfo.RecommendItem) getItem(i));
        // Loads the cover into rounded corners, with default_image passed as the fallback.
        ImageFetcher.getInstance().displayWithDisplayer(item.coverUrl,
                new RoundedBitmapDisplayer(image, UIUtils.dip2px(10.0F), UIUtils.dip2px(10.0F), 0, 1.0F), R.drawable.default_image);

        title.setText(item.contentName);
        // Only content types 1 to 3 set the icon and label. Any other type shows no icon and
        // no label.
        if (item.contentType == 1) {
            icon.setImageResource(R.drawable.icon_everyone_learning_video);
            type_text.setText("轻课");
        } else if (item.contentType == 2) {
            icon.setImageResource(R.drawable.icon_everyone_learning_audio);
            type_text.setText("音频");
        } else if (item.contentType == 3) {
            icon.setImageResource(R.drawable.icon_everyone_learning_picture_book);
            type_text.setText("绘本");
        } else {
            icon.setImageDrawable(null);
            type_text.setText("");
        }

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is captured at bind time, so each tap opens the URL of the item the card is
                // currently showing.
                WebUtils.openHybridInMain(fragment, item.jumpUrl);
                BoxLogUtils.logEvent("hzxx3128");
            }
        });
        exposureLayout.setFragment(fragment);
        // The tag is reset on every bind, so a recycled layout reports the item it now shows; the
        // exposure callback receives this tag but logs only a fixed event.
        exposureLayout.setTag(item);
        exposureLayout.setExposureListener(fragment, new ExposureLayout.ExposureListener() {
            @Override
            public void onExposure(Object tag) {
                BoxLogUtils.logEvent("hzxx3127");
            }
        });
    }
}
