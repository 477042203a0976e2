/*
 * Shows a swipeable full-screen preview of a photo list passed in the arguments, opening at a
 * given photo. A check control adds or removes the current photo in the shared
 * SelectedItemCollection. Arguments are read in onCreateImpl and used in onViewCreatedImpl, so
 * items must be present by then. Each page change re-syncs the check control with the selection.
 * The apply and back buttons report to an optional OnCompleteListener and then close the fragment.
 */
package cn.cyvorio.scanthing.newalbum;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.newalbum.adapter.PreviewPagerAdapter;
import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;
import cn.cyvorio.scanthing.widget.CheckView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumPreviewFragment extends BaseUIFragment<BaseUIFragmentHelper> implements View.OnClickListener, ViewPager.OnPageChangeListener {

    protected SelectionSpec selectionSpec;
    protected ViewPager pager;
    protected TextView applyButton;
    protected TextView indexText;
    protected PreviewPagerAdapter pagerAdapter;
    private SelectionSpec spec;
    protected CheckView checkView;

    /**
     * Stays -1 until the initial photo is found in the list, and onPageSelected skips its sync
     * while it is -1.
     */
    protected int currentPage = -1;
    private String type;
    private ArrayList<PhotoInfos> items;
    private PhotoInfos initialItem;
    private SelectedItemCollection selectedItems;
    private int comeFrom;

    private OnCompleteListener completeListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        selectedItems = SelectedItemCollection.getInstance();
        if (getArguments() != null) {
            // The keys must match those written by AlbumFragment.showPreview.
            items = (ArrayList<PhotoInfos>) getArguments().getSerializable("extra_album_media");
            initialItem = (PhotoInfos) getArguments().getSerializable("extra_item");
            type = getArguments().getString("extra_type");
        }
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_album_preview, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        selectionSpec = SelectionSpec.getInstance();
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        applyButton = view.findViewById(R.id.button_apply);
        applyButton.setOnClickListener(this);

        comeFrom = selectionSpec.comeFrom;
        indexText = view.findViewById(R.id.tv_index);

        // Runs before the pager is set up; it uses only applyButton, indexText and selectionSpec,
        // which are all assigned above.
        updateState();

        pager = view.findViewById(R.id.pager);
        pagerAdapter = new PreviewPagerAdapter(getContext(), items);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        // If the initial photo is not in the list, the pager stays on page 0 and currentPage stays
        // -1.
        int index = items.indexOf(initialItem);
        if (index > -1) {
            pager.setCurrentItem(index, false);
            currentPage = index;
        }

        spec = SelectionSpec.getInstance();
        checkView = view.findViewById(R.id.check_view);
        checkView.setCountable(selectionSpec.countable);
        // In multi mode, tapping an unselected photo when the count already equals maxSelectable
        // (for example 3 of 3) shows a toast and changes nothing. Otherwise the photo is toggled,
        // with Integer.MIN_VALUE meaning unselected. In single mode, an empty selection takes the
        // photo, tapping a different photo logs an event and shows a toast, and tapping the chosen
        // photo clears it.
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoInfos item = items.get(pager.getCurrentItem());
                if (spec.maxSelectable > 1) {
                    if (!selectedItems.isSelected(item)) {
                        if (selectedItems.count() == spec.maxSelectable) {
                            ToastUtils.showShortToast(getContext(), "多张模式最多选择" + spec.maxSelectable + "张");
                            return;
                        }
                    }
                    if (selectedItems.checkedNumOf(item) == Integer.MIN_VALUE) {
                        selectedItems.add(item);
                        checkView.setCheckedNum(selectedItems.checkedNumOf(item));
                    } else {
                        selectedItems.remove(item);
                        checkView.setCheckedNum(Integer.MIN_VALUE);
                    }
                } else {
                    if (selectedItems.isEmpty()) {
                        selectedItems.add(item);
                        checkView.setChecked(true);
                    } else if (selectedItems.checkedNumOf(item) == Integer.MIN_VALUE) {
                        ToastUtils.showShortToast(getContext(), "当前仅支持上传一张图片");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("source", "1");
                        BoxLogUtils.logEvent("600308", map, false);
                    } else {
                        selectedItems.remove(item);
                        checkView.setChecked(false);
                    }
                }

                updateState();
            }
        });

        // Sets the initial check state as a number in countable mode or as a plain check
        // otherwise.
        if (selectionSpec.countable) {
            checkView.setCheckedNum(selectedItems.checkedNumOf(initialItem));
        } else {
            checkView.setChecked(selectedItems.isSelected(initialItem));
        }
    }

    /**
     * Apply is enabled only with a selection. The counter reads "count/max", for example "2/9",
     * and is hidden when only one photo may be chosen.
     */
    protected void updateState() {
        applyButton.setEnabled(!selectedItems.isEmpty());
        indexText.setText(selectedItems.count() + "/" + selectionSpec.maxSelectable);
        if (selectionSpec.maxSelectable == 1) {
            indexText.setVisibility(View.GONE);
        }
        if (comeFrom == 1) {
            applyButton.setText("确定提交");
        } else {
            applyButton.setText("确定");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_apply) {
            if (completeListener != null) {
                completeListener.onComplete();
                completeListener.onApply();
            }
            finish();
        } else if (id == R.id.iv_back) {
            if (completeListener != null) {
                completeListener.onCancel();
            }
            finish();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (currentPage != -1 && currentPage != position) {
            PhotoInfos media = items.get(position);
            if (selectionSpec.countable) {//计数模式
                int checkedNum = selectedItems.checkedNumOf(media);
                checkView.setCheckedNum(checkedNum);
                if (checkedNum > 0) {
                    checkView.setEnabled(true);
                } else {
                    checkView.setEnabled(!selectedItems.maxSelectableReached());
                }
            } else {//非计数模式
                boolean checked = selectedItems.isSelected(media);
                checkView.setChecked(checked);
                if (checked) {
                    checkView.setEnabled(true);
                } else {
                    checkView.setEnabled(!selectedItems.maxSelectableReached());
                }
            }
        }
        currentPage = position;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.completeListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface OnCompleteListener {
        void onComplete();

        void onApply();

        void onCancel();
    }
}
