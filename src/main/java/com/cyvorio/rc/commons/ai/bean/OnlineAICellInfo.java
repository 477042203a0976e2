package com.cyvorio.rc.commons.ai.bean;

import java.io.Serializable;

/**
 * One step of an AI homework: a video (cellType 1), a video then its question (2), or a question
 * (any other type), with what the pupil did on it.
 */
public class OnlineAICellInfo implements Serializable {

    public String cellId;
    public String nodeId;
    public String questionId;
    public int cellType;
    public int type;
    public String videoUrl;
    /**
     * 1 marks the cell that a note starts at.
     */
    public int startFlag;
    /**
     * Whether the note's page comes before this cell.
     */
    public boolean needShowNote;
    /**
     * Seconds allowed for the question; 0 or less: no limit.
     */
    public int answerTime;

    /**
     * The question itself, carried by the cell when a finished homework is played back.
     */
    public OnlineAIQuestionInfo questionInfo;
    /**
     * The answer given, shown when a finished homework is played back.
     */
    public String playbackAnswer;

    /**
     * 0 not started; for a two-step cell 1 while its video plays and 2 at its question.
     */
    public int playStep;
    public String answer;
    public String answerText;
    public boolean isRight;
    /**
     * Milliseconds spent on the cell.
     */
    public long usedTime;
    public long spendTime;
}
