/*
 * Contract for starting a media load whose result goes to FSOnImagesLoadedListener.
 */
package cn.cyvorio.androidaiclass.utils.ImagePicker.data;

/**
 * 描述：数据加载器接口
 */
public interface FSDataSource {

    void loadImages(int requestCode, FSOnImagesLoadedListener listener);

}
