/*
 * Callback that receives the grouped media sets once a data source finishes loading.
 */
package cn.cyvorio.androidaiclass.utils.ImagePicker.data;

import cn.cyvorio.androidaiclass.utils.ImagePicker.bean.FSImageSet;

import java.util.List;

/**
 * 描述：Loader加载图片的接口
 */
public interface FSOnImagesLoadedListener {
    void onImagesLoaded(List<FSImageSet> imageSetList);
}
