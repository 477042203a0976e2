/*
 * Shows a word to read aloud. showQuestion lets the base voice view set itself up first, then lays
 * the word out in ColorTextBlock blocks across the full screen width, sets the note and calls
 * bindData. Later, showResult recolours that laid-out word from the colour note of the scored
 * result, so showQuestion has to run before it.
 */
package com.cyvorio.rc.commons.player.question;

import android.view.View;
import android.widget.TextView;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;
import com.cyvorio.rc.commons.player.utils.ColorTextBlock;
import com.cyvorio.rc.commons.player.utils.QuestionRenderHelper;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;

/**
 * A word to read aloud: the word, a note below it and the voice keyboard. Once the reading is
 * scored, the word's characters take the colours of their scores.
 */
public class WordQuestionView extends BaseVoiceView {
    private QuestionTextView contentView;
    private TextView remarkView;

    public WordQuestionView(BaseUIFragment fragment, VoiceKeyBoard.ShowDialog showDialog,
                            VoiceQuestionView.ShowDialog showDialog1) {
        super(fragment, showDialog, showDialog1);
        inflate(getContext(), R.layout.layout_question_word, this);
        contentView = findViewById(R.id.qtv_word_content);
        remarkView = findViewById(R.id.tv_word_remark);
        // keyBoard is not declared here; this class assigns it and gives it the first dialog
        // callback.
        keyBoard = findViewById(R.id.voice_keyboard);
        keyBoard.setShowDialog(showDialog);
    }

    @Override
    public View showQuestion(VoiceQuestionView.VoiceQuestionInfo info) {
        // The base class handles the question first, before this view fills its own fields.
        super.showQuestion(info);
        // A null word is laid out as an empty string.
        contentView.getBuilder(info.contentText == null ? "" : info.contentText)
                .setBlockBuilder(new CoreTextBlockBuilder() {
                    @Override
                    public CYTextBlock createTextBlock(TextEnv textEnv, String text) {
                        // Each run of text becomes a ColorTextBlock instead of the builder's
                        // default block.
                        return new ColorTextBlock(textEnv, text);
                    }
                })
                .setPageWidth(getResources().getDisplayMetrics().widthPixels)
                .build();
        remarkView.setText(info.remark);
        bindData();
        return this;
    }

    @Override
    public void showResult(VoxResult result) {
        // Passes no answer text, only the result's colour note, to recolour the word built in
        // showQuestion.
        QuestionRenderHelper.renderColorNote(contentView, null, true, result.colorNote);
    }
}
