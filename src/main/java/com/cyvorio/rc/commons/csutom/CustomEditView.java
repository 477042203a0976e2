/*
 * A compound editor widget for composing a piece of work: a character-limited text box, attached
 * images, videos and voice recordings, optional read-only reference images, and one role-specific
 * link. After inflation, onFinishInflate wires the child views and adapters. Clicks on the media
 * buttons check count limits and then open pickers, recorders or permission requests through the
 * fragment given by setFragment. Their callbacks append FSImageItem entries to selectedItems,
 * where type 0, 1 and 2 tell images, videos and voices apart, and getImages, getVideos and
 * getVoices rebuild filtered lists from it so the adapters can be refilled after every change.
 * getResultJsonObj serializes the same state, and setDetail preloads earlier content into it.
 */
package com.cyvorio.rc.commons.csutom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.AccuracGridView;
import com.solsabex.framework.app.widget.AccuracListView;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.fs.FSGestureVideoFragment;
import com.cyvorio.fs.FSPicPreviewFragment;
import com.cyvorio.fs.dialog.FSPhotoPickerDialog;
import com.cyvorio.fs.dialog.FSRecordMp3Dialog;
import com.cyvorio.fs.video.FSCameraRecordListener;
import com.cyvorio.fs.video.FSCameraRecorderFragment;
import com.cyvorio.fs.xutils.FSFrameDialog;
import com.cyvorio.fs.xutils.FSToastUtil;
import com.cyvorio.fs.xutils.FSUtils;
import com.cyvorio.fs.xutils.ImagePicker.FSImagePicker;
import com.cyvorio.fs.xutils.ImagePicker.FSImagePreviewFragment;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.CustomHomeworkContentInfo;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.widgets.CustomAudioView;
import com.cyvorio.rc.commons.widgets.CustomDetailFeedItemView;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.shortvideo.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 自定义作业编辑的控件
 */
