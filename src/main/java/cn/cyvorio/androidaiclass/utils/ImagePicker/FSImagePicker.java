/*
 * Holds the app-wide picking state in one lazily created instance: select mode, limit, camera-cell
 * flag, the phone's image sets with a current index, the ordered selection and the listeners.
 * pickImages and openCamera each check a permission through the permission service. Each then
 * opens the grid page or starts the camera at once, or it requests the permission and does so from
 * the grant callback. Pages change the selection through addSelectedImageItem and
 * removeSelectedImageItem, which renumber items and tell change listeners; notifyPickComplete then
 * gives a copy of the selection to the one pick-complete listener.
 */
package cn.cyvorio.androidaiclass.utils.ImagePicker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.cyvorio.androidaiclass.utils.ImagePicker.bean.FSImageItem;
import cn.cyvorio.androidaiclass.utils.ImagePicker.bean.FSImageSet;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.xutils.CommonDirContext;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 图片选择工具类
 */
public class FSImagePicker {

    /**
     * Created by the first getInstance call and shared by every picker page, so its selection and
     * listeners outlive any single fragment.
     */
    private static FSImagePicker instance;

    // 选择模式：多选、单选
    public interface Select_Mode{}

    public static FSImagePicker getInstance(){
        if(instance == null){
            synchronized (FSImagePicker.class){
                // The second check inside the lock stops a thread that waited on the lock from
                // creating a second object.
                if(instance == null){
                    instance = new FSImagePicker();
                }
            }
        }

        return instance;
    }

    //图片选择界面是否单选
    public boolean isSingleChoice = false;

    //图片裁剪尺寸，默认120
    public int cropSize = 120;

    //选择图片数量限制，默认9张
    private int selectLimit = 9;

    //选择模式（1为多选、0为单选），默认多选
    private int selectMode  = 1;

    //是否显示相机拍照选项，默认显示
    private boolean showCameraItem = true;

    //当前图片集索引
    private int currentSetIndex = 0;

    //图片选择状态变更监听列表
    private List<OnImageSelectedChangeListener> selectedChangeListeners;

    //图片裁剪完成监听列表
    private List<OnImageCropCompleteListener> cropCompleteListeners;

    //图片选择完成监听
    private OnImagePickCompleteListener pickCompleteListener;

    /** Whether the pictures are to be sent as taken ("original image"), as the preview left it. */
    private boolean useOrigin;

    //手机上所有图片集
    private List<FSImageSet> imageSets;

    //选中的图片
    List<FSImageItem> selectedItems = new ArrayList<>();

    //相机照片文件路径
    private String cameraPath;

    //相机相关权限监听
    private PermissionRequestListener cameraPermissionListener;

    //图片存储相关权限监听
    private PermissionRequestListener storagePermissionListener;

    /**
     * 选择图片数量上限
     */
    public int getSelectLimit() {
        return selectLimit;
    }

    /**
     * 设置选择图片数量上限
     */
    public void setSelectLimit(int selectLimit) {
        // No range check is made. notifySelectedChanged and the grid's OK label read the new value
        // from the next notification on.
        this.selectLimit = selectLimit;
    }

    /**
     * 获取选择模式
     */
    public int getSelectMode() {
        return selectMode;
    }

    /**
     * 设置图片选择模式
     */
    private void setSelectMode(int selectMode) {
        // Within this class, only pickImages calls this, and always with 1.
        this.selectMode = selectMode;
    }

    /**
     * 判断是否显示拍照图标
     */
    public boolean isShowCameraItem() {
        return showCameraItem;
    }

    /**
     * 设置是否显示拍照图标
     */
    private void setShowCameraItem(boolean showCameraItem) {
        // pickImages stores its showCamera argument here, and the grid page uses it to shift
        // tapped positions by one.
        this.showCameraItem = showCameraItem;
    }

    public String getCameraPath(){
        // Path that the last createCameraFile call chose, or null until a capture has been
        // prepared.
        return cameraPath;
    }

    /**
     * 加图片选择变更监听
     */
    public void addOnImageSelectedChangeListener(OnImageSelectedChangeListener imageSelectedChangeListener){
        // The list is made on the first add. A listener added twice is kept twice and is called
        // twice per change.
        if(selectedChangeListeners == null){
            selectedChangeListeners =  new ArrayList<>();
            Log.i("picker_log", "=====create new ImageSelectedListener List");
        }
        selectedChangeListeners.add(imageSelectedChangeListener);

        Log.i("picker_log", "=====addOnImageSelectedChangeListener:" + imageSelectedChangeListener.getClass().toString());
    }

