package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An English reading in a homework review: the sentence with each word coloured by its score,
 * the score (hidden in an exam) and the pupil's recording to play.
 */
public class HWEnAudioQuestionView extends HWBlankAnswerView {
    private final TextView contentView;
    private final TextView scoreView;
    private final MiniAudioView audioView;
    private boolean isExam;

    /** A scored word: its text, where it lies in the sentence (end inclusive) and its level. */
    public static class EnScoreBean {
        public String word;
        public int startIndex;
        public int endIndex;
        /** 1 good, 0 fair, 2 poor. */
        public int scoreLevel;
    }

    /**
     * The word scores of a reading, read from a JSON array of {"text": word, "score": 0-100}
     * with optional "start" and "end" indexes.
     */
    public static class QuestionStatus {
        public List<EnScoreBean> scoreBeans = new ArrayList<EnScoreBean>();

        public QuestionStatus() {
        }

        public QuestionStatus(String scoreDetail) {
            if (TextUtils.isEmpty(scoreDetail)) {
                return;
            }
            try {
                JSONArray words = new JSONArray(scoreDetail);
                for (int i = 0; i < words.length(); i++) {
                    JSONObject item = words.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    EnScoreBean bean = new EnScoreBean();
                    bean.word = item.optString("text").toLowerCase();
                    bean.startIndex = item.optInt("start");
                    bean.endIndex = item.optInt("end", bean.startIndex + bean.word.length() - 1);
                    int score = item.optInt("score");
                    bean.scoreLevel = score >= 80 ? 1 : score >= 55 ? 0 : 2;
                    scoreBeans.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getScoreColor(int scoreLevel) {
            switch (scoreLevel) {
                case 1:
                    return 0xff3fbf6a;
                case 0:
                    return 0xffff9f2e;
                default:
                    return 0xfff2643d;
            }
        }
    }

    public HWEnAudioQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.hw_question_en_audio, this);
        contentView = findViewById(R.id.tv_hw_en_audio_content);
        scoreView = findViewById(R.id.tv_hw_en_audio_score);
        audioView = findViewById(R.id.miniAudioView);
    }

    public void setIsExam(boolean isExam) {
        this.isExam = isExam;
    }

    @Override
    public void bindQuestion(View itemView, QuestionInfo questionInfo, String questionTag) {
        remember(questionInfo, questionTag);
        Utils.setHighlightedText(contentView, questionInfo.questionText, questionInfo.colorNote);
        scoreView.setVisibility(isExam ? GONE : VISIBLE);
        Utils.setScoreText(scoreView, String.valueOf(questionInfo.scoreValue), questionInfo.scoreValue);
        audioView.setData(questionInfo.finalAnswer);
    }
}
