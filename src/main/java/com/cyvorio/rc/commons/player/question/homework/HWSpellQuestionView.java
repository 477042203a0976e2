/*
 * Shows a spelling item: the word and its audio come from the question's JSON stem, the student's
 * recording from finalAnswer, and the score text and color from ScoreUtils. bindQuestion stores
 * the question and tag in fields, which a tap on the word-detail view hands to the listener from
 * setOnItemClickListener. Both calls must therefore happen before the user taps.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.widgets.SpellAudioView;
import com.cyvorio.rc.commons.widgets.SpellTextView;
import com.cyvorio.rc.commons.xutils.ScoreUtils;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class HWSpellQuestionView extends FrameLayout implements IHWQuestionView {

	private SpellTextView spellContentView;
	/**
	 * Pixel size taken from the layout once, so short words can return to it after a long word
	 * switched the view to 16dip.
	 */
	private float defaultContentTextSize;
	private SpellAudioView spellAudioView;
	private MiniAudioView miniAudioView;
	private TextView wordDetailView;
	private TextView scoreView;

	private HWAdapterClickListener itemClickListener;
	private QuestionInfo questionInfo;
	private String questionTag;
	// 是否是填空 true标示填空，false标示订正
	boolean isFillAnswer = true;

	public HWSpellQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	public void setIsFillAnswer(boolean isFillAnswer) {
		this.isFillAnswer = isFillAnswer;
	}

	@Subscribe
	private void initView() {
		View spellView = inflate(getContext(), R.layout.hw_question_spell, null);
		addView(spellView);
		spellContentView = (SpellTextView) spellView.findViewById(R.id.spell_content);
		defaultContentTextSize = spellContentView.getTextSize();
		spellAudioView = (SpellAudioView) spellView.findViewById(R.id.spell_audio);
		miniAudioView = (MiniAudioView) spellView.findViewById(R.id.miniAudioView);
		wordDetailView = (TextView) spellView.findViewById(R.id.word_detail);
		scoreView = (TextView) spellView.findViewById(R.id.answer_score);

		wordDetailView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Reads questionInfo and questionTag at tap time, so it reports whichever question
				// was bound last.
				itemClickListener.onItemClick(questionInfo, questionTag);
			}
		});
	}

	@Override
	public void bindQuestion(View itemView, QuestionInfo questionInfo, String questionTag) {
		this.questionTag = questionTag;
		this.questionInfo = questionInfo;
		bindSpellQuestion(questionInfo);
	}

	@Override
	public void setOnItemClickListener(HWAdapterClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	private void bindSpellQuestion(QuestionInfo questionInfo) {
		// Score and recording are set before the JSON parse, so they are updated even if the stem
		// is not valid JSON; in that case the word and audio keep their earlier values.
		scoreView.setText(ScoreUtils.getScoreText(questionInfo.scoreValue));
		scoreView.setTextColor(ScoreUtils.getScoreColor(questionInfo.scoreValue));
		miniAudioView.setData(questionInfo.finalAnswer);
		try {
			JSONObject answerResponseObj = new JSONObject(questionInfo.question);
			String content = answerResponseObj.optString("content");
			spellContentView.setText(answerResponseObj.optString("content"));
			spellAudioView.setAudioSource(answerResponseObj.optString("audio"), false);
			// optString returns an empty string for a missing key. Words of five or more
			// characters, such as "apple", use 16dip; shorter ones, such as "cat", use the
			// captured default.
			if(!TextUtils.isEmpty(content) && content.length() >= 5){
				spellContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
			} else {
				spellContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultContentTextSize);
			}
			spellAudioView.setPlayAnimation(R.drawable.icon_voice_spell_play_anim_s, R.drawable.icon_spell_voice_small_3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
