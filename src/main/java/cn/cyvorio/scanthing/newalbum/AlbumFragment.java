/*
 * Lets the user pick images from the device gallery. A background task reads JPEG, PNG, HEIF and
 * HEIC rows from MediaStore, groups readable files by parent folder plus an all-photos bucket, and
 * swaps the result into the album list and photo grid on the main thread. The fragment toggles
 * between an album-list view and a photo-grid view with a slide-out/slide-in animation. Selection
 * lives in the SelectedItemCollection singleton, which is shared with the grid adapter and the
 * preview fragment and reset on destroy. Apply, cancel, the back key and preview outcomes are
 * reported to an optional OnCompleteListener, and loading waits until the storage permission is
 * held or granted.
 */
package cn.cyvorio.scanthing.newalbum;

import android.Manifest;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.newalbum.adapter.AlbumMediaAdapter;
import cn.cyvorio.scanthing.newalbum.adapter.PhotoMediaAdapter;
import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;
import cn.cyvorio.scanthing.utils.UIUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Receives the grid adapter's check-state callback, which refreshes the buttons, and its
 * media-click callback, which opens the preview on the clicked photo.
 */
public class AlbumFragment extends BaseUIFragment<BaseUIFragmentHelper> implements View.OnClickListener,
        PhotoMediaAdapter.CheckStateListener, PhotoMediaAdapter.OnMediaClickListener {
    private static final int MODE_ALBUM = 0;
    private static final int MODE_IMAGE = 1;
    /**
     * Written by switchMode and starts in album mode, matching the initial visibility that
     * onViewCreatedImpl sets.
     */
    private int mode = 0;

    /**
     * The singleton outlives this fragment, so onDestroyImpl resets it before the next picker
     * session.
     */
    private SelectedItemCollection selectedItems;
    private SelectionSpec selectionSpec;
    private RecyclerView gridRecyclerView;
    private RecyclerView albumRecyclerView;
    private TextView previewButton;
    private TextView applyButton;
    private PhotoMediaAdapter photoAdapter;
    private AlbumMediaAdapter albumAdapter;
    private View bottomToolbar;
    private View emptyView;
    private View mainContent;
    private View backView;
    private View cancelView;
    /**
     * Copied once from the spec. It is sent as the "function" value of logged events and passed to
     * the preview's arguments.
     */
    private int comeFrom;
    /**
     * Fetched in onCreateImpl. The listener registered on its observer in onViewCreatedImpl is
     * removed again in onDestroyImpl.
     */
    private PermissionService permissionService;

    private OnCompleteListener completeListener;

    /**
     * Handed to photoAdapter at construction and used as the preview list when a grid item is
     * clicked.
     */
    private ArrayList<PhotoInfos> photos = new ArrayList<>();
    /**
     * albumNames and albumPhotos are shared by reference with AlbumMediaAdapter, so onPostExecute
     * changes them in place (clear, then addAll/putAll) rather than replacing them.
     */
    private ArrayList<String> albumNames = new ArrayList<>();
    private HashMap<String, ArrayList<PhotoInfos>> albumPhotos = new HashMap<>();
    /**
     * The cursor code reads these by index: 0 is the file path and 1 is the date-added value.
     */
    private String[] queryColumns = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };

    /**
     * Kept so onDestroyImpl can cancel a load that is still running.
     */
    private AsyncTask<Void, Void, List<String>> loadTask;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        permissionService = (PermissionService) getSystemService("service_permission");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_album, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        selectionSpec = SelectionSpec.getInstance();
        // Read once here; later changes to the spec do not reach this fragment.
        comeFrom = selectionSpec.comeFrom;

        selectedItems = SelectedItemCollection.getInstance();

        // 最大可选择数量大于1 -> 多张(2)，否则 -> 单张(1)
        selectedItems.setCollectionType(selectionSpec.maxSelectable > 1 ? 2 : 1);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(selectionSpec.maxSelectable > 1 ? "检查多张" : "检查单张");

        previewButton = view.findViewById(R.id.button_preview);
        applyButton = view.findViewById(R.id.button_apply);
        previewButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        // Called before most views are looked up. This is safe only because it touches just the
        // two buttons and selectedItems, which are all assigned above.
        updateButtons();
        emptyView = view.findViewById(R.id.empty_view);

        view.findViewById(R.id.iv_back).setOnClickListener(this);
        backView = view.findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        cancelView = view.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        bottomToolbar = view.findViewById(R.id.bottom_toolbar);
        mainContent = view.findViewById(R.id.id_main_content_ll);

        gridRecyclerView = view.findViewById(R.id.recyclerview);
        gridRecyclerView.setHasFixedSize(true);

        albumRecyclerView = view.findViewById(R.id.id_album_rv);
        albumRecyclerView.setHasFixedSize(true);
        int spanCount;
        // Shadows the field with the same singleton instance.
        SelectionSpec selectionSpec = SelectionSpec.getInstance();
        // A positive expected cell size makes UIUtils derive the column count from the screen;
        // otherwise the fixed spanCount from the spec is used.
        if (selectionSpec.gridExpectedSize > 0) {
            spanCount = UIUtils.getSpanCount(getContext(), selectionSpec.gridExpectedSize);
        } else {
            spanCount = selectionSpec.spanCount;
        }
        gridRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        int spacing = getResources().getDimensionPixelSize(R.dimen.media_grid_spacing);
        // With includeEdge false, spacing appears only between cells. For example, with 4 columns
        // and 8px spacing the left/right insets per column are 0/6, 2/4, 4/2 and 6/0, so each gap
        // adds up to 8px. Rows after the first get an 8px top inset.
        gridRecyclerView.addItemDecoration(new MediaGridInset(spanCount, spacing, false));
        photoAdapter = new PhotoMediaAdapter(getContext(), photos, selectedItems, gridRecyclerView);
        photoAdapter.registerCheckStateListener((PhotoMediaAdapter.CheckStateListener) this);
        photoAdapter.registerOnMediaClickListener((PhotoMediaAdapter.OnMediaClickListener) this);
        gridRecyclerView.setAdapter(photoAdapter);

        albumRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        albumAdapter = new AlbumMediaAdapter(getContext(), albumNames, albumPhotos);
        albumRecyclerView.setAdapter(albumAdapter);

        // Folder lists are created only when a photo is added, so a clicked folder is non-empty.
        // The grid is scrolled to the last item of the sorted list.
        albumAdapter.setOnItemClickListener(new AlbumMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String albumName) {
                switchMode(MODE_IMAGE);
                ArrayList<PhotoInfos> list = albumPhotos.get(albumName);
                photoAdapter.setData(list);
                gridRecyclerView.scrollToPosition(list.size() - 1);
            }
        });

        // The all-photos entry is added before any load, so it is always first in the album list.
        // Its click before the load ends relies on albumPhotos.get("所有照片") not being null.
        albumNames.add("所有照片");
        albumPhotos.put("所有照片", new ArrayList<>());
        // Starts in album-list mode: the list and cancel button are shown, while the grid, back
        // button and bottom toolbar are hidden.
        backView.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
        bottomToolbar.setVisibility(View.GONE);
        albumRecyclerView.setVisibility(View.VISIBLE);
        gridRecyclerView.setVisibility(View.GONE);

        // The listener is registered before the request so that a grant triggers loadAlbums; if
        // the permission is already held, loading starts at once.
        permissionService.getObserver().addListener(permissionListener);
        if (!permissionService.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionService.requestPermissions(this, "选择图片需打开存储权限", true, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else {
            loadAlbums();
        }
    }

    /**
     * Back/cancel visibility changes immediately. The list/grid swap waits for the end of the
     * slide-out, so the old content is what leaves and the new content slides in.
     */
    private void switchMode(int mode) {
        this.mode = mode;
        if (mode == MODE_ALBUM) {
            backView.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
            mainContent.startAnimation(createTopToBottomAnimation(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomToolbar.setVisibility(View.GONE);
                    albumRecyclerView.setVisibility(View.VISIBLE);
                    gridRecyclerView.setVisibility(View.GONE);
                    mainContent.startAnimation(createBottomToTopAnimation());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            }));
        } else if (mode == MODE_IMAGE) {
            backView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);
            mainContent.startAnimation(createTopToBottomAnimation(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomToolbar.setVisibility(View.VISIBLE);
                    albumRecyclerView.setVisibility(View.GONE);
                    gridRecyclerView.setVisibility(View.VISIBLE);
                    mainContent.startAnimation(createBottomToTopAnimation());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            }));
        }
    }

    /**
     * The listener is attached before returning, so the caller's startAnimation drives the
     * visibility swap when the animation ends.
     */
    private Animation createTopToBottomAnimation(Animation.AnimationListener animationListener) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.top_to_bottom);
        animation.setAnimationListener(animationListener);
        return animation;
    }

    private Animation createBottomToTopAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.bottom_to_top);
    }

    /**
     * Preview and apply are enabled only while at least one item is selected. This is rerun on
     * resume and after each check change reported by the adapter.
     */
    protected void updateButtons() {
        previewButton.setEnabled(!selectedItems.isEmpty());
        applyButton.setEnabled(!selectedItems.isEmpty());
        if (comeFrom == 1) {
            applyButton.setText("确定");
        } else {
            applyButton.setText("确定");
        }
    }

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        super.setVisibleToUser(visibleToUser);
        // The page stays resumed under the preview: its close shows this page again, as a resume.
        if (visibleToUser && isResumed()) {
            onResumeImpl();
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // photoAdapter is assigned only in onViewCreatedImpl, so refresh runs only once isInited
        // reports true.
        if (isInited()) {
            photoAdapter.refresh();
            updateButtons();
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the preview on the selected items, starting at the first one. onPreview fires even
        // when no preview was opened.
        if (v.getId() == R.id.button_preview) {
            ArrayList<PhotoInfos> selected = selectedItems.getSelectedItems();
            if (selected.size() > 0) {
                showPreview(selected, selected.get(0), "extra_type_selected");
            }
            if (completeListener != null) {
                completeListener.onPreview();
            }
        } else if (v.getId() == R.id.button_apply) {
            // Logs the apply event tagged with comeFrom, notifies onApply before onComplete, and
            // then closes the picker.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("function", comeFrom + "");
            BoxLogUtils.logEvent("600396", map, false);
            if (completeListener != null) {
                completeListener.onApply();
                completeListener.onComplete();
            }
            finish();
        } else if (v.getId() == R.id.iv_back) {
            // Back in grid mode returns to the album list; cancel closes the picker.
            switchMode(MODE_ALBUM);
        } else if (v.getId() == R.id.tv_cancel) {
            cancelSelection();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The system back key is consumed (true) and treated as cancel, so the base class never
        // sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelSelection();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by the cancel button and the back key: logs the cancel event with comeFrom, notifies
     * onCancel and closes the picker.
     */
    private void cancelSelection() {
        HashMap<String, String> cancleMap = new HashMap<String, String>();
        cancleMap.put("function", comeFrom + "");
        BoxLogUtils.logEvent("600394", cancleMap, false);
        if (completeListener != null) {
            completeListener.onCancel();
        }
        finish();
    }

    /**
     * Runs when the permission is already held or has just been granted. The task builds its
     * results in its own containers and publishes them only in onPostExecute, so the adapters
     * never see a half-filled map.
     */
    public void loadAlbums() {
        loadTask = new AsyncTask<Void, Void, List<String>>() {
            // Filled on the background thread and read in onPostExecute on the main thread. It
            // belongs to this task instance, so each load starts empty.
            private final HashMap<String, ArrayList<PhotoInfos>> loadedPhotos = new HashMap<>();

            @Override
            protected List<String> doInBackground(Void... params) {
                // Cleared first so that the collection lists only the PNG files written during
                // this load.
                selectedItems.clearConvertedPaths();
                ArrayList<String> loadedNames = new ArrayList<>();
                loadedNames.add("所有照片");
                loadedPhotos.put("所有照片", new ArrayList<>());
                LogUtil.debug("vincent", "doInBackground");
                // Only the four listed MIME types are returned. Sorting by DATE_ADDED with no
                // direction gives ascending order, so folders are met in the order of their
                // first-added photo.
                Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, queryColumns, "mime_type=? or mime_type=? or mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png", "image/heif", "image/heic"}, MediaStore.Images.Media.DATE_ADDED);
                if (null != cursor) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(queryColumns[0]));
                        // 目前只检测heif、heic 格式
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && (path.endsWith("HEIF") || path.endsWith("HEIC") || path.endsWith("heif") || path.endsWith("heic"))) {
                            try {
                                // 28以上的版本把heif等图片转成png 格式
                                String newPath = path.substring(0, path.lastIndexOf(".")) + ".png";
                                ImageDecoder.Source source = ImageDecoder.createSource(new File(path));
                                Bitmap decodedBitmap = ImageDecoder.decodeBitmap(source);
                                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(newPath));
                                // PNG is lossless, so Bitmap.compress ignores the quality value of
                                // 90.
                                decodedBitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
                                bos.close();
                                // The generated file is recorded in the shared collection, and the
                                // photo entry then points at the PNG rather than the HEIF/HEIC
                                // source.
                                selectedItems.addConvertedPath(newPath);
                                path = newPath;
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                // 生成失败，使用标记空字符串表示图片不存在，不添加到列表
                                path = "";
                            }
                        }
                        // 判断文件不存在、次文件不可读则跳过
                        File file = new File(path);
                        if (!file.exists() || !file.canRead()) {
                            continue;
                        }
                        File parentFile = file.getParentFile();
                        if (null == parentFile) {
                            continue;
                        }
                        // The parent folder's name is the album key. For example,
                        // ".../DCIM/Camera/a.jpg" goes to "Camera", and a folder with an empty
                        // name goes to the other-photos bucket.
                        String parentName = parentFile.getName();
                        if (TextUtils.isEmpty(parentName)) {
                            parentName = "其他照片";
                        }
                        // Keeps album names unique and in the order they are first met, after the
                        // all-photos entry.
                        if (loadedNames.size() > 0) {
                            if (!loadedNames.contains(parentName)) {
                                loadedNames.add(parentName);
                            }
                        } else {
                            loadedNames.add(parentName);
                        }
                        // A folder's list is created on its first photo, so every name in
                        // loadedNames except the all-photos one has at least one photo.
                        ArrayList<PhotoInfos> list = loadedPhotos.get(parentName);
                        if (list == null) {
                            list = new ArrayList<>();
                            loadedPhotos.put(parentName, list);
                        }

                        // Read from the same cursor row as the path, using column index 1.
                        long time = cursor.getLong(cursor.getColumnIndex(queryColumns[1]));
                        PhotoInfos photoInfos = new PhotoInfos();
                        photoInfos.path = path;
                        photoInfos.dateAdded = time;
                        list.add(photoInfos);
                        // Every photo also goes into the all-photos list, which is why that key
                        // is created before the cursor is read.
                        loadedPhotos.get("所有照片").add(photoInfos);
                    }
                    // Closed only after every row is read. Each list is then sorted by the
                    // PhotoInfos natural ordering.
                    cursor.close();
                    // Every name in loadedNames was given a list in loadedPhotos, so sort never
                    // receives null.
                    for (int i=0;i<loadedNames.size();i++) {
                        ArrayList<PhotoInfos> list = loadedPhotos.get(loadedNames.get(i));
                        Collections.sort(list);
                    }
                }
                // Returns the local list, so the result is never null.
                return loadedNames;
            }

            @Override
            protected void onPostExecute(List<String> result) {
                LogUtil.debug("vincent", "onPostExecute");
                super.onPostExecute(result);
                // Called first, to end the loading state that onPreExecute started.
                showContent();
                albumNames.clear();
                albumNames.addAll(result);
                albumPhotos.clear();
                albumPhotos.putAll(loadedPhotos);
                albumAdapter.notifyDataSetChanged();
                if (albumPhotos.get("所有照片").isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    albumAdapter.notifyDataSetChanged();
                    backView.setVisibility(View.VISIBLE);
                    cancelView.setVisibility(View.VISIBLE);
                    bottomToolbar.setVisibility(View.VISIBLE);
                    albumRecyclerView.setVisibility(View.GONE);
                    gridRecyclerView.setVisibility(View.VISIBLE);
                    ArrayList<PhotoInfos> list = albumPhotos.get("所有照片");
                    photoAdapter.setData(list);
                    gridRecyclerView.scrollToPosition(list.size() - 1);
                    emptyView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LogUtil.debug("vincent", "onPreExecute");
                getLoadingView().showLoading();
            }
        };

        loadTask.execute();
    }

    @Override
    public void onUpdate() {
        updateButtons();
    }

    @Override
    public void onMediaClick(PhotoInfos photo, int normalSize) {
        showPreview(photos, photo, "preview_type_media");
    }

    /**
     * The extras "extra_album_media", "extra_item" and "extra_type" are what
     * AlbumPreviewFragment.onCreateImpl reads back. The preview's listener forwards its result:
     * complete also closes this picker, apply becomes onPreviewApply and cancel becomes
     * onPreviewCancel.
     */
    protected void showPreview(ArrayList<PhotoInfos> items, PhotoInfos selectedItem, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_type", type);
        bundle.putInt("fragment_come_from", comeFrom);
        bundle.putSerializable("extra_album_media", items);
        bundle.putSerializable("extra_item", selectedItem);
        AlbumPreviewFragment fragment = newFragment(getActivity(), AlbumPreviewFragment.class);
        fragment.setArguments(bundle);
        fragment.setOnCompleteListener(new AlbumPreviewFragment.OnCompleteListener() {
            @Override
            public void onComplete() {
                if (completeListener != null) {
                    completeListener.onComplete();
                }
                finish();
            }

            @Override
            public void onApply() {
                if (completeListener != null) {
                    completeListener.onPreviewApply();
                }
            }

            @Override
            public void onCancel() {
                if (completeListener != null) {
                    completeListener.onPreviewCancel();
                }
            }
        });
        showFragment(fragment);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.completeListener = listener;
    }

    /**
     * Only a grant starts the load. On denial or cancel, the album list keeps just the all-photos
     * entry with an empty list.
     */
    private PermissionRequestListener permissionListener = new PermissionRequestListener() {
        @Override
        public void onPermissionDenied(String s) {
        }

        @Override
        public void onPermissionGranted(String s) {
            loadAlbums();
        }

        @Override
        public void onPermissionCanceled(String s) {
        }
    };

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        selectedItems.reset();
        permissionService.getObserver().removeListener(permissionListener);
    }

    /**
     * onComplete comes from apply or the preview's completion, and onCancel from cancel or the
     * back key. onApply and onPreview come from this page's buttons, while onPreviewApply and
     * onPreviewCancel come from the preview.
     */
    public interface OnCompleteListener {
        void onComplete();

        void onPreviewApply();

        void onPreviewCancel();

        void onApply();

        void onCancel();

        void onPreview();
    }
}
