/*
 * Parses a poetry question and otherwise answers every question call with a fixed default.
 * showQuestion hands the item to showPoetry, which passes it to setupPoetry; setupPoetry parses
 * the item's content into a new OnlinePoetryInfo and returns null. The answer, submit and reset
 * methods do nothing, isPassed always reports true and getCorrectScore reports zero. When the
 * window becomes visible, it resumes the graded background audio service after 100 ms.
 */
package com.cyvorio.rc.commons.player.question;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.bean.OnlinePoetryInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

public class BaseChPoetryView extends RelativeLayout implements IQuestionView<BaseChPoetryView.ChPoetryInfo> {
    /**
     * The shown constructor never sets this, so it must be assigned before the window turns
     * visible, because the delayed resume looks up the audio service through it.
     */
    public Activity activity;

    public CoreTextBlockBuilder.ParagraphStyle paragraphStyle;
    public OnlinePoetryInfo poetryInfo;
    public CYSinglePageView.Builder builder;
    public View contentView;

    public IndexChangeListener indexChangeListener;

    public boolean isInit;
    public boolean isRevise;

    protected BaseChPoetryView() {
        super(null);
    }

    @Override
    public View showQuestion(ChPoetryInfo questionInfo) {
        return showPoetry(questionInfo);
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    public void setIsRevise(boolean isRevise) {
        this.isRevise = isRevise;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return builder;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    public View setupPoetry(ChPoetryInfo questionInfo) {
        if (questionInfo != null) {
            poetryInfo = new OnlinePoetryInfo();
            // A null question leaves any earlier poetryInfo in place; otherwise each call replaces
            // it with a newly parsed object.
            poetryInfo.parse(questionInfo.content);
        }
        return null;
    }

    public View showPoetry(ChPoetryInfo questionInfo) {
        return setupPoetry(questionInfo);
    }

    @Override
    public void setAnswer(String answer) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    @Override
    public String getAnswer() {
        return "";
    }

    @Override
    public void addQuestionView(View questionView) {

    }

    @Override
    public boolean submit() {
        return false;
    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    @Override
    public boolean isPassed() {
        // Always counts as passed, whatever was entered, while getAnswer returns an empty string
        // and isAnswered returns false.
        return true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // The resume runs later on the UI thread handler, and each time it looks up the
            // service again under the name "srv_bg_audio_graded" rather than keeping it.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AudioServiceGraded mAudioService = (AudioServiceGraded) activity
                            .getSystemService("srv_bg_audio_graded");
                    mAudioService.resume();
                }
            }, 100);
        }
    }

    @Override
    public void setAnswerState(String inputValue, boolean isBackGo) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    /**
     * Plain data holder for a poetry question; of its fields, this file reads only content, in
     * setupPoetry.
     */
    public static class ChPoetryInfo {
        public String id;
        public String content;
        public int type;
        public int status;
        public int score;
        public String title;
        public String text;
        public String extra;
        public String tag;
        public int index;
        public String data;
        public String value;
        public String note;
        public boolean flag;
    }
}
