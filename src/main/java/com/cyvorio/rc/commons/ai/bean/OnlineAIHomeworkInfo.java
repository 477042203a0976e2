package com.cyvorio.rc.commons.ai.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An AI homework: its notes in order, and its questions by id.
 */
public class OnlineAIHomeworkInfo implements Serializable {

    public String homeworkId;
    public ArrayList<OnlineAINoteInfo> notes = new ArrayList<>();
    public HashMap<String, OnlineAIQuestionInfo> questions = new HashMap<>();
}
