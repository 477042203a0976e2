/*
 * Holds homework content as text, two image lists and an optional link, all serializable so the
 * whole tree can be written as one object.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomHomeworkContentInfo implements Serializable {
    public String content;
    public ArrayList<String> texts;
    public ArrayList<ImageItem> images;
    public ArrayList<ImageItem> imageFiles;
    public LinkInfo link;

    /**
     * Link details nested so they serialize together with the outer content.
     */
    public static class LinkInfo implements Serializable {
        public String linkId;
        public String linkType;
        public String linkTitle;
        public String linkImage;
        public String linkDesc;
        public String linkUrl;
    }
}
