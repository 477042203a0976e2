/*
 * Uploads the items of a publish task one at a time. The item at imageIndex is compressed (images
 * in an AsyncTask, local videos through FSVideoUtils), then its file and any video thumbnail are
 * sent through the upload service, and each returned URL replaces the matching local path on the
 * items. After the last item, the compress directories and saved task files are removed and the
 * listener receives the updated items. On failure the task info is serialized to a restore file
 * and the listener is told the upload ended. imageIndex and cancelled are shared across all
 * callbacks, so the chain expects to run alone.
 */
package com.cyvorio.rc.commons.csutom.service;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.fs.bean.FSPublishTaskInfo;
import com.cyvorio.fs.xutils.FSDirContext;
import com.cyvorio.fs.xutils.FSImageUtils;
import com.cyvorio.fs.xutils.FSUtils;
import com.cyvorio.fs.xutils.FSVideoUtils;
import com.cyvorio.fs.xutils.ImagePicker.FSImagePicker;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomUploadServiceImp implements CustomUploadService {
    private String tag = CustomUploadServiceImp.class.getName();
    /**
     * 上传Service
     */
    private UploadService uploadService;

    /*****
     * 发布任务
     */
    private ArrayList<PublishTask> publishTasks;

    /**
     * 上传的图片
     */
    private List<FSImageItem> images;

    /**
     * 图片上传索引
     */
    private int imageIndex;

    /**
     * Checked before each compress and upload step and in the upload callbacks; once true, the
     * chain stops at the next check.
     */
    private boolean cancelled;


    private HashMap<String, String> urlMap;


    /**
     * Null-checked before every notification, so having no listener is allowed.
     */
    private OnCustomUploadListener uploadListener;

    public CustomUploadServiceImp() {
        images = new ArrayList<>();
        publishTasks = new ArrayList<>();
        urlMap = new HashMap<>();
        // Fetched once from the application context by service name; every upload task in this
        // class goes through it.
        uploadService = (UploadService) BaseApp.getAppContext().getSystemService("com.cyvorio.service.upload_qiniu");
    }

    @Override
    public void releaseAll() {
        // Only the two lists are cleared; imageIndex and cancelled keep their values.
        publishTasks.clear();
        images.clear();
    }


    /**
     * 上传结束
     *
     * @param success
     */
    private void finishUpload(boolean success) {
        // The task info comes from the first queued publish task, so publishTasks must be
        // non-empty whenever a chain ends.
        FSPublishTaskInfo taskInfo = publishTasks.get(0).taskInfo;
        if (success) {
            // 清空手机发布图片的数据
            FSUtils.delDirectory(FSImageUtils.getPhotoCompresskDir());
            // Removes the compressed copies made by both compress paths, then the create and
            // failure-restore files keyed by this task.
            FSUtils.delDirectory(FSDirContext.getDir(FSDirContext.getVideoDir(), "compress").getAbsolutePath());
            FSUtils.removeFile(taskInfo.mModle + "create");
            FSUtils.removeFile(taskInfo.mTaskId + "_publish", ".failerestore");
            notifyUploadSuccess(taskInfo);
        } else {
            // The failed task is serialized so it can be restored later.
            saveRestoreFile(taskInfo);
            notifyUploadFinished(taskInfo);
        }
        // Runs on both outcomes, so the picker starts empty for the next publish.
        FSImagePicker.getInstance().clearSelectedImages();
    }

    /**
     * 压缩当前图片
     *
     * @return
     */
    private boolean compressCurrentImage(final FSPublishTaskInfo taskInfo) {
        // Without the picker singleton nothing is compressed, and the false result lets
        // CompressTask fail the batch.
        if (FSImagePicker.getInstance() == null) {
            return false;
        }
        // imageIndex must lie within the task's item list; it is advanced only after the current
        // item is done.
        final FSImageItem imageItem = taskInfo.mMultiInputInfo.images.get(imageIndex);
        if (cancelled) {
            LogUtil.error("uploader", "compress...img...cancel");
            return false;
        }

        // Type 0 is compressed as an image in its own AsyncTask; every other type takes the video
        // path.
        if (imageItem.type == 0) {
            new CompressImageTask(imageItem, taskInfo).execute();
        } else {
            // Paths starting with http are already uploaded, so they skip compression and go
            // straight to uploadCurrentImage, which also skips them.
            if (!imageItem.getPath().startsWith("http")) {

                LogUtil.debug("uploader", "compress...start:" + imageItem.getPath());
                // The compressed file is written to the video compress directory under the item's
                // name, and on success the item's path is switched to it.
                FSVideoUtils.compressVideoWithCallBack(BaseApp.getAppContext(), imageItem.getPath(), FSDirContext.getDir(FSDirContext.getVideoDir(), "compress").getAbsolutePath() + "/" + imageItem.name, new PLVideoSaveListener() {
                    @Override
                    public void onSaveVideoCanceled() {
                        LogUtil.debug("uploader", "compress...cancel:" + imageItem.getPath());
                        uploadCurrentImage(taskInfo);
                    }

                    @Override
                    public void onProgressUpdate(float percentage) {
                        LogUtil.debug("uploader", "compress progress = " + percentage);
                    }

                    @Override
                    public void onSaveVideoSuccess(String savePath) {
                        imageItem.setPath(savePath);
                        LogUtil.debug("uploader", "compress...success:" + imageItem.getPath());

                        uploadCurrentImage(taskInfo);
                    }

                    @Override
                    public void onSaveVideoFailed(int errorCode) {
                        LogUtil.debug("uploader", "errorCode = " + errorCode);
                        LogUtil.debug("uploader", "compress...fail:" + imageItem.getPath());

                        // A failed compression is not fatal: the original file is uploaded
                        // instead, just as on cancel.
                        uploadCurrentImage(taskInfo);
                    }
                }, new FSVideoUtils.CompressCallBack() {
                });
            } else {
                uploadCurrentImage(taskInfo);
            }
        }
        // True means the work was started, not that compression finished; the upload carries on
        // from the callbacks.
        return true;
    }

    private void uploadCurrentImage(final FSPublishTaskInfo taskInfo) {
        // A one-element array, so the anonymous listener can advance the position between its own
        // callbacks.
        final int[] index = {0};
        // Counts every item plus one more for each type 1 item, so two images and one video give
        // 4.
        final int targetCount = countUploadTargets(taskInfo);
        final ArrayList<UploadTask> uploadTasks = new ArrayList<>();

        if (cancelled) {
            LogUtil.error("uploader", "createImageUploadTask...cancel");
            return;
        }
        FSImageItem imageItem = taskInfo.mMultiInputInfo.images.get(imageIndex);
        // An image yields one type 0 task. A video yields a type 3 thumbnail task when a thumbnail
        // exists, then a type 2 task for the file, so the thumbnail is uploaded first.
        if (imageItem.type == 0) {
            uploadTasks.add(new UploadTask(0, imageItem.getPath()));
        } else {
            if (!TextUtils.isEmpty(imageItem.thumbnail)) {
                uploadTasks.add(new UploadTask(3, imageItem.thumbnail));
            }
            uploadTasks.add(new UploadTask(2, imageItem.getPath()));
        }

        UploadListener listener = new UploadListener() {
            @Override
            public void onUploadStart(UploadTask task) {
                LogUtil.debug(tag, "upload...start:" + task.filePath);
            }

            @Override
            public void onUploadProgress(UploadTask task, double progress) {
                if (cancelled) {
                    return;
                }
                LogUtil.error("uploader", "progress = " + progress);
            }

            @Override
            public void onUploadSuccess(UploadTask task, String result) {
                LogUtil.debug(tag, "upload...success:" + task.filePath);

                if (cancelled) {
                    LogUtil.error("uploader", "uploadFinish....cancel");
                    return;
                }
                LogUtil.debug("uploader", "上传七牛图片成功...url = " + result);
                if (index[0] < targetCount) {
                    // Writes the URL into every item whose path or thumbnail matches the uploaded
                    // file, depending on the task type.
                    replaceUploadedPath(taskInfo, task, result);
                }

                // Moves past the task just uploaded, then skips null or http entries; -1 means
                // this item has nothing left.
                index[0]++;
                index[0] = nextPendingIndex(index[0], uploadTasks);
                if (index[0] > -1) {
                    // Re-registers this same listener, so the item's next task reports back here
                    // with the shared index.
                    uploadService.addTask(uploadTasks.get(index[0]), this);
                } else {
                    // 当前图片上传完成
                    if (imageIndex == taskInfo.mMultiInputInfo.images.size() - 1) {
                        finishUpload(true);
                    } else {
                        // Moves to the next item and compresses it; the chain continues through
                        // that item's own callbacks.
                        imageIndex++;
                        compressCurrentImage(taskInfo);
                    }
                }
            }


            @Override
            public void onUploadError(UploadTask uploadTask, int errorNo, String strMsg, String data) {
                if (cancelled) {
                    LogUtil.error("uploader", "uploadError....cancel");
                    return;
                }
                LogUtil.debug(tag, "upload...false:" + uploadTask.filePath);
                LogUtil.error("uploader", "errorCode = " + errorNo + ", msg = " + strMsg);
                // A single failed file fails the whole batch, and the remaining items are not
                // attempted.
                saveRestoreFile(taskInfo);
                finishUpload(false);
            }

            @Override
            public void onUploadRetry(UploadTask uploadTask, int errorNo, String strMsg, String data) {

            }
        };
        if (index[0] < uploadTasks.size()) {

            // Entries whose path is null or already a URL are skipped. If none remain, the next
            // item is compressed, or after the last item the batch is finished as a success.
            index[0] = nextPendingIndex(index[0], uploadTasks);
            if (index[0] >= 0) {
                uploadService.addTask(uploadTasks.get(index[0]), listener);
            } else if (imageIndex < taskInfo.mMultiInputInfo.images.size() - 1) {
                imageIndex++;
                compressCurrentImage(taskInfo);
            } else {
                finishUpload(true);
            }
        } else {
            finishUpload(true);
        }

    }

    /**
     * Matches by exact path string, so every item sharing that local file gets the URL. Type 3
     * tasks update thumbnails; all others update paths.
     */
    private void replaceUploadedPath(FSPublishTaskInfo taskInfo, UploadTask uploadTask, String result) {
        List<FSImageItem> images = taskInfo.mMultiInputInfo.images;
        for (int j = 0; j < images.size(); j++) {
            FSImageItem imageItem = images.get(j);
            if (uploadTask.getType() == 3) {
                if (TextUtils.equals(imageItem.thumbnail, uploadTask.filePath)) {
                    imageItem.thumbnail = result;
                }

            } else {
                if (TextUtils.equals(imageItem.getPath(), uploadTask.filePath)) {
                    imageItem.setPath(result);
                }
            }

        }
    }

    /**
     * Returns the first index from index onward whose path is non-null and not an http URL, or -1
     * if there is none. For example, tasks [http thumbnail, local file] searched from 0 give 1.
     */
    private int nextPendingIndex(int index, ArrayList<UploadTask> uploadTasks) {
        int current = index;
        for (int i = current; i < uploadTasks.size(); i++) {
            UploadTask task = uploadTasks.get(i);
            if (task.filePath != null && !task.filePath.startsWith("http")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取上传图片个数
     *
     * @param taskInfo
     */
    private int countUploadTargets(FSPublishTaskInfo taskInfo) {
        // The sum counts each item once and each type 1 item a second time.
        int index = 0;
        for (int i = 0; i < taskInfo.mMultiInputInfo.images.size(); i++) {
            if (taskInfo.mMultiInputInfo.images.get(i).type == 1) {
                index++;
            }
        }
        return index + taskInfo.mMultiInputInfo.images.size();
    }

    private void saveRestoreFile(FSPublishTaskInfo taskInfo) {
        try {
            // The file name is the MD5 of the task id plus "_publish", written to the restore
            // directory with the .failerestore suffix.
            String taskFileName = MD5Util.encode(taskInfo.mTaskId + "_publish");
            ObjectOutputStream out = null;
            // 一次写入一个object
            out = new ObjectOutputStream(new FileOutputStream(FSDirContext.getRestoreDir() + "/" + taskFileName + ".failerestore"));
            out.writeObject(taskInfo);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传成功
     */
    public void notifyUploadSuccess(FSPublishTaskInfo taskInfo) {
        if (uploadListener != null) {
            // Passes the items, whose paths now hold the uploaded URLs.
            uploadListener.onUploadSuccess(taskInfo.mMultiInputInfo.images);
        }

    }

    /**
     * 上传结束：无论失败和成功
     */
    public void notifyUploadFinished(FSPublishTaskInfo taskInfo) {
        // Within this class it is called only from the failure branch of finishUpload.
        if (uploadListener != null) {
            uploadListener.onUploadComplete();
        }

    }


    /**
     * Background entry point that starts a CompressTask for its task info. owner must be assigned
     * before execute, since doInBackground dereferences it.
     */
    private class PublishTask extends AsyncTask<Object, Void, Void> {
        CustomUploadServiceImp owner;
        /**
         * 任务Id
         */
        private FSPublishTaskInfo taskInfo;


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Object... params) {
            if (owner.cancelled) {
                LogUtil.error("uploader", "doInBackground....cancel...");
                return null;
            }

            try {

                // owner.new binds the task to that instance, whose imageIndex and listener it then
                // uses.
                CompressTask task = owner.new CompressTask(taskInfo);
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
                owner.saveRestoreFile(taskInfo);
                owner.finishUpload(false);
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            if (owner.cancelled) {
                LogUtil.error("uploader", "onProgressUpdate....cancel...");
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }


    /**
     * Runs compressCurrentImage in the background, which uploads the current item once compressed. A false result
     * saves the restore file and fails the batch.
     */
    private class CompressTask extends AsyncTask<Object, Object, Boolean> {

        private FSPublishTaskInfo taskInfo;

        public CompressTask(FSPublishTaskInfo taskInfo) {
            this.taskInfo = taskInfo;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            return compressTaskImages(params);
        }

        protected Boolean compressTaskImages(Object... params) {
            return compressCurrentImage(taskInfo);
        }


        @Override
        protected void onPostExecute(Boolean result) {
            onCompressDone(result);
        }

        protected void onCompressDone(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                // compressCurrentImage starts the upload itself when compression completes.
            } else {
                saveRestoreFile(taskInfo);
                finishUpload(false);
            }
        }

    }


    /**
     * Compresses one picked image off the main thread, then uploads it, or moves on to the next
     * item when there is nothing to upload.
     */
    private class CompressImageTask extends AsyncTask<Object, Object, Boolean> {
        public FSImageItem imageItem;
        public FSPublishTaskInfo taskInfo;
        boolean skipped = false;

        public CompressImageTask(FSImageItem imageItem, FSPublishTaskInfo taskInfo) {
            this.imageItem = imageItem;
            this.taskInfo = taskInfo;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            return compressImage(params);
        }

        protected Boolean compressImage(Object... params) {
            // Original-quality items keep their path and are uploaded as they are.
            if (!imageItem.isOrigin) {
                // The target size comes from preferences and defaults to 1000 by 1000 when unset.
                int path_dst_width = AppPreferences.getIntValue("pic_dst_width", 1000);
                int path_dst_height = AppPreferences.getIntValue("pic_dst_height", 1000);
                // No path or an http path means there is nothing to upload; false makes
                // onCompressDone move to the next item instead of failing.
                if (TextUtils.isEmpty(imageItem.getPath()) || imageItem.getPath().startsWith("http")) {
                    return false;
                }
                if (new File(imageItem.getPath()).exists()) {
                    String compressPath = FSImageUtils.compressAndSaveBitmap(imageItem.getPath(), path_dst_width, path_dst_height);
                    LogUtil.error("uploader", "compress...img..." + compressPath);
                    imageItem.setPath(compressPath);
                } else {
                    // A missing file leaves the item with an empty path and still reports true.
                    imageItem.setPath("");
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onCompressDone(result);
        }

        protected void onCompressDone(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                uploadCurrentImage(taskInfo);
            } else {
                LogUtil.debug("uploader", "不用上传");
                // After the last item the batch ends as a success, even when this item was
                // skipped.
                if (imageIndex == taskInfo.mMultiInputInfo.images.size() - 1) {
                    finishUpload(true);
                } else {
                    imageIndex++;
                    compressCurrentImage(taskInfo);
                }
            }
        }
    }
}
