package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

/**
 * A homework handed to the photo check.
 */
public class OnlineHomeworkInfo extends BaseObject {

    public static class HomeworkInfo implements Serializable {
        public String homeworkId;
    }
}
