/*
 * Builds a three-column grid of the picker's pictures and fills it once the local data source
 * reports its image sets. onViewCreatedImpl wires the grid to a GridAdapter, sends taps either to
 * the picker's camera or to the listener set through setOnItemClickListener, and then starts the
 * load. The load callback stores the sets in the shared FSImagePicker, picks the first set and
 * copies its pictures into images. GridAdapter reads images and the picker's camera and
 * select-mode settings on every call.
 */
package cn.cyvorio.androidaiclass.utils.ImagePicker;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.utils.ImagePicker.bean.FSImageItem;
import cn.cyvorio.androidaiclass.utils.ImagePicker.bean.FSImageSet;
import cn.cyvorio.androidaiclass.utils.ImagePicker.data.FSOnImagesLoadedListener;
import cn.cyvorio.androidaiclass.utils.ImagePicker.data.impl.FSLocalDataSource;
import cn.cyvorio.androidaiclass.utils.ImagePicker.views.FSSquareLayout;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid of the device's pictures, newest first, three to a row, inside
 * {@link FSImageGridFrameFragment}. With the camera cell shown, it comes first and opens the
 * camera; taps on pictures go to the frame's listener at their grid position. In multi-select mode
 * each picture has a box that adds it to or drops it from the picker's selection, up to the limit.
 */
public class FSImagesGridFragment extends BaseUIFragment {

    /**
     * Id passed to the local data source's loadImages.
     */
    private static final int LOADER_ID = 1;
    private static final int REQUEST_CAMERA = 1001;

    /**
     * The current set's pictures in grid order, without the camera cell; both the adapter and the
     * checkbox handler index into this list.
     */
    private final List<FSImageItem> images = new ArrayList<>();
    private FSImagePicker imagePicker;
    private GridAdapter adapter;
    /**
     * Receives taps on picture cells; while it is null, those taps are dropped.
     */
    private AdapterView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(3);
        // Two density-independent pixels, converted to pixels and truncated: a density of 2.625
        // gives 5.25 and so 5 px between cells.
        int spacing = (int) (2 * getResources().getDisplayMetrics().density);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        return gridView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Fetched before the adapter is built, since every adapter call reads the picker's
        // settings.
        imagePicker = FSImagePicker.getInstance();
        GridView gridView = (GridView) view;
        adapter = new GridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Position 0 is the camera only while the camera cell is shown. The position
                // handed on to the listener is the grid position as it stands, so it counts the
                // camera cell when that cell is shown.
                if (imagePicker.isShowCameraItem() && position == 0) {
                    imagePicker.openCamera(FSImagesGridFragment.this, REQUEST_CAMERA);
                } else if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, itemView, position, id);
                }
            }
        });
        // Until the callback runs, images is empty and the grid shows at most the camera cell.
        new FSLocalDataSource(getActivity(), 1).loadImages(LOADER_ID, new FSOnImagesLoadedListener() {
            @Override
            public void onImagesLoaded(List<FSImageSet> imageSetList) {
                imagePicker.setImageSets(imageSetList);
                // Index 0 must be set before getCurrentImages is read, so that the first set's
                // pictures are taken.
                imagePicker.setCurrentSetIndex(0);
                images.clear();
                // With no sets at all, getCurrentImages is not read and the grid keeps only the
                // camera cell, if it is shown.
                if (!imageSetList.isEmpty()) {
                    images.addAll(imagePicker.getCurrentImages());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Maps grid positions to pictures by shifting past the camera cell, which takes position 0
     * when shown.
     */
    private class GridAdapter extends BaseAdapter {

        private int cameraCells() {
            return imagePicker.isShowCameraItem() ? 1 : 0;
        }

        @Override
        public int getCount() {
            return images.size() + cameraCells();
        }

        @Override
        public Object getItem(int position) {
            // With the camera cell shown, position 0 yields null and position 3 yields
            // images.get(2); without it, positions map straight onto images.
            return position < cameraCells() ? null : images.get(position - cameraCells());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FSSquareLayout cell = new FSSquareLayout(getActivity(), null);
            final FSImageItem item = (FSImageItem) getItem(position);
            // A null item marks the camera cell, which gets a grey label that fills the square
            // instead of a picture.
            if (item == null) {
                TextView camera = new TextView(getActivity());
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                camera.setTextColor(Color.WHITE);
                camera.setBackgroundColor(Color.rgb(0x55, 0x55, 0x55));
                cell.addView(camera, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return cell;
            }
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(imageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageFetcher.getInstance().display("file://" + item.getPath(), imageView, R.drawable.default_img);
            // Checkboxes are added only when the select mode is 1; otherwise the cell holds the
            // picture alone.
            if (imagePicker.getSelectMode() == 1) {
                final CheckBox checkBox = new CheckBox(getActivity());
                // Each rebuild of the cell reads the checked state back from the picker's
                // selection.
                checkBox.setChecked(imagePicker.getSelectedImages().contains(item));
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is the picture's place in images, that is, without the camera
                        // cell.
                        int index = images.indexOf(item);
                        // The CheckBox has already toggled itself by the time onClick runs, so
                        // unchecked here means the user just cleared it.
                        if (!checkBox.isChecked()) {
                            imagePicker.removeSelectedImageItem(index, item);
                        } else if (imagePicker.getSelectedCount() >= imagePicker.getSelectLimit()) {
                            checkBox.setChecked(false);
                            Toast.makeText(getActivity(), "最多选择" + imagePicker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
                        } else {
                            imagePicker.addSelectedImageItem(index, item);
                        }
                    }
                });
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                cell.addView(checkBox, params);
            }
            return cell;
        }
    }
}