    /**
     * 删除图片选择变更监听
     */
    public void removeOnImageSelectedChangeListener(OnImageSelectedChangeListener imageSelectedChangeListener){
        if(selectedChangeListeners == null) return;

        // List.remove drops only the first matching entry, so a listener that was added twice
        // stays registered once.
        selectedChangeListeners.remove(imageSelectedChangeListener);
    }

    /**
     * 通知监听图片选择变更
     * @param position 点击选择某图
     * @param item 点击选择的图片item
     * @param isAdd 是选择/取消选择图片
     */
    private void notifySelectedChanged(int position, FSImageItem item, boolean isAdd){
        //若为新增且已选数量超过上限，或为取消且已选数量等于上限，不进行变更通知
        if((isAdd && getSelectedCount() > selectLimit) || (!isAdd && getSelectedCount() == selectLimit)){
            // With the default limit of 9, adding a tenth item makes the count 10, so nothing is
            // sent; removing it again leaves 9, which is also not sent, so listeners still last
            // saw 9.
            Log.i("picker_log", "=====ignore notifyImageSelectedChanged:isAdd?" + isAdd);
            return;
        }
        if(selectedChangeListeners == null) return;

        Log.i("picker_log", "=====notify mImageSelectedChangeListeners:item=" + item.getPath());
        for(OnImageSelectedChangeListener ml : selectedChangeListeners){
            // Each listener gets the list's new size rather than a per-item value: adding a third
            // item passes 3 and the limit of 9.
            ml.onImageSelectedChanged(position, item, selectedItems.size(), selectLimit);
        }
    }

    /**
     * 添加图片裁剪完成事件监听
     */
    public void addOnImageCropCompleteListener(OnImageCropCompleteListener listener) {
        if(cropCompleteListeners == null){
            cropCompleteListeners = new ArrayList<>();
            Log.i("picker_log","=====create new ImageCropCompleteListener List");
        }
        // Duplicates are kept, as with the selection-change list.
        cropCompleteListeners.add(listener);

        Log.i("picker_log","=====addOnImageCropCompleteListener:" + listener.getClass().toString());
    }

    /**
     * 删除图片裁剪完成事件监听
     */
    public void removeOnImageCropCompleteListener(OnImageCropCompleteListener listener) {
        if(cropCompleteListeners == null) return;

        cropCompleteListeners.remove(listener);
        Log.i("picker_log", "=====remove mImageCropCompleteListeners:" + listener.getClass().toString());
    }

    /**
     * 设置图片表格界面完成事件监听
     */
    public void setOnImagePickCompleteListener(OnImagePickCompleteListener listener){
        // Replaces any earlier listener, so only the latest caller of pickImages receives results.
        this.pickCompleteListener = listener;
        Log.i("picker_log", "=====setOnImagePickCompleteListener:" + listener.getClass().toString());
    }

    /**
     * 通知监听图片表格界面完成事件：单个图片
     */
    public void notifyImagePicked(FSImageItem selectImage) {
        if(pickCompleteListener != null){
            // Delivers one item and leaves the selection list as it is.
            pickCompleteListener.onImagePicked(selectImage);
        }
    }

    public void setUseOrigin(boolean useOrigin) {
        // Only notifyImageRemoved reads this flag; other callers pass the flag to
        // notifyPickComplete directly.
        this.useOrigin = useOrigin;
    }

    /**
     * A picked picture was deleted in the preview: the caller gets the pictures that remain, with
     * the preview's original-image choice.
     */
    public void notifyImageRemoved(FSImageItem removed) {
        if (pickCompleteListener != null) {
            // The whole remaining selection is resent, using the flag last given to setUseOrigin,
            // or false if it was never set.
            notifyPickComplete(useOrigin);
        }
    }

    /**
     * 通知监听图片表格界面完成事件：多个图片
     */
    public void notifyPickComplete(boolean isOrigin) {
        if(pickCompleteListener != null){
            // The list is a fresh copy, but its items are the same objects as in selectedItems, so
            // the flag set below shows in both.
            List<FSImageItem> imageList = getSelectedImages();
            // Each send marks every item with its own choice, so an earlier original send's mark goes.
            for(int i=0; i<imageList.size(); i++){
                imageList.get(i).selected = isOrigin;
            }
            Log.i("picker_log", "=====notify mOnImagePickCompleteListener:selected size=" + imageList.size());
            pickCompleteListener.onImagesPicked(imageList);
        }
    }

    /**
     * 获取当前图片集中的图片
     */
    public List<FSImageItem> getCurrentImages(){
        if(imageSets != null){
            // Valid only after setImageSets, and currentSetIndex must lie inside that list, or
            // List.get throws.
            return imageSets.get(currentSetIndex).images;
        }else{
            return null;
        }
    }

