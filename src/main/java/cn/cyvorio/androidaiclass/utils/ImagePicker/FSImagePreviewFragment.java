/*
 * Shows a swipeable full-screen preview of a list of images and lets the user confirm the
 * selection, toggle the original-image option or remove images. onCreateImpl reads the list, start
 * index, origin flag and source code from the arguments. If no list was passed, it falls back to
 * the picker singleton's selected images in view-only mode. onViewCreatedImpl then wires the
 * pager, buttons and title. currentIndex is shared state: the page listener writes it, while the
 * delete handler and the title read it. imageList is read by both the adapter and the handlers, so
 * a change to it must be followed by notifyDataSetChanged.
 */
package cn.cyvorio.androidaiclass.utils.ImagePicker;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.utils.ActionUtils;
import cn.cyvorio.androidaiclass.utils.ImagePicker.bean.FSImageItem;
import cn.cyvorio.androidaiclass.utils.ImagePicker.views.FSCheckView;
import cn.cyvorio.androidaiclass.utils.ImagePicker.views.FSTouchImageView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageFetcher;

import java.util.List;

public class FSImagePreviewFragment extends BaseUIFragment {
    /**
     * Kept as a field so the delete handler can tell the pager to rebuild its pages.
     */
    TouchImageAdapter pagerAdapter;
    /** 图片集合 */
    private List<FSImageItem> imageList;
    /** 标题 */
    @AttachViewStrId("tv_title_count")
    private TextView titleCount;

