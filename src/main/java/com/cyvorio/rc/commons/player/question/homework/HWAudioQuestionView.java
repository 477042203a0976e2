/*
 * Binds a read-aloud question for a homework review. bindQuestion stores the question for the
 * inherited tap listener and lays out the question text in ColorTextBlock blocks across the screen
 * width. It then recolours that text from the pupil's answer text and colour note, and fills the
 * score line and the recording player. This class inflates its own layout and overrides
 * bindQuestion without calling the parent's version, so the parent's blank filling is not used.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.utils.ColorTextBlock;
import com.cyvorio.rc.commons.player.utils.QuestionRenderHelper;
import com.cyvorio.rc.commons.widgets.MiniAudioView;

/**
 * A read-aloud question in a homework review: the text coloured by the scored reading, the score
 * (hidden in an exam) and the pupil's recording to play.
 */
public class HWAudioQuestionView extends HWBlankAnswerView {
    private final TextView scoreView;
    private final MiniAudioView audioView;
    /**
     * Read only when bindQuestion runs, so it has to be set before binding.
     */
    private boolean isExam;

    public HWAudioQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.hw_question_audio, this);
        scoreView = findViewById(R.id.tv_hw_audio_score);
        audioView = findViewById(R.id.miniAudioView);
    }

    public void setIsExam(boolean isExam) {
        this.isExam = isExam;
    }

    @Override
    public void bindQuestion(View itemView, QuestionInfo questionInfo, String questionTag) {
        // Keeps this question so the parent's tap handler reports this question and not one from
        // an earlier bind.
        remember(questionInfo, questionTag);
        QuestionTextView contentView = findViewById(R.id.qtv_hw_audio_content);
        // A null question is laid out as an empty string.
        contentView.getBuilder(questionInfo.question == null ? "" : questionInfo.question)
                .setBlockBuilder(new CoreTextBlockBuilder() {
                    @Override
                    public CYTextBlock createTextBlock(TextEnv textEnv, String text) {
                        return new ColorTextBlock(textEnv, text);
                    }
                })
                .setPageWidth(getResources().getDisplayMetrics().widthPixels)
                .build();
        QuestionRenderHelper.renderColorNote(contentView, questionInfo.answerText, true, questionInfo.colorNote);
        // In an exam the score is hidden, but its text and colour are still set below.
        scoreView.setVisibility(isExam ? GONE : VISIBLE);
        scoreView.setText(getResources().getString(R.string.hw_audio_score, questionInfo.scoreValue));
        // The text colour comes from the same scoreValue that is shown in the score line.
        scoreView.setTextColor(QuestionRenderHelper.colorOfScore(questionInfo.scoreValue));
        // The recording played back is the question's finalAnswer.
        audioView.setData(questionInfo.finalAnswer);
    }
}