    /**
     * 设置手机中所有图片图集
     */
    public void setImageSets(List<FSImageSet> imageSets) {
        // The reference is kept as passed and the index is not reset, so the old index applies to
        // the new list.
        this.imageSets = imageSets;
    }

    public void setCurrentSetIndex(int currentSetIndex) {
        this.currentSetIndex = currentSetIndex;
    }

    /**
     * 添加选中图片
     */
    public void addSelectedImageItem(int position, FSImageItem imageItem) {
        // The item joins the list even past the limit; only the change notification is held back
        // then.
        selectedItems.add(imageItem);
        refreshSelectedIndexes();
        Log.i("picker_log", "=====addSelectedImageItem:" + imageItem.getPath());
        notifySelectedChanged(position, imageItem, true);
    }
    public void removeSelectedImageItem(int position, FSImageItem imageItem){
        // Removal uses equals and drops the first match. Listeners are told of a removal even if
        // the item was not in the list.
        selectedItems.remove(imageItem);
        refreshSelectedIndexes();
        Log.i("picker_log", "=====deleteSelectedImageItem:" + imageItem.getPath());
        notifySelectedChanged(position, imageItem, false);
    }

    private void refreshSelectedIndexes(){
        // Renumbers the items in selection order: after removing the first of three, the other two
        // become 0 and 1.
        for(int i=0; i<selectedItems.size(); i++){
            FSImageItem item = selectedItems.get(i);
            item.selectedIndex = i;
        }
    }
    public int getSelectedCount(){
        return selectedItems==null? 0:selectedItems.size();
    }

    public List<FSImageItem> getSelectedImages() {
        // Callers get a new list, so their edits do not change the selection, and later selection
        // changes do not change their list.
        List<FSImageItem> selectedItemsCopy = new ArrayList<>();
        selectedItemsCopy.addAll(selectedItems);

        return selectedItemsCopy;
    }

    public void clearSelectedImages() {
        if(selectedItems != null){
            selectedItems.clear();
            Log.i("picker_log", "=====clear all selected images");
        }
    }