    /** 标题栏回退按钮 */
    @AttachViewStrId("btn_backpress")
    private ImageView backButton;
    /** 删除按钮 */
    @AttachViewStrId("btn_delete")
    private ImageView deleteButton;
    /** 预览管理器 */
    @AttachViewStrId("pre_viewpager")
    private ViewPager previewPager;
    /** 完成 */
    @AttachViewStrId("btn_ok")
    private TextView okButton;
    /** 原图 */
    @AttachViewStrId("rl_origin")
    private RelativeLayout originLayout;
    /** 当前图片索引 */
    private int currentIndex;
    /** 是否只预览 */
    private boolean viewOnly;
    /** 勾选 */
    @AttachViewStrId("iv_img_origin")
    private FSCheckView originCheck;
    /** 是否选中过原图 */
    private boolean originChecked;
    /** 选择来源：1、2 显示完成按钮文字，3 隐藏原图选项 */
    private int selectFrom;
    /**
     * "select_from" defaults to 2 when absent. The other keys fall back to the Bundle defaults of
     * null, 0 and false. Setting viewOnly here later decides whether the OK button or the delete
     * button is active.
     */
    @Override
    public void onCreateImpl(Bundle savedInsatnce) {
        super.onCreateImpl(savedInsatnce);
        Bundle bundle = getArguments();
        if(bundle!=null){
            imageList = bundle.getParcelableArrayList("param_pic_list");
            currentIndex = bundle.getInt("param_pic_index");
            originChecked = bundle.getBoolean("is_origin");
            selectFrom = bundle.getInt("select_from", 2);
        }
        if(imageList==null){
            imageList = FSImagePicker.getInstance().getSelectedImages();
            viewOnly = true;
        }

        if(imageList==null)
            finish();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInsatnce) {
        return View.inflate(getActivity(), R.layout.fs_layout_image_preview, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInsatnce) {
        super.onViewCreatedImpl(view, savedInsatnce);
        pagerAdapter = new TouchImageAdapter();
        previewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so the pager has a page count for the requested index. Passing
        // false jumps straight to the page without scroll animation.
        previewPager.setCurrentItem(currentIndex, false);
        previewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeping currentIndex in step with the visible page is what makes delete act on
                // the image the user sees.
                currentIndex = position;
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Selection mode shows OK and hides delete. View-only mode hides OK and leaves delete at
        // its layout visibility, only attaching its listener.
        if(!viewOnly){
            okButton.setVisibility(View.VISIBLE);
            okButton.setOnClickListener(clickListener);
            deleteButton.setVisibility(View.GONE);
        }else{
            okButton.setVisibility(View.GONE);
            deleteButton.setOnClickListener(clickListener);
        }
        backButton.setOnClickListener(clickListener);

        // For source 3 the origin row is hidden and originCheck is never set from originChecked.
        // Its state is still what OK and delete pass to setUseOrigin.
        if (selectFrom == 3) {
            originLayout.setVisibility(View.GONE);
        } else {
            originCheck.setOnClickListener(clickListener);
            originCheck.setChecked(originChecked);
            originLayout.setOnClickListener(clickListener);
        }
        updateTitle();
    }

    private void updateTitle(){
        // The position is 1-based, so index 0 of 5 images shows "1/5".
        titleCount.setText((currentIndex + 1) + "/" + imageList.size());
        if (!viewOnly) {
            // Both texts are formatted with the current count and the picker's limit. In selection
            // mode any other source hides OK, even though onViewCreatedImpl showed it.
            if (selectFrom == 2) {
                okButton.setText(getResources().getString(R.string.select_complete, imageList.size(), FSImagePicker.getInstance().getSelectLimit()));
            }else if(selectFrom == 1){
                okButton.setText(getResources().getString(R.string.select_complete_send, imageList.size(), FSImagePicker.getInstance().getSelectLimit()));
            }else{
                okButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        return new Class[]{FSImageGridFrameFragment.class, FSImagesGridFragment.class};
    }

    /** 按钮点击事件 */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row and the checkbox both toggle the same check, and each new state is reported
            // through ActionUtils.
            if (v.getId() == R.id.rl_origin || v.getId() == R.id.iv_img_origin) {
                //选中原图
                if(originCheck.isChecked()){
                    originCheck.setChecked(false);
                }else{
                    originCheck.setChecked(true);
                }
                ActionUtils.notifyOriginChecked(FSImagePreviewFragment.this, originCheck.isChecked());
            } else if (v.getId() == R.id.btn_delete) {
                //删除当前项
                FSImagePicker.getInstance().removeSelectedImageItem(currentIndex, imageList.get(currentIndex));
                FSImagePicker.getInstance().setUseOrigin(originCheck.isChecked());
                // The item is read at currentIndex before the list removal, so the picker is told
                // about the image being deleted and not its neighbour.
                FSImagePicker.getInstance().notifyImageRemoved(imageList.get(currentIndex));
                imageList.remove(imageList.get(currentIndex));
                // Pulls the index back when the last page was removed. For example, deleting index
                // 2 of 3 leaves size 2, so the index becomes 1. If the list is emptied at index 0,
                // the index stays 0 and the fragment finishes below.
                if (currentIndex > 0 && currentIndex >= imageList.size()) {
                    currentIndex = imageList.size() - 1;
                }
                // Rebuilds every page, because getItemPosition reports POSITION_NONE.
                pagerAdapter.notifyDataSetChanged();
                updateTitle();

                if(imageList.size() == 0){
                    finish();
                }
            } else if (v.getId() == R.id.btn_backpress) {
                    finish();

            } else if (v.getId() == R.id.btn_ok) {
                //确认
                ActionUtils.notifyPreviewConfirmed(FSImagePreviewFragment.this);
                // The origin choice is stored on the picker after the confirm notification and
                // before the fragment closes.
                FSImagePicker.getInstance().setUseOrigin(originCheck.isChecked());
                finish();

            }
        }
    };

    /**
     * One page per entry of imageList, read live so deletions are reflected after a data-set
     * change.
     */
    class TouchImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(getActivity(), R.layout.fs_layout_preview_img_item, null);
            final FSTouchImageView imgItem = (FSTouchImageView)view.findViewById(R.id.touch_img);
            if(imageList.get(position).getPath().startsWith("http")){
                ImageFetcher.getInstance().display(imageList.get(position).getPath(), imgItem,
                        R.drawable.default_img);
            }else{
                ImageFetcher.getInstance().display("file://" + imageList.get(position).getPath(), imgItem,
                        R.drawable.default_img);
            }

            // All three callbacks return false, so taps are reported as not consumed.
            imgItem.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
            // The inflated page is returned as its own key, which isViewFromObject matches by
            // identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as gone on notifyDataSetChanged. After a
            // delete, pages are recreated from the shortened list instead of keeping stale images.
            return POSITION_NONE;
        }

    }
}
