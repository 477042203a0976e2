/*
 * A picker view for homework images. It offers camera or album through a dialog, uploads each
 * picked file, and shows the returned strings in a three-column grid, with an add layout in its
 * place while the list is empty. The flow runs from showUploadDialog to intentToListener, then to
 * openCamera or openImagePicker, then to pickCompleteListener, uploadImage and uploadListener, and
 * ends in refreshImageList. imageList is shared by these steps: it holds uploaded results plus,
 * while below availableCount, one trailing "holder" entry for a free slot. uploadingCount counts
 * pending uploads so the loading view hides after the last one finishes.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.adapter.HomeWorkImageListAdapter;
import cn.cyvorio.androidaiclass.utils.ImagePicker.FSImagePicker;
import cn.cyvorio.androidaiclass.utils.ImagePicker.bean.FSImageItem;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.cyvorio.base.service.upload.AliUploadServiceImpl;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeWorkSubjectSelectImageView extends RelativeLayout {

    private Context context;
    private LinearLayout addImageLayout;
    private RecyclerView recyclerView;
    private List<String> imageList;
    private BaseUIFragment fragment;
    private HomeWorkImageListAdapter adapter;
    private QuestionInfo question;
    private AliUploadServiceImpl uploadService;
    /**
     * Pending uploads from the latest pick; hideLoading acts only once this is at or below zero.
     */
    private int uploadingCount = 0;
    /**
     * Maximum number of grid entries, the "holder" slot included.
     */
    private int availableCount = 6; //可用数量

    /**
     * Camera request code; onActivityResult ignores results carrying any other code.
     */
    private final int requestCode = 111;

    public HomeWorkSubjectSelectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The fragment hosts the dialog, the picker and the loading view, so set it before the user
     * can tap; it is also passed to the adapter.
     */
    public void setFragment(BaseUIFragment fragment) {
        this.fragment = fragment;
        if (adapter != null) {
            adapter.setFragment(fragment);
        }
    }

    public void setQuestion(QuestionInfo question) {
        this.question = question;
    }

    public void setAvailableCount(int availableCount) {
        this.availableCount = availableCount;
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.homwork_subject_select_image_view, this, true);
        initViews();
        setListeners();
    }

    private void initViews() {
        addImageLayout = (LinearLayout) findViewById(R.id.ll_add_img);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        imageList = new ArrayList<>();
        adapter = new HomeWorkImageListAdapter(context, imageList);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);

        adapter.setDeletable(true);
        adapter.setOperationListener(new HomeWorkImageListAdapter.ImageOperationListener() {
            @Override
            public void onAddClicked() {
                showUploadDialog();
            }

            @Override
            public void onImageRemoved() {
                // Only the placeholder left means no real images remain, so the grid gives way to
                // the add layout. Otherwise a free slot reappears: with availableCount 6 and six
                // results, one removal leaves 5 < 6 and no "holder", so one is appended.
                if (imageList.size() == 1 && imageList.get(0).equals("holder")) {
                    imageList.clear();
                    recyclerView.setVisibility(GONE);
                    addImageLayout.setVisibility(VISIBLE);
                } else if (imageList.size() < availableCount && !imageList.contains("holder")) {
                    imageList.add("holder");
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Posted so the grid has been laid out; during init its width is still 0 and items could
        // not be sized.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setItemSize(recyclerView.getWidth());
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setListeners() {
        addImageLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showUploadDialog();
            }
        });
    }

    private void showUploadDialog() {
        UploadSelectImageDialog.show(this.fragment, intentToListener);
    }

    private final UploadSelectImageDialog.IntentToListener intentToListener = new UploadSelectImageDialog.IntentToListener() {
        @Override
        public void onCameraChosen() {
            openCamera();
        }

        @Override
        public void onAlbumChosen() {
            openImagePicker();
        }
    };

    private void openImagePicker() {
        // The "holder" entry is not a real image, so it is counted back as free. With
        // availableCount 6 and [a, b, holder], 6 - 3 + 1 = 4 more images may be picked.
        int maxCounts;
        if (imageList.contains("holder")) {
            maxCounts = availableCount - imageList.size() + 1;
        } else {
            maxCounts = availableCount - imageList.size();
        }
        FSImagePicker.getInstance().setSelectLimit(maxCounts);
        FSImagePicker.getInstance().pickImages(this.fragment, 2, false, pickCompleteListener);
    }

    private void openCamera() {
        // Camera results do not come back here directly; onActivityResult replays them through
        // notifyPickComplete into this same listener.
        FSImagePicker.getInstance().setOnImagePickCompleteListener(pickCompleteListener);
        FSImagePicker.getInstance().openCamera(fragment, requestCode);
    }

    private final FSImagePicker.OnImagePickCompleteListener pickCompleteListener = new FSImagePicker.OnImagePickCompleteListener() {
        @Override
        public void onImagePicked(FSImageItem item) {
        }

        @Override
        public void onImagesPicked(List<FSImageItem> items) {
            // Null or empty picks are ignored. uploadingCount starts at the item count and drops
            // for each skipped media type 1 item, so it equals the number of uploads started.
            if (items != null && items.size() > 0) {
                try {
                    showLoading();
                    int size = items.size();
                    uploadingCount = size;
                    for (int i = 0; i < size; i++) {
                        FSImageItem fsItem = items.get(i);
                        // media type 1 is not uploaded
                        if (fsItem.mediaType != 1) {
                            uploadImage(fsItem.getPath());
                        } else {
                            uploadingCount--;
                        }
                    }
                    // Hides the loading view only if no upload is pending, for example when every
                    // picked item was media type 1; otherwise the upload callbacks hide it.
                    hideLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The host must forward activity results along with the instance that opened the camera. Only
     * this instance, with requestCode 111 and RESULT_OK, wraps the camera file in an FSImageItem,
     * makes it the picker's only selection and fires the pick-complete path.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, HomeWorkSubjectSelectImageView view) {
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && view == this) {
            if (!TextUtils.isEmpty(FSImagePicker.getInstance().getCameraPath())) {
                FSImagePicker.scanMediaFile(getContext(), FSImagePicker.getInstance().getCameraPath());
                FSImageItem item = new FSImageItem(FSImagePicker.getInstance().getCameraPath(), "");
                FSImagePicker.getInstance().clearSelectedImages();
                FSImagePicker.getInstance().addSelectedImageItem(-1, item);
                FSImagePicker.getInstance().notifyPickComplete(false);
            }
        }
    }

    /**
     * Appends a placeholder when 0 < size < availableCount and switches between grid and add
     * layout. Callers remove any existing "holder" first, as onUploadSuccess does, so only one is
     * added.
     */
    private void refreshImageList() {
        if (imageList.size() > 0) {
            if (imageList.size() < availableCount) {
                imageList.add("holder");
            }
            recyclerView.setVisibility(VISIBLE);
            addImageLayout.setVisibility(GONE);
        } else {
            recyclerView.setVisibility(GONE);
            addImageLayout.setVisibility(VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends the given strings as grid entries; a null or empty array changes nothing.
     */
    public void addImages(String[] images) {
        if (images == null || images.length == 0) {
            return;
        }
        Collections.addAll(imageList, images);
        refreshImageList();
    }

    private void uploadImage(String localUrl) {
        if (uploadService == null) {
            // Looked up once by service name through the context, then reused for later uploads.
            uploadService = (AliUploadServiceImpl) context.getSystemService("com.cyvorio.service.upload_aliyun");
        }
        UploadTask task = new UploadTask(1, localUrl);
        uploadService.addTask(task, uploadListener);
    }

    private final UploadListener uploadListener = new UploadListener() {

        @Override
        public void onUploadStarted(UploadTask uploadTask) {
            LogUtil.error("ztzt", "onUploadStarted");
        }

        @Override
        public void onUploadProgress(UploadTask uploadTask, double v) {

        }

        @Override
        public void onUploadSuccess(UploadTask uploadTask, String s) {
            // The placeholder is removed before the result is added so it stays last. With limit
            // 6, [a, holder] becomes [a], then [a, b], then [a, b, holder].
            if (imageList.size() > 0) {
                imageList.remove("holder");
            }
            imageList.add(s);
            refreshImageList();
            uploadingCount--;
            hideLoading();
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, int i, String s, String s1) {
            // A failed upload still counts as finished so the loading view can be hidden.
            uploadingCount--;
            hideLoading();
        }

        @Override
        public void onUploadError(UploadTask uploadTask, int i, String s, String s1) {
        }
    };

    /**
     * Strips a trailing "holder" from the field itself, not from a copy, and returns that same
     * list. After this call the grid's list has no free slot entry.
     */
    public List<String> getImageList() {
        int size = imageList.size();
        if (size > 0) {
            String last = imageList.get(size - 1);
            if ("holder".equals(last)) {
                imageList.remove(size - 1);
            }
        }
        return imageList;
    }

    private void showLoading() {
        if (fragment != null) {
            fragment.getLoadingView().showLoading("正在上传");
        }
    }

    private void hideLoading() {
        // Waits for every pending upload before hiding the loading view.
        if (uploadingCount <= 0 && fragment != null) {
            fragment.getLoadingView().setVisibility(GONE);
        }
    }
}