    File createCameraFile(Context context){
        File dir = CommonDirContext.getPhotoDir();

        // The name is IMG_ followed by the date and time to the second, so two captures in the
        // same second share one path.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String photoName = "IMG_" + format.format(new Date());

        File file = new File(dir, photoName + ".jpg");
        // Recorded as a side effect, so getCameraPath reports this file once the capture is
        // prepared.
        cameraPath = file.getAbsolutePath();
        Log.i("picker_log", "=====camera path:" + cameraPath);
        return file;
    }
    Uri getCameraUri(Context context, File file){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A provider with this authority must be declared, with a path that covers the photo
            // directory, or getUriForFile throws IllegalArgumentException.
            String authority = context.getPackageName() + ".fileprovider";
            Uri imageUri = FileProvider.getUriForFile(context, authority, file);
            return imageUri;
        }else{
            Uri imgUri = Uri.fromFile(file);
            return imgUri;
        }
    }
    public void openCamera(Fragment fragment, int requestCode){
        PermissionService ps = (PermissionService) fragment.getActivity().getSystemService("service_permission");
        if(storagePermissionListener != null){
            // A pending storage request from pickImages is dropped, so its grant cannot open the
            // grid after the camera was asked for.
            ps.getObserver().removeListener(storagePermissionListener);
        }
        // Drops the listener of an earlier call too, so one grant starts one capture.
        if(cameraPermissionListener != null){
            ps.getObserver().removeListener(cameraPermissionListener);
        }
        // The reference is kept in the field so that the next openCamera or pickImages call can
        // unregister it.
        ps.getObserver().addListener(cameraPermissionListener = new PermissionRequestListener() {
            @Override
            public void onPermissionGranted(String permission) {
                // A substring match, so a reported string that merely contains the camera
                // permission also starts the capture.
                if(permission.contains(Manifest.permission.CAMERA)){
                    Intent tackIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    tackIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The capture starts, with its output file and URI, only if some activity
                    // handles the capture intent.
                    if (tackIntent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                        File file = createCameraFile(fragment.getContext());
                        if (file != null) {
                            tackIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri(fragment.getContext(), file));
                            Log.i("picker_log", "=====file ready to take photo:" + file.getAbsolutePath());
                        }
                        fragment.startActivityForResult(tackIntent, requestCode);
                    }
                }
            }

            @Override
            public void onPermissionDenied(String permission) {}

            @Override
            public void onPermissionDeniedForever(String permission) {}
        });
        if(ps.hasPermission(fragment, Manifest.permission.CAMERA)){
            // Held already: no grant is awaited, so a later one elsewhere starts no capture here.
            ps.getObserver().removeListener(cameraPermissionListener);
            Intent tackIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            tackIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (tackIntent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                File file = createCameraFile(fragment.getContext());
                if (file != null) {
                    tackIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri(fragment.getContext(), file));
                    Log.i("picker_log", "=====file ready to take photo:" + file.getAbsolutePath());
                }
                // The photo comes back to this fragment's onActivityResult under requestCode, with
                // its path in cameraPath.
                fragment.startActivityForResult(tackIntent, requestCode);
            }
        }else {
            //未获得相机权限时发起申请
            ps.requestPermissions(fragment, "上传图片需打开相机权限", true, Manifest.permission.CAMERA);
        }
    }

    public static void scanMediaFile(Context context, String path){
        // Asks the media scanner to index the file at this path, so it can show up in media
        // queries such as the grid's image sets.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        context.sendBroadcast(intent);
        Log.i("picker_log", "=====MediaScan:" + path);
    }


    /**
     * 进入图片选择界面
     * @param baseFrag 图片选择跳转页
     */
    public void pickImages(BaseUIFragment baseFrag, int selectFrom, boolean showCamera, OnImagePickCompleteListener listener) {

        PermissionService ps = (PermissionService) baseFrag.getActivity().getSystemService("service_permission");

        // A camera listener still waiting for a grant is dropped, so it cannot start a capture
        // once the grid has been asked for.
        if(cameraPermissionListener != null){
            ps.getObserver().removeListener(cameraPermissionListener);
        }
        // Drops the listener of an earlier call too, so one grant opens one grid.
        if(this.storagePermissionListener != null){
            ps.getObserver().removeListener(this.storagePermissionListener);
        }

        // This grant callback repeats the set-up of the held-permission branch below, so the grid
        // opens the same way on either path.
        PermissionRequestListener storagePermissionListener = new PermissionRequestListener(){
            @Override
            public void onPermissionGranted(String permission) {
                // The fragment may have lost its activity while the permission dialog was open,
                // and then nothing opens.
                if (baseFrag != null && baseFrag.getActivity() != null) {
                    // Unlike openCamera, this needs an exact match with the storage permission.
                    if(TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        setSelectMode(1);
                        setShowCameraItem(showCamera);
                        setOnImagePickCompleteListener(listener);
                        isSingleChoice = false;

                        Bundle gridFrameParam = new Bundle();
                        gridFrameParam.putInt("select_from", selectFrom);
                        // The page learns where the user came from only through select_from, which
                        // sets its button wording.
                        FSImageGridFrameFragment frameFragment = BaseUIFragment.newFragment(baseFrag.getActivity(), FSImageGridFrameFragment.class);
                        frameFragment.setArguments(gridFrameParam);
                        baseFrag.showFragment(frameFragment);
                    }
                }
            }

            @Override
            public void onPermissionDenied(String permission) {
            }

            @Override
            public void onPermissionDeniedForever(String permission) {
            }
        };
        // Registered before the check, so the field always holds the latest listener for later
        // removal.
        ps.getObserver().addListener(this.storagePermissionListener = storagePermissionListener);
        if(ps.hasPermission(baseFrag, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            // Held already: no grant is awaited, so a later one elsewhere opens no grid from here.
            ps.getObserver().removeListener(storagePermissionListener);
            // Still checked here, because the grid needs a live activity to build and show its
            // page.
            if(baseFrag == null || baseFrag.getActivity() == null) return;
            setSelectMode(1);
            setShowCameraItem(showCamera);
            setOnImagePickCompleteListener(listener);
            isSingleChoice = false;

            Bundle gridFrameParam = new Bundle();
            gridFrameParam.putInt("select_from", selectFrom);
            FSImageGridFrameFragment gridFrameFragment = BaseUIFragment.newFragment(baseFrag.getActivity(), FSImageGridFrameFragment.class);
            gridFrameFragment.setArguments(gridFrameParam);
            baseFrag.showFragment(gridFrameFragment);
        }else {
            //未获得存储权限时发起申请
            ps.requestPermissions(baseFrag, "选择图片需打开存储权限", true, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * onImagePicked serves notifyImagePicked, and onImagesPicked receives the selection copy from
     * notifyPickComplete.
     */
    public interface OnImagePickCompleteListener{
        void onImagePicked(FSImageItem item);
        void onImagesPicked(List<FSImageItem> images);
    }

    public interface OnImageSelectedChangeListener{
        /**
         * position is the index passed to add or remove, item the image concerned, and selected
         * the new total; the grid page also calls this itself with 0 and null.
         */
        void onImageSelectedChanged(int position, FSImageItem item, int selected, int selectLimit);
    }

    public interface OnImageCropCompleteListener {
    }
}
