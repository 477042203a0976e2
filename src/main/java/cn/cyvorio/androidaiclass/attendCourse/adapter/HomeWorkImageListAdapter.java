/*
 * Shows a three-column grid of homework images from a list of strings that are either URLs or
 * local file paths, where the literal entry "holder" stands for an add tile instead of an image.
 * Click handlers are wired once per holder and read the bound index from each view's tag. An image
 * tap opens the full-size viewer through the fragment, the delete badge asks for confirmation and
 * then removes the entry, and the add tile is reported to the operation listener. Removal mutates
 * the caller's list in place, and setItemSize triggers a full rebind so tiles pick up new
 * dimensions.
 */
package cn.cyvorio.androidaiclass.attendCourse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.WatchBigImageFragment;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.live.rtc.dialog.CommonDialog;
import com.solsabex.live.rtc.dialog.FrameDialog;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkImageListAdapter extends RecyclerView.Adapter<HomeWorkImageListAdapter.MyHolder> {

    private Context context;
    private List<String> imageUrls;
    private boolean deletable = false;
    private int itemWidth;
    private int itemSize;
    private int cornerRadius = 0;
    private ImageOperationListener operationListener;
    private BaseUIFragment fragment;

    public HomeWorkImageListAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        cornerRadius = UIUtils.dip2px(10.0F);
    }

    public void setFragment(BaseUIFragment fragment){
        this.fragment = fragment;
    }
    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void setItemSize(int width){
        // Splits the width into three cells after subtracting 24 dp, then makes the image 4 dp
        // smaller than its cell; where 24 dp is 72 px and 4 dp is 12 px, a width of 1080 gives
        // cells of 336 px and images of 324 px.
        itemWidth = (width - UIUtils.dip2px(24.0F)) / 3;
        itemSize = itemWidth - UIUtils.dip2px(4.0F);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.homework_image_list_item, viewGroup, false);
        MyHolder holder = new MyHolder(view);
        // The delete and image handlers read the position from the tag stored by onBindViewHolder,
        // so they act on the index of the latest bind rather than the one at creation.
        holder.deleteView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showDeleteDialog((Integer) v.getTag());
            }
        });
        holder.addView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (operationListener != null) {
                    operationListener.onAddClicked();
                }
            }
        });
        holder.imageView.setOnClickListener(new OnSingleClickListener(){
            @Override
            public void onSingleClick(View v) {
                openBigImage((Integer)v.getTag());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int i) {
        if (i < 0 || i >= imageUrls.size()) {
            return;
        }

        //图片
        String imageUrl = imageUrls.get(i);
        // Visibility is set on all three views in both branches because holders are recycled; the
        // placeholder shows only the add tile.
        if("holder".equals(imageUrl)){
            holder.deleteView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.addView.setVisibility(View.VISIBLE);
        }else{
            if(imageUrl.contains("http")){
                ImageFetcher.getInstance().displayWithDisplayer(imageUrl+"?x-oss-process=image/resize,m_fill,w_300,h_300", new RoundedBitmapDisplayer(holder.imageView, cornerRadius), R.drawable.homework_place_image);
            }else{
                ImageFetcher.getInstance().displayWithDisplayer("file://" + imageUrl, new RoundedBitmapDisplayer(holder.imageView, cornerRadius), R.drawable.homework_place_image);
            }
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setTag(i);
            //删除视图
            if (deletable) {
                holder.deleteView.setTag(i);
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.GONE);
            }
            holder.addView.setVisibility(View.GONE);
        }


        //修复Item视图大小
        if(itemSize != 0 && holder.imageView.getWidth() != itemSize){
            // Runs only after setItemSize has produced a nonzero size; a holder not yet laid out
            // reports width 0, so it always gets the new parameters. The cell becomes an itemWidth
            // square, and the image and add tile become centred itemSize squares.
            LinearLayout.LayoutParams paramsRoot = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            holder.contentLayout.setLayoutParams(paramsRoot);

            RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(itemSize, itemSize);
            paramsImage.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.imageView.setLayoutParams(paramsImage);

            RelativeLayout.LayoutParams paramsAdd = new RelativeLayout.LayoutParams(itemSize, itemSize);
            paramsAdd.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.addView.setLayoutParams(paramsAdd);
        }

    }

    private void removeImage(int position){
        // An out-of-range position leaves the list unchanged, yet the listener is still told that
        // an image was removed.
        if (position >= 0 && position < imageUrls.size()) {
            imageUrls.remove(position);
            notifyDataSetChanged();
        }
        if (operationListener != null) {
            operationListener.onImageRemoved();
        }
    }

    @Override
    public int getItemCount() {
        return imageUrls != null ? imageUrls.size() : 0;
    }

    public void setOperationListener(ImageOperationListener listener) {
        this.operationListener = listener;
    }

    /**
     * 打开大图查看
     */
    private void openBigImage(int position){
        if(fragment == null || imageUrls == null || imageUrls.size() <= 0){
            return;
        }
        List<String> urls = new ArrayList<>();
        // The placeholder is excluded by dropping the final element, so this requires "holder" to
        // be the last entry; the clicked position is passed on unchanged and stays valid because
        // every image comes before the placeholder.
        if(imageUrls.contains("holder")){
            urls.addAll(imageUrls.subList(0, imageUrls.size()-1));
        }else{
            urls.addAll(imageUrls);
        }
        WatchBigImageFragment.open(fragment, position, urls);
    }

    /**
     * 显示删除对话框
     */
    private void showDeleteDialog(final int position){
        if(fragment == null || fragment.getActivity() == null){
            return;
        }
        // If dialog creation returns null, nothing is shown and nothing is removed.
        final CommonDialog dialog = (CommonDialog)FrameDialog.createCompactDialog(fragment.getActivity(), CommonDialog.class, 20);
        if(dialog != null){
            dialog.showContent("确定删除？",
                    "删除后不可恢复，确定删除吗？",
                    "取消",
                    "确定",
                    new CommonDialog.OnCallBack() {
                        @Override
                        public void onLeftClick() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClick() {
                            removeImage(position);
                            dialog.dismiss();
                        }
                    });
            dialog.show(fragment);
        }
    }

    public interface ImageOperationListener {
        void onImageRemoved();
        void onAddClicked();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        FrameLayout addView;
        ImageView deleteView;
        RelativeLayout contentLayout;
        public MyHolder(View view) {
            super(view);
            contentLayout = view.findViewById(R.id.rl_content);
            imageView = view.findViewById(R.id.image);
            deleteView = view.findViewById(R.id.iv_delete);
            addView = view.findViewById(R.id.fl_add);
        }
    }
}
