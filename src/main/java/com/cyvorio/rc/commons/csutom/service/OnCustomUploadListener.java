/*
 * Reports an upload's end: onUploadComplete, or onUploadSuccess with the image items.
 */
package com.cyvorio.rc.commons.csutom.service;

import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;

import java.util.List;

// 上传结果的监听
public interface OnCustomUploadListener {

    void onUploadComplete();

    void onUploadSuccess(List<FSImageItem> imageItems);
}
