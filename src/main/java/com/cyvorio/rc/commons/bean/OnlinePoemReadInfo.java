package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

/**
 * A poem-reading lesson, made of modules shown one after the other.
 */
public class OnlinePoemReadInfo implements Serializable {

    public static class PoemModule implements Serializable {
        public int moduleType;
        public int mediaType;
        public int questionType;
        public String title;
        public String content;
        public String audioUrl;
        public String videoUrl;
        public String coverUrl;
        public String iconUrl;
    }
}