public class CustomEditView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept from the constructor and cast to Activity for the dialogs and for hiding the keyboard,
     * so the view must be inflated with an Activity context.
     */
    private Context context;
    private PermissionService permissionService;
    /**
     * Reset to 0 on every button click; onPermissionGranted takes its pickVideos branch only when
     * this is 1.
     */
    private int permissionAction;

    /**
     * Host fragment that shows every dialog, picker and preview; set it with setFragment before
     * the user can tap any button or grid item.
     */
    public BaseUIFragment fragment;

    /**
     * The limits are checked before a picker opens and again when results arrive; the setters can
     * change them at any time.
     */
    private int maxVideoCount = 3;
    private int maxImageCount = 9;
    private int maxTextLength = 500;
    private int maxVoiceCount = 3;

    private EditText contentEdit;
    private TextView numberText;

    private AccuracListView voiceList;
    private VoiceAdapter voiceAdapter;

    private AccuracGridView imageGrid;
    private ImageVideoAdapter imageAdapter;

    private AccuracGridView correctGrid;
    private ImageVideoAdapter correctImageAdapter;

    private TextView correctText;

    private View voiceButton;
    private View imageButton;
    private View videoButton;

    private View linkLayout;
    private View linkContentLayout;
    private TextView linkNameText;

    /**
     * Every attached image, video and voice item in the order added, told apart only by
     * FSImageItem.type; the read-only reference images live separately in correctItems.
     */
    private List<FSImageItem> selectedItems = new ArrayList<>();
    private List<FSImageItem> correctItems = new ArrayList<>();

    /**
     * A value of 1 shows the delete buttons in the image grid (see isEditable); any other value
     * hides them.
     */
    private int mode = 1;
    /**
     * Set in onClick before the matching picker opens, and read later by pickCompleteListener and
     * permissionListener to decide what a returned result means.
     */
    private int pickType = 0; //0:图片，1：视频

    private OnMediaClickListener mediaClickListener;
    private CustomDetailFeedItemView.OnLinkClickListener linkClickListener;

    private CustomHomeworkContentInfo.LinkInfo linkInfo;
    private String linkName;
    private String linkId;

    public CustomEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public CustomEditView(Context context, AttributeSet attrs) {
        // Delegates with a default style of 0; the layout XML supplies the children looked up in
        // onFinishInflate.
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * The XML children exist only from this point on, so the setters that touch contentEdit,
     * numberText or the grids must not be called before inflation finishes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageButton = findViewById(R.id.iv_custom_image);
        videoButton = findViewById(R.id.iv_custom_video);
        voiceButton = findViewById(R.id.iv_custom_voice);
        numberText = (TextView) findViewById(R.id.tv_custom_content_number);
        voiceList = (AccuracListView) findViewById(R.id.list);
        imageGrid = (AccuracGridView) findViewById(R.id.grid);
        correctGrid = (AccuracGridView) findViewById(R.id.grid_correct);
        correctText = (TextView) findViewById(R.id.tv_correct_gas);
        linkLayout = findViewById(R.id.rl_link);
        linkContentLayout = findViewById(R.id.rl_link_content);
        linkNameText = (TextView) findViewById(R.id.tv_link_name);
        findViewById(R.id.iv_custom_image).setOnClickListener(this);
        findViewById(R.id.iv_custom_video).setOnClickListener(this);
        findViewById(R.id.iv_custom_voice).setOnClickListener(this);
        findViewById(R.id.iv_link_close).setOnClickListener(this);

        contentEdit = (EditText) findViewById(R.id.et_custom_content);
        contentEdit.setOnTouchListener(touchListener);
        contentEdit.addTextChangedListener(textWatcher);
        voiceAdapter = new VoiceAdapter(getContext());
        imageAdapter = new ImageVideoAdapter(getContext());
        correctImageAdapter = new ImageVideoAdapter(getContext());
        // The reference grid never shows delete buttons, whatever the mode.
        correctImageAdapter.setDeletable(false);
        voiceList.setAdapter(voiceAdapter);
        imageGrid.setAdapter(imageAdapter);
        correctGrid.setAdapter(correctImageAdapter);
        imageGrid.setOnItemClickListener(imageItemClickListener);
        correctGrid.setOnItemClickListener(correctItemClickListener);
        // Looked up by a custom service name on the context; onClick and the pickers use it
        // without a null check.
        permissionService = (PermissionService) context.getSystemService("service_permission");
        // Shows the initial counter, e.g. 0/500 with the default limit.
        updateNumber();
    }

    /**
     * Both grids open the same preview for the tapped item; only the adapter the item comes from
     * differs.
     */
    private AdapterView.OnItemClickListener correctItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FSImageItem item = correctImageAdapter.getItem(position);
            previewItem(item);
        }
    };

    private AdapterView.OnItemClickListener imageItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FSImageItem item = imageAdapter.getItem(position);
            previewItem(item);
        }
    };

    /**
     * Type 0 opens the picture preview with the path, and isNative is set when the item was not
     * loaded online; type 1 opens the video player on play_path; any other type, such as a voice
     * item, is ignored.
     */
    private void previewItem(FSImageItem item) {
        if (item.type == 0) {
            FSImagePreviewFragment fsImagePreviewFragment = BaseUIFragment.newFragment(getContext(), FSImagePreviewFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("path", item.getPath());
            bundle.putBoolean("isNative", !item.isOnline);
            fragment.showFragment(FSPicPreviewFragment.class, bundle);
        } else if (item.type == 1) {
            Bundle args = new Bundle();
            args.putString("play_path", item.getPath());
            fragment.showFragment(FSGestureVideoFragment.class, args);
        }
    }

    public interface MultiViewTextChangeListener {

    }

    public void setFragment(BaseUIFragment fragment) {
        this.fragment = fragment;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Cuts input longer than maxTextLength: with the default 500, a paste that makes 520
        // characters keeps the first 500 and moves the cursor to the end. The setText call fires
        // this watcher again, but the new length equals the limit, so no second cut happens before
        // the counter refreshes.
        @Override
        public void afterTextChanged(Editable s) {
            int selectionStart = contentEdit.getSelectionStart();
            if (s.length() > maxTextLength) {
                String sub = s.toString().substring(0, maxTextLength);
                contentEdit.setText(sub);
                contentEdit.setSelection(maxTextLength);
            }
            updateNumber();
        }
    };

    /**
     * When the text box has content to scroll, the parent is asked not to take over the gesture,
     * so the box scrolls itself; the request is lifted on ACTION_UP. Returning false lets the
     * EditText still handle the touch normally.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.et_custom_content) {
                if (canScroll(contentEdit)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        }
    };

    /**
     * Appends each URL as a type 0 item to correctItems and shows the grid and its caption. A null
     * or empty list only hides the grid and leaves the caption as it was. These items come first
     * in the pic array of getResultJsonObj.
     */
    public void setCorrectImage(List<String> list) {
        if (list != null && list.size() != 0) {
            correctText.setVisibility(VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                FSImageItem imageItem = new FSImageItem();
                imageItem.type = 0;
                imageItem.setPath(list.get(i));
                correctItems.add(imageItem);
            }
            correctGrid.setVisibility(VISIBLE);
            correctImageAdapter.setItems(correctItems);
        } else {
            correctGrid.setVisibility(GONE);
        }
    }

    /**
     * The counter text is the current length over the limit, e.g. 123/500.
     */
    private void updateNumber() {
        numberText.setText(contentEdit.getText().toString().length() + "/" + maxTextLength);
    }

    /**
     * True when the box can scroll in either direction, which means its text is taller than the
     * view.
     */
    private boolean canScroll(EditText editText) {
        return editText.canScrollVertically(-1) || editText.canScrollVertically(1);
    }

    /**
     * Only later checks use the new value; items already attached beyond a lowered limit stay.
     */
    public void setMaxSelectImgCount(int count) {
        this.maxImageCount = count;
    }

    public void setMaxVoiceCount(int count) {
        this.maxVoiceCount = count;
    }

    public void setMaxSelectVideoCount(int count) {
        this.maxVideoCount = count;
    }

    /**
     * Adds a LengthFilter, so typing stops at the limit on top of the watcher's cut. The counter
     * shows only the bare limit until the next text change calls updateNumber.
     */
    public void setMaxEditeSize(int size) {
        this.maxTextLength = size;
        InputFilter[] inputFilters = {new InputFilter.LengthFilter(maxTextLength)};
        contentEdit.setFilters(inputFilters);
        numberText.setText(maxTextLength + "");
    }

    public void setHint(String hint) {
        contentEdit.setHint(hint);
    }

    public void setText(String text) {
        contentEdit.setText(text);
    }

    public String getText() {
        return contentEdit.getText().toString();
    }

    /**
     * Read only when image rows are bound, so rows already on screen keep their delete button
     * state until they are bound again.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Picks the link id and name for the current role by testing whether the source string
     * contains Teacher, Student or Parent, in that order. The link row is shown only when the
     * chosen id is non-empty. If none of the three words matches, linkId and linkName keep their
     * earlier values. linkInfo is stored either way and later written out whole by
     * getResultJsonObj.
     */
    public void setLink(CustomHomeworkContentInfo.LinkInfo link) {
        if (link == null) {
            linkLayout.setVisibility(GONE);
        } else {
            linkInfo = link;

            String source = CommonOnlineServices.getSource();
            if (source.contains("Teacher")) {
                linkId = link.linkTeacher;
                linkName = link.linkNameTeacher;
            } else if (source.contains("Student")) {
                linkId = link.linkStudent;
                linkName = link.linkNameStudent;
            } else if (source.contains("Parent")) {
                linkId = link.linkParent;
                linkName = link.linkNameParent;
            }
            if (TextUtils.isEmpty(linkId)) {
                linkLayout.setVisibility(GONE);
            } else {
                linkLayout.setVisibility(VISIBLE);
                linkNameText.setText(linkName);
                // The listener reads linkId and linkName at tap time, so a later setLink changes
                // what it reports.
                linkContentLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (linkClickListener != null) {
                            linkClickListener.onLinkClick(linkId, linkName);
                        }
                    }
                });
            }
        }
    }

    /**
     * Loads saved content: entries of info.images become type 2 voice items, info.imageFiles
     * become type 1 videos with cover thumbnails, and info.texts become type 0 images. Lengths are
     * multiplied by 1000, e.g. 12 becomes 12000, matching the milliseconds used elsewhere. Items
     * are appended to selectedItems rather than replacing it, and the text is replaced only when
     * the saved content is non-empty.
     */
    public void setDetail(CustomHomeworkContentInfo info) {
        if (info != null) {
            if (!TextUtils.isEmpty(info.content)) {
                setText(info.content);
            }
            setLink(info.link);
            if (info.images != null && info.images.size() > 0) {
                List<FSImageItem> list = new ArrayList<>();
                for (int i = 0; i < info.images.size(); i++) {
                    FSImageItem imageItem = new FSImageItem();
                    imageItem.type = 2;
                    imageItem.setPath(info.images.get(i).getUrl());
                    imageItem.videoLength = info.images.get(i).length * 1000L;
                    list.add(imageItem);
                }
                selectedItems.addAll(list);
                // The voice list is refilled here only when voices were loaded; the image grid is
                // refilled once, after all three blocks.
                voiceAdapter.setItems(getVoices());
            }

            if (info.imageFiles != null && info.imageFiles.size() > 0) {
                List<FSImageItem> list = new ArrayList<>();
                for (int i = 0; i < info.imageFiles.size(); i++) {
                    FSImageItem imageItem = new FSImageItem();
                    imageItem.type = 1;
                    imageItem.setPath(info.imageFiles.get(i).getUrl());
                    imageItem.thumbnail = info.imageFiles.get(i).coverUrl;
                    imageItem.videoLength = info.imageFiles.get(i).length * 1000L;
                    list.add(imageItem);
                }
                selectedItems.addAll(list);
            }
            if (info.texts != null && info.texts.size() > 0) {
                List<FSImageItem> list = new ArrayList<>();
                for (int i = 0; i < info.texts.size(); i++) {
                    FSImageItem imageItem = new FSImageItem();
                    imageItem.type = 0;
                    imageItem.setPath(info.texts.get(i));
                    list.add(imageItem);
                }
                selectedItems.addAll(list);
            }
            imageAdapter.setItems(getImagesAndVideosExcludeCorrect());
            updateImageGridVisibility();
            updateVoiceListVisibility();
        }
    }


    /**
     * Each media button first notifies mediaClickListener with 0 for voice, 2 for image or 1 for
     * video, then refuses with a toast when its limit is reached. Voice recording needs
     * RECORD_AUDIO; without it a request goes out and permissionListener resumes the action after
     * a grant. The close button hides the link row and drops linkInfo, so the link is no longer
     * serialized.
     */
    @Override
    public void onClick(View v) {
        permissionAction = 0;
        // Registered on each click so that the permission result reaches this view;
        // onDetachedFromWindow removes it.
        permissionService.getObserver().addListener(permissionListener);
        int id = v.getId();
        if (id == R.id.iv_custom_voice) {
            FSUtils.hideKeyboard((Activity) context);
            if (null != mediaClickListener) {
                mediaClickListener.onMediaClick(0);
            }
            // For example, with maxVoiceCount 3 and three recordings attached, a fourth tap only
            // shows the toast.
            if (getVoices().size() >= maxVoiceCount) {
                FSToastUtil.showShortToast(getContext(), "最多提交" + maxVoiceCount + "个音频");
                return;
            }
            if (permissionService.hasPermission(fragment, Manifest.permission.RECORD_AUDIO)) {
                recordVoice();
            } else {
                permissionService.requestPermissions(fragment, "发布音频需打开麦克风权限", true, Manifest.permission.RECORD_AUDIO);
            }
        } else if (id == R.id.iv_custom_image) {
            if (null != mediaClickListener) {
                mediaClickListener.onMediaClick(2);
            }
            FSUtils.hideKeyboard((Activity) context);
            if (getImages().size() >= maxImageCount) {
                FSToastUtil.showShortToast(getContext(), "最多选择" + maxImageCount + "张图片");
                return;
            }
            // pickType must be set before the picker opens, because the shared
            // pickCompleteListener and permissionListener read it when results arrive.
            pickType = 0;
            showImagePicker();
        } else if (id == R.id.iv_custom_video) {
            if (null != mediaClickListener) {
                mediaClickListener.onMediaClick(1);
            }
            if (getVideos().size() >= maxVideoCount) {
                FSToastUtil.showShortToast(getContext(), "最多选择" + maxVideoCount + "个视频");
                return;
            }
            FSUtils.hideKeyboard((Activity) context);
            pickType = 1;
            showVideoPicker();
        } else if (id == R.id.iv_link_close) {
            linkLayout.setVisibility(GONE);
            linkInfo = null;
        }
    }

    /**
     * The bottom dialog offers the album or the camera. An album pick is limited to the remaining
     * slots, e.g. a maximum of 9 with 4 images attached allows 5. The camera path needs
     * WRITE_EXTERNAL_STORAGE; if it is missing, the request goes out and permissionListener calls
     * takePicture2 while pickType is still 0.
     */
    private void showImagePicker() {
        FSPhotoPickerDialog photoPickerDialog = (FSPhotoPickerDialog) FSFrameDialog.createBottomDialog((Activity) context, FSPhotoPickerDialog.class, 0, null);
        photoPickerDialog.setTopBtnText("拍照");
        photoPickerDialog.setOnBtnClickListener(new FSPhotoPickerDialog.OnBtnClickListener() {
            @Override
            public void onPhotoPickerCheck(boolean selectFromAlbum) {
                if (selectFromAlbum) {
                    int selectCount = maxImageCount - getImages().size();
                    FSImagePicker.getInstance().setSelectLimit(selectCount);
                    FSImagePicker.getInstance().pickMulti(fragment, 2, false, pickCompleteListener);

                } else {
                    if (permissionService.hasPermission(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        takePicture2();
                    } else {
                        permissionService.requestPermissions(fragment, "拍照需要存储权限", true, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            }
        });

        photoPickerDialog.show(fragment);
    }

    /**
     * Album selection needs WRITE_EXTERNAL_STORAGE, and recording needs RECORD_AUDIO, CAMERA and
     * READ_PHONE_STATE together; when any of them is missing the request goes out and
     * permissionListener continues after a grant.
     */
    private void showVideoPicker() {
        FSPhotoPickerDialog photoPickerDialog = (FSPhotoPickerDialog) FSFrameDialog.createBottomDialog((Activity) context, FSPhotoPickerDialog.class, 0, null);
        photoPickerDialog.setTopBtnText("拍摄视频");
        photoPickerDialog.setTopBtnImg(R.drawable.fs_icon_pai_she);
        photoPickerDialog.setTitleVisible(true);
        photoPickerDialog.setOnBtnClickListener(new FSPhotoPickerDialog.OnBtnClickListener() {
            @Override
            public void onPhotoPickerCheck(boolean selectFromAlbum) {
                if (selectFromAlbum) {
                    if (permissionService.hasPermission(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        pickVideos();
                    } else {
                        permissionService.requestPermissions(fragment, "选择视频需要存储权限", true, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                } else {
                    //录像，audio，read_phone_state
                    if (permissionService.hasPermission(fragment, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)) {
                        recordVideo();
                    } else {
                        permissionService.requestPermissions(fragment, "拍摄视频需打开相机、麦克风权限", true, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
                    }
                }
            }
        });

        photoPickerDialog.show(fragment);
    }

    /**
     * Caps the album pick at the free video slots, e.g. a maximum of 3 with 1 attached allows 2.
     */
    private void pickVideos() {
        int selectCount = maxVideoCount - getVideos().size();
        FSImagePicker.getInstance().setSelectLimit(selectCount);
        FSImagePicker.getInstance().pickMulti(fragment, 4, false, pickCompleteListener);
    }

    /**
     * The shared listener is registered first so that the photo taken reaches
     * pickCompleteListener, which adds it only while image slots remain.
     */
    private void takePicture2() {
        FSImagePicker.getInstance().setOnImagePickCompleteListener(pickCompleteListener);
        FSImagePicker.getInstance().takePicture(fragment, 1431, false);
    }

    /**
     * The local variable shadows the field; this.fragment is the host that displays the recorder,
     * and its result arrives in cameraRecordListener.
     */
    private void recordVideo() {
        FSCameraRecorderFragment fragment = BaseUIFragment.newFragment(getContext(), FSCameraRecorderFragment.class);
        fragment.setCameraRecordListener(cameraRecordListener);
        this.fragment.showFragment(fragment);
    }

    /**
     * Opens the recorder dialog, which tapping outside cannot dismiss; a finished recording
     * arrives in recordListener.
     */
    private void recordVoice() {
        FSRecordMp3Dialog fsRecordMp3Dialog = (FSRecordMp3Dialog) FSFrameDialog.createBottomDialog((Activity) context, FSRecordMp3Dialog.class, 0, null);
        Bundle bundle = new Bundle();
        fsRecordMp3Dialog.setArguments(bundle);
        fsRecordMp3Dialog.setCanceledOnTouchOutside(false);
        fsRecordMp3Dialog.setmRecordListener(recordListener);
        fsRecordMp3Dialog.show(fragment);
    }

    private FSRecordMp3Dialog.RecordListener recordListener = new FSRecordMp3Dialog.RecordListener() {
        @Override
        public void onRecordFinished(boolean result, String file, long duration) {
            // Only successful recordings are kept: the file becomes a type 2 item with its
            // duration multiplied by 1000, and the voice list is refilled and shown. Cancelling
            // adds nothing.
            if (result) {
                FSImageItem imageItem = new FSImageItem();
                imageItem.type = 2;
                imageItem.setPath(file);
                imageItem.videoLength = duration * 1000;
                selectedItems.add(imageItem);
                voiceAdapter.setItems(getVoices());
                updateVoiceListVisibility();
            }
        }

        @Override
        public void onRecordCancel() {
        }
    };

    private FSCameraRecordListener cameraRecordListener = new FSCameraRecordListener() {
        @Override
        public void onRecordFinished(String path) {
            // A recorded video is added only while video slots remain, e.g. a maximum of 3 with 3
            // attached drops it without a message. It is marked as not online, so the preview
            // treats it as a native file.
            int selectCount = maxVideoCount - getVideos().size();
            if (selectCount > 0) {
                FSImageItem imageItem = new FSImageItem();
                imageItem.type = 1;
                imageItem.setPath(path);
                imageItem.isOnline = false;

                selectedItems.add(imageItem);
                imageAdapter.setItems(getImagesAndVideosExcludeCorrect());
                imageAdapter.notifyDataSetChanged();
                updateImageGridVisibility();
            }
        }
    };

    private FSImagePicker.OnImagePickCompleteListener pickCompleteListener = new FSImagePicker.OnImagePickCompleteListener() {

        @Override
        public void onImagePickComplete(List<FSImageItem> items) {
            // This callback is shared by album photos, camera photos and album videos; pickType,
            // set in onClick, chooses the branch. Nothing from the batch is added once no slots of
            // the picked type remain.
            int selectCount = pickType == 1 ? maxVideoCount - getVideos().size() : maxImageCount - getImages().size();
            if (selectCount > 0) {
                if (items.size() > 0) {
                    if (pickType == 0) {
                        // Image batches are cut to the free slots: a maximum of 9 with 7 attached
                        // and 4 picked keeps the first 2.
                        if (items.size() > selectCount) {
                            selectedItems.addAll(items.subList(0, selectCount));
                        } else {
                            selectedItems.addAll(items);
                        }
                        imageAdapter.setItems(getImagesAndVideosExcludeCorrect());
                        imageAdapter.notifyDataSetChanged();
                        updateImageGridVisibility();
                    } else {
                        // Every video is checked before any is added. One shorter than 5000 ms or
                        // longer than 180000 ms shows a toast and returns, which drops the whole
                        // batch. For example, lengths of 10 s and 200 s report the 2nd video
                        // (index plus one) and attach neither.
                        List<FSImageItem> videoList = new ArrayList<>();
                        for (int i = 0; i < items.size(); i++) {
                            FSImageItem itemT = items.get(i);
                            if (itemT.videoLength < 1000 * 5) {
                                FSToastUtil.showShortToast(getContext(), "视频不能短于5秒");
                                return;
                            }
                            if (itemT.videoLength <= 1000 * 60 * 3) {
                                // The path, thumbnail and length from the picker are copied into
                                // a new item for this video.
                                FSImageItem imageItem = new FSImageItem();
                                imageItem.type = 1;
                                imageItem.setPath(itemT.getPath());
                                imageItem.thumbnail = itemT.thumbnail;
                                imageItem.videoLength = itemT.videoLength;
                                videoList.add(imageItem);
                            } else {
                                FSToastUtil.showShortToast(getContext(), "第" + (i + 1) + "个视频超出最长3分钟限制，请重新选择");
                                return;
                            }
                        }
                        if (videoList.size() > 0) {
                            selectedItems.addAll(videoList);
                            imageAdapter.setItems(getImagesAndVideosExcludeCorrect());
                            imageAdapter.notifyDataSetChanged();
                            updateImageGridVisibility();
                        }
                    }
                }
            }
        }
    };

    /**
     * Builds the submission object and leaves out keys with no content, so an empty editor yields
     * an empty object. Lengths go from milliseconds to seconds rounded to two decimals: 12345
     * gives 12.345, times 100 is 1234.5, which rounds to 1235, and divided by 100 gives 12.35. A
     * JSONException stops the filling, and the partly built object is still returned.
     */
    public JSONObject getResultJsonObj() {
        JSONObject jsonObject = new JSONObject();

        try {
            if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                jsonObject.put("text", contentEdit.getText().toString());
            }
            JSONArray array = new JSONArray();
            for (int i = 0; i < getVoices().size(); i++) {
                JSONObject audioObj = new JSONObject();
                audioObj.put("url", getVoices().get(i).getPath());
                audioObj.put("length", Math.round(getVoices().get(i).videoLength / 1000f * 100) / 100f);
                array.put(audioObj);
            }
            if (array.length() > 0) {
                jsonObject.put("audio", array);
            }
            JSONArray imageArray = new JSONArray();
            // Reference images come first in pic, followed by the user's own images.
            for (int i = 0; i < correctItems.size(); i++) {
                imageArray.put(correctItems.get(i).getPath());
            }
            for (int i = 0; i < getImages().size(); i++) {
                imageArray.put(getImages().get(i).getPath());
            }
            if (imageArray.length() > 0) {
                jsonObject.put("pic", imageArray);
            }

            JSONArray videoArray = new JSONArray();
            for (int i = 0; i < getVideos().size(); i++) {
                FSImageItem imageVideoItem = getVideos().get(i);
                JSONObject videoObject = new JSONObject();
                videoObject.put("coverImg", imageVideoItem.thumbnail);
                videoObject.put("videoUrl", imageVideoItem.getPath());
                videoObject.put("length", Math.round(imageVideoItem.videoLength / 1000f * 100) / 100f);
                videoArray.put(videoObject);
            }
            if (videoArray.length() > 0) {
                jsonObject.put("video", videoArray);
            }
            // All three role variants are written whenever a link is set, not only the one
            // displayed; closing the link row makes linkInfo null, which leaves them out.
            if (linkInfo != null) {
                jsonObject.put("linkTeacher", linkInfo.linkTeacher);
                jsonObject.put("linkNameTeacher", linkInfo.linkNameTeacher);
                jsonObject.put("linkStudent", linkInfo.linkStudent);
                jsonObject.put("linkNameStudent", linkInfo.linkNameStudent);
                jsonObject.put("linkParent", linkInfo.linkParent);
                jsonObject.put("linkNameParent", linkInfo.linkNameParent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns a new empty object on every call.
     */
    public JSONObject getCacheJsonObj() {
        JSONObject jsonObject = new JSONObject();
        return jsonObject;
    }

    /**
     * Shared by both adapters: a voice row fills only audioView and deleteButton, an image row the
     * others.
     */
    class ViewHolder {
        private RelativeLayout contentLayout;
        private ImageView imageView;
        private ImageView deleteButton;
        private RelativeLayout videoLayout;
        private TextView videoLengthText;
        private CustomAudioView audioView;

    }

    class VoiceAdapter extends SingleTypeAdapter<FSImageItem> {

        public VoiceAdapter(Context context) {
            super(context);
        }

        /**
         * Reuses a recycled row through its tag. The delete listener is set again on every bind
         * because a recycled row may now show a different item, and the captured item is the one
         * that gets removed.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (view == null) {
                view = View.inflate(CustomEditView.this.getContext(), R.layout.layout_custom_item_voice, null);
                viewHolder = new ViewHolder();
                view.setTag(viewHolder);
                viewHolder.audioView = (CustomAudioView) view.findViewById(R.id.cav);
                viewHolder.deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final FSImageItem item = getItem(i);
            viewHolder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeVoice(item);
                }
            });
            viewHolder.audioView.showAudio(item.getPath(), item.videoLength);
            return view;
        }
    }

    class ImageVideoAdapter extends SingleTypeAdapter<FSImageItem> {
        private boolean deletable = true;

        public ImageVideoAdapter(Context context) {
            super(context);
        }

        public void setDeletable(boolean deletable) {
            this.deletable = deletable;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (view == null) {
                view = View.inflate(CustomEditView.this.getContext(), R.layout.layout_custom_item_imagevideo, null);
                viewHolder = new ViewHolder();
                view.setTag(viewHolder);
                viewHolder.contentLayout = (RelativeLayout) view.findViewById(R.id.fl_content);
                viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_img);
                viewHolder.deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
                viewHolder.videoLayout = (RelativeLayout) view.findViewById(R.id.rl_video);
                viewHolder.videoLengthText = (TextView) view.findViewById(R.id.tv_video_length);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final FSImageItem item = getItem(i);

            if (item.type == 1) {
                if (item.thumbnail != null && item.thumbnail.startsWith("http")) {
                    ImageFetcher.getInstance().displayWithDisplayer(item.thumbnail, new RoundedBitmapDisplayer(viewHolder.imageView, UIUtils.dip2px(8.0F)), R.drawable.default_image);
                } else {
                    ImageFetcher.getInstance().displayWithDisplayer("file://" + item.thumbnail, new RoundedBitmapDisplayer(viewHolder.imageView, UIUtils.dip2px(8.0F)),
                            R.drawable.default_image);
                }
            } else {
                if (item.getPath() != null && item.getPath().startsWith("http")) {
                    ImageFetcher.getInstance().displayWithDisplayer(item.getPath(), new RoundedBitmapDisplayer(viewHolder.imageView, UIUtils.dip2px(8.0F)), R.drawable.default_image);
                } else {
                    ImageFetcher.getInstance().displayWithDisplayer("file://" + item.getPath(), new RoundedBitmapDisplayer(viewHolder.imageView, UIUtils.dip2px(8.0F)),
                            R.drawable.default_image);
                }
            }

            // The delete button shows only when mode is 1 and this adapter allows deleting, so
            // reference images never get one.
            viewHolder.deleteButton.setVisibility(isEditable() && deletable ? VISIBLE : GONE);
            viewHolder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeImage(item);
                }
            });
            if (item.type == 1) {
                // The video badge shows videoLength formatted by DateUtil; it is hidden again on
                // recycled rows that now hold an image.
                viewHolder.videoLengthText.setText(DateUtil.formatProgressTime(item.videoLength));
                viewHolder.videoLayout.setVisibility(VISIBLE);
            } else {
                viewHolder.videoLayout.setVisibility(GONE);
            }
            return view;
        }
    }

    /**
     * Each call builds a fresh list of the type 0 items in selectedItems, so changing the returned
     * list does not change the selection; callers run it again after every change.
     */
    private List<FSImageItem> getImages() {
        List<FSImageItem> list = new ArrayList<>();
        for (FSImageItem item : selectedItems) {
            if (item.type == 0) {
                list.add(item);
            }
        }
        return list;
    }

    private List<FSImageItem> getVideos() {
        List<FSImageItem> list = new ArrayList<>();
        for (FSImageItem item : selectedItems) {
            if (item.type == 1) {
                list.add(item);
            }
        }
        return list;
    }

    private List<FSImageItem> getVoices() {
        List<FSImageItem> list = new ArrayList<>();
        for (FSImageItem item : selectedItems) {
            if (item.type == 2) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Images come before videos, which is the order the grid shows them in.
     */
    public List<FSImageItem> getImagesAndVideosExcludeCorrect() {
        List<FSImageItem> list = new ArrayList<>();
        list.addAll(getImages());
        list.addAll(getVideos());
        return list;
    }

    /**
     * Like getImagesAndVideosExcludeCorrect, but with the reference images first.
     */
    public List<FSImageItem> getImagesAndVideos() {
        List<FSImageItem> list = new ArrayList<>();
        list.addAll(correctItems);
        list.addAll(getImages());
        list.addAll(getVideos());
        return list;
    }

    /**
     * The adapter was filled from a separate filtered list, so the item is removed both from
     * selectedItems and from the adapter's items before the refresh, and the grid is hidden when
     * it becomes empty.
     */
    private void removeImage(FSImageItem imageItem) {
        selectedItems.remove(imageItem);
        imageAdapter.getItems().remove(imageItem);
        imageAdapter.notifyDataSetChanged();
        updateImageGridVisibility();
    }

    /**
     * Removes the recording from the selection and from the voice adapter, then hides the list
     * when no voices remain.
     */
    private void removeVoice(FSImageItem voiceItem) {
        selectedItems.remove(voiceItem);
        voiceAdapter.removeItem(voiceItem);
        updateVoiceListVisibility();
    }

    private boolean isEditable() {
        return mode == 1;
    }

    /**
     * Unregisters the permission listener added by onClick and hides the keyboard; any exception
     * from the hiding step, such as one caused by a null fragment, is only printed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (permissionService != null) {
            permissionService.getObserver().removeListener(permissionListener);
        }
        try {
            UIUtils.hideSoftInput(fragment.getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PermissionRequestListener permissionListener = new PermissionRequestListener() {
        @Override
        public void onRequestPermission(String permission) {

        }

        // Resumes the action that was waiting for a permission. The tests run from the most
        // specific one: a string containing both RECORD_AUDIO and CAMERA goes to video recording
        // before the RECORD_AUDIO test could send it to the voice recorder. CAMERA alone and
        // WRITE_EXTERNAL_STORAGE use pickType to choose between taking a picture and the video
        // path, and storage granted for videos opens the album pick limited to the free slots.
        @Override
        public void onPermissionGranted(String permission) {
            LogUtil.debug("devuser", permission);
            if (permissionAction == 1) {
                pickVideos();
            } else {
                if (permission.contains(Manifest.permission.RECORD_AUDIO) && permission.contains(Manifest.permission.CAMERA)) {
                    recordVideo();
                } else if (permission.contains(Manifest.permission.RECORD_AUDIO)) {
                    recordVoice();
                } else if (permission.contains(Manifest.permission.CAMERA)) {
                    if (pickType == 0) {
                        takePicture2();
                    } else if (pickType == 1) {
                        recordVideo();
                    }
                } else if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    if (pickType == 0) {
                        takePicture2();
                    } else if (pickType == 1) {
                        int selectCount = maxVideoCount - getVideos().size();
                        FSImagePicker.getInstance().setSelectLimit(selectCount);
                        FSImagePicker.getInstance().pickMulti(fragment, 4, false, pickCompleteListener);
                    }
                }
            }

        }

        @Override
        public void onPermissionDenied(String permission) {

        }

    };

    /**
     * Hides the grid when the adapter is empty so that no blank space remains.
     */
    private void updateImageGridVisibility() {
        if (imageAdapter.getCount() == 0) {
            imageGrid.setVisibility(GONE);
        } else {
            imageGrid.setVisibility(VISIBLE);
        }
    }

    private void updateVoiceListVisibility() {
        if (voiceAdapter.getCount() == 0) {
            voiceList.setVisibility(GONE);
        } else {
            voiceList.setVisibility(VISIBLE);
        }
    }

    /**
     * type is 0 for voice, 1 for video and 2 for image, as passed in onClick.
     */
    public interface OnMediaClickListener {
        void onMediaClick(int type);
    }

    /**
     * The listener runs when the link row is tapped and receives the role-specific id and name
     * chosen in setLink.
     */
    public void setOnLinkClickListener(CustomDetailFeedItemView.OnLinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    public void setOnMediaClickListener(OnMediaClickListener mediaClickListener) {
        this.mediaClickListener = mediaClickListener;
    }
}
