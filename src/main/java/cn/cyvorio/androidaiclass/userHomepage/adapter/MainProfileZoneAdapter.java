/*
 * Fills a RecyclerView with function entries of a profile panel, each showing an icon, a title and
 * a divider. Clicks on a row are handed to one OnLayoutClickListener, which the host must set
 * before any row is tapped.
 */
package cn.cyvorio.androidaiclass.userHomepage.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.userHomepage.bean.OnlineAiClassUserInfo;

import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseMultiItemQuickAdapter;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

/**
 * @Desc  面板功能列表
 */
public class MainProfileZoneAdapter extends BaseMultiItemQuickAdapter<OnlineAiClassUserInfo.FunctionItem, BaseViewHolder> {

    private OnLayoutClickListener onLayoutClickListener;


    /**
     * Passes null as the initial data to the base adapter.
     */
    public MainProfileZoneAdapter() {
        super(null);
    }


    /**
     * Every item type uses the same row layout.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup viewGroup, int i) {
        return new BaseViewHolder(mLayoutInflater.inflate(R.layout.layout_parent_zone, viewGroup, false));
    }



    @Override
    protected void convert(BaseViewHolder baseViewHolder, OnlineAiClassUserInfo.FunctionItem functionItem) {

        View layout_parent_zone = baseViewHolder.getView(R.id.layout_parent_zone);
        ImageView iconImg = baseViewHolder.getView(R.id.iv_parent_zone_img);
        TextView tvTitle = baseViewHolder.getView(R.id.tv_parent_zone_text);
        View view_mlayoutdivider = baseViewHolder.getView(R.id.divider);

        ImageFetcher.getInstance().display(functionItem.icon, iconImg, 0);
        tvTitle.setText(functionItem.name);

        // Only the last row hides its divider: with four items, the item found at index 3 gets
        // GONE and the others VISIBLE.
        view_mlayoutdivider.setVisibility(getData().indexOf(functionItem)==getItemCount()-1?View.GONE:View.VISIBLE);


        // The lambda captures this row's item, so the listener receives the entry that was tapped.
        layout_parent_zone.setOnClickListener(view1 -> {
            onLayoutClickListener.onLayoutClick(functionItem);
        });


    }



    public void setOnLayoutClickListener(OnLayoutClickListener onLayoutClickListener) {
        this.onLayoutClickListener = onLayoutClickListener;
    }

    /**
     * Callback that receives the function entry of a tapped row.
     */
    public interface OnLayoutClickListener {
        void onLayoutClick(OnlineAiClassUserInfo.FunctionItem moduleItem);
    }

}
