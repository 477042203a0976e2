/*
 * Groups media items under one folder, keeping its name, directory path, cover item and item list.
 * Two sets are equal when both dirPath and name match ignoring case, and FSLocalDataSource relies
 * on this to merge the rows of one folder.
 */
package cn.cyvorio.androidaiclass.utils.ImagePicker.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：目录的实体
 */
public class FSImageSet implements Serializable {

    public String name;
    public String dirPath;
    public FSImageItem cover;
    public List<FSImageItem> images;

    @Override
    public boolean equals(Object o) {
        try {
            FSImageSet other = (FSImageSet) o;
            return this.dirPath.equalsIgnoreCase(other.dirPath) && this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

}
