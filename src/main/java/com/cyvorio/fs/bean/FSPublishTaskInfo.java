package com.cyvorio.fs.bean;

import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A publish of the given task and module with the media entered for it. It is written to disk
 * when the upload fails, so it stays serializable.
 */
public class FSPublishTaskInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mTaskId;

    public String mModle;

    public MultiInputInfo mMultiInputInfo = new MultiInputInfo();

    public static class MultiInputInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public List<FSImageItem> images = new ArrayList<FSImageItem>();
    }
}
