/*
 * Read-aloud question for the first verse of a poem. bindInfo parses the question JSON into verse
 * text, audio, title and author, and lays the verse out in a QuestionTextView with custom blank
 * and paragraph blocks. It also hands the verse to a VoiceKeyBoard, which records and scores
 * speech. Scores come back through the record listener to showResult, which slides in a score
 * badge, colours the text and enables submit. submit copies the current VoxResult into poetryInfo,
 * and isPassed reads the score from there.
 */
package com.cyvorio.rc.commons.player.question;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.coretext.AudioBlock;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.OnlinePoetryInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.VoxEvalKeyBoard;
import com.cyvorio.rc.commons.player.utils.ColorTextBlock;
import com.cyvorio.rc.commons.player.utils.QuestionRenderHelper;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.LanvatiaService;
import com.cyvorio.rc.commons.services.lanvatia.IVoiceRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟读古诗
 *
 */
public class ChPoetrySpeakView extends BaseChPoetryView {
	
	private TextView instructionText;
	private TextView sourceText;
	ImageView scoreBadge;

	/**
	 * Latest scored reading, or null until a recording is scored or a saved answer is parsed.
	 * getAnswer and getVoiceAnswer return empty results while it is null.
	 */
	private VoxResult voxResult;
	private VoiceKeyBoard voiceKeyBoard;

	private ChPoetryInfo poetryInfo;

	private AudioServiceGraded audioService;

	private PlayerBusService playerBus;

	/**
	 * onRecordStart disables submit and hides the badge until a result is shown. onResult shows
	 * the score and then notifies voiceResultListener. Stop and cancel halt playback, and errors
	 * are ignored.
	 */
	private IVoiceRecordListener recordListener = new IVoiceRecordListener() {
		@Override
		public void onRecordStart() {
			submitButton.setEnabled(false);
			scoreBadge.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onResult(VoxResult result) {
			// Locks on the VoiceQuestionView class, so results are shown one at a time alongside
			// any other code that locks on that class.
			synchronized (VoiceQuestionView.class) {
				showResult(result);
				if (voiceResultListener != null) {
					voiceResultListener.onVoiceResult();
				}
			}
		}

		@Override
		public void onRecordStop() {
			stopPlayback();
		}

		@Override
		public void onRecordError() {
		}

		@Override
		public void onRecordCancel() {
			stopPlayback();
		}
	};
	
	protected QuestionTextView questionText;
	
	@Override
	public View bindInfo(ChPoetryInfo poetryInfo) {
		if (pageScroller != null) {
			pageScroller.scrollTo(-1, 0, true);
		}
		
		if (questionText != null) {
			this.poetryInfo = poetryInfo;
			// Must run before getBuilder, because parsing fills poetryInfo.content with the first
			// verse's text.
			parsePoetryInfo();
			// The laid-out page is the window width less 40 * Const.DP_1.
			int windowWidth = getContext().getResources().getDisplayMetrics().widthPixels;
			blockBuilder = questionText.getBuilder(this.poetryInfo.content);
			blockBuilder.setBlockBuilder(new CoreTextBlockBuilder() {

				@Override
				protected <T extends CYBlock> T buildBlock(TextEnv env, String type, String content) {
					// The "blank" type becomes a BlankBlock that centres itself, and "para_begin"
					// builds a paragraph block with this view's paragraphStyle. All other types
					// use the default builder.
					if ("blank".equals(type)) {
						return (T) new BlankBlock(env, content) {

							// a block on its own line at x 0 is centred on the page
							@Override
							public void setX(int x) {
								if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
									int width = getWidth();
									// For example, a page width of 600 and a block width of 200
									// give x = (600 - 200) / 2 = 200.
									x = (getTextEnv().getPageWidth() - width) / 2;
								}
								super.setX(x);
							}
						};
					} else if ("para_begin".equals(type)) {
						
						return (T) buildParagraphBlock(ChPoetrySpeakView.this.paragraphStyle, env, content);
					}
					return super.buildBlock(env, type, content);
				}
				
				/*
				 * (non-Javadoc)
				 * @see com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder#buildTextBlock(com.solsabex.coretext.TextEnv, java.lang.String)
				 */
				@Override
				public CYTextBlock buildTextBlock(TextEnv env, String text) {
					return new ColorTextBlock(env, text);
				}
			}).setPageWidth(windowWidth - Const.DP_1 * 40)
				.setEditable(true).build();
		}
		
		voiceKeyBoard.setVoiceRecordListener(recordListener);
		voiceKeyBoard.setActivity(activity);
		// Hands the keyboard the verse text, its reference audio, the ids, any saved answer and
		// the redo flag.
		voiceKeyBoard.init(VoxEvalService.VoxType.cn_sent_score,
				VoxEvalService.VoxType.E,
				this.poetryInfo.content,
				this.poetryInfo.audioUrl,
				this.poetryInfo.questionId,
				this.poetryInfo.sectionId,
				this.poetryInfo.voiceAnswer,
				this.poetryInfo.redo);
		instructionText.setText("2、跟读古诗");
		sourceText.setText("《" + onlinePoetry.title + "》" + " -" + onlinePoetry.author);
		// A saved answer is shown straight away only when one exists and redo is false.
		if (!TextUtils.isEmpty(poetryInfo.voiceAnswer) && !poetryInfo.redo) {
			submitAudio(poetryInfo.voiceAnswer);
		}
		return this;
	}

	/**
	 * Parses a saved answer string into a fresh VoxResult, shows it, and returns the keyboard to
	 * READY. If parsing throws, the exception is logged, showResult is skipped, and voxResult
	 * still holds the new, unfilled object.
	 */
	public void submitAudio(String audioUrl) {
		try {
			voxResult = new VoxResult();
			voxResult.parse(audioUrl);
			showResult(voxResult);
			voiceKeyBoard.setState(VoxEvalKeyBoard.VoxState.READY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the answer from the current result and the keyboard's voice count, or returns null
	 * before any result exists.
	 */
	public String getVoiceAnswer() {
		if (voxResult != null) {
			return voxResult.buildAnswer(voiceKeyBoard.getVoiceCount());
		} else {
			return null;
		}
	}
	
	/**
	 * Replaces onlinePoetry and reads the chinese_read object. It takes text and audio from the
	 * first verse only, plus the title and author text and audio. Missing keys read as empty
	 * strings through optString. Any exception, such as malformed JSON or a first verse that is
	 * not an object, is logged and stops parsing, and fields set before it remain.
	 */
	private void parsePoetryInfo() {
		onlinePoetry = new OnlinePoetryInfo();
		try {
			JSONObject objInfo = new JSONObject(poetryInfo.questionJson);
			objInfo = objInfo.optJSONObject("chinese_read");
			if (objInfo != null) {
				JSONArray arrVerses = objInfo.optJSONArray("verses");
				if (null != arrVerses && arrVerses.length() > 0) {
					JSONObject verse1 = arrVerses.optJSONObject(0);
					poetryInfo.content = verse1.optString("text");
					poetryInfo.audioUrl = verse1.optString("audio");
				}
				JSONObject objTitle = objInfo.optJSONObject("title");
				if (objTitle != null) {
					onlinePoetry.title = objTitle.optString("text");
					onlinePoetry.titleAudio = objTitle.optString("audio");
				}
				JSONObject objAuthor = objInfo.optJSONObject("author");
				if (objAuthor != null) {
					onlinePoetry.author = objAuthor.optString("text");
					onlinePoetry.authorAudio = objAuthor.optString("audio");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The text stays editable unless status is 2. The submit button's parent must be a
	 * LinearLayout, because the cast here repaints its background white.
	 */
	void showResult(VoxResult voxResult) {
		this.voxResult = voxResult;
		showScoreBadge(this.voxResult.score);
		QuestionRenderHelper.render(questionText,
				poetryInfo.content,
				poetryInfo.status != 2,
				this.voxResult.colorNote);
		
		submitButton.setEnabled(true);
		((LinearLayout) submitButton.getParent()).setBackgroundColor(getResources().getColor(R.color.color_white_100));
	}
	
	private void showScoreBadge(int score) {
		scoreBadge.setVisibility(View.VISIBLE);
		scoreBadge.setImageResource(scoreBadgeResource(score));
		// Slides the badge in from one badge width to the right over 300 ms. A badge with zero
		// width appears without moving.
		ObjectAnimator animator = ObjectAnimator.ofFloat(scoreBadge, "translationX", new float[]{scoreBadge.getWidth(), 0});
		animator.setDuration(300);
		animator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationRepeat(Animator animation) {}
			
			@Override
			public void onAnimationCancel(Animator animation) {}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				
			}
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
		});
		animator.start();
	}
	
	/**
	 * Scores of 85 and up count as excellent, 70 to 84 as good, 60 to 69 as standard, and anything
	 * lower as fail. For example, 72 selects the good badge.
	 */
	private int scoreBadgeResource(int score) {
		if (score >= 85) {
			return R.drawable.bg_vox_score_excellent;
		} else if (score >= 70 && score < 85) {
			return R.drawable.bg_vox_score_good;
		} else if (score >= 60 && score < 70) {
			return R.drawable.bg_vox_score_standard;
		} else {
			return R.drawable.bg_vox_score_fail;
		}
	}
	
	public void stopPlayback() {
		if (playerBus != null) {
			try {
				playerBus.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isPassed() {
		return poetryInfo.voxScore >= 60;
	}

	@Override
	public String getAnswer() {
		JSONObject object = new JSONObject();
		try {
			if (voxResult != null) {
				object.put("audioUrl", voxResult.audioUrl);
				object.put("colorNote", voxResult.colorNote);
				object.put("appraise", voxResult.appraise);
				object.put("audioScore", voxResult.score);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	public boolean submit() {
		boolean hasError = false;

		if (voiceKeyBoard.isRecording())
			voiceKeyBoard.stopRecord();

		if (voxResult != null && poetryInfo != null) {
			poetryInfo.voxRawResult = voxResult.rawResult;
			poetryInfo.voxAudioUrl = voxResult.audioUrl;
			poetryInfo.voxScore = voxResult.score;
			poetryInfo.voxColorNote = voxResult.colorNote;
			poetryInfo.voxAppraise = voxResult.appraise;
		}

		if (voiceKeyBoard != null)
			voiceKeyBoard.setState(VoxEvalKeyBoard.VoxState.READY);

		try {
			playerBus.stop();
			AudioBlock.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hasError;
	}

	public LanvatiaService.VoiceState getVoiceState() {
		return voiceKeyBoard.getState();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			// Pauses audioService playback 100 ms after the window becomes visible.
			UiThreadHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					audioService.pausePlayback();
				}
			}, 100);
			// Re-applies the stored colour note to the verse text when the window becomes visible
			// again.
			if (questionText != null && voxResult != null && poetryInfo != null) {
				QuestionRenderHelper.render(questionText, poetryInfo.content, poetryInfo.status != 2, voxResult.colorNote);
			}
		}
	}
	
	/**
	 * Notified after each recording result has been shown.
	 */
	VoiceQuestionView.OnVoiceResultListener voiceResultListener;
	
	public void setOnVoiceResultListener(VoiceQuestionView.OnVoiceResultListener listener) {
		voiceResultListener = listener;
	}

	/**
	 * Behaves like the recordListener field, but reaches its view through the speakView field,
	 * which must be set before any callback arrives.
	 */
	static class RecordListener implements IVoiceRecordListener {
		ChPoetrySpeakView speakView;
	
		RecordListener() {}
	
		@Override
		public void onRecordCancel() {
			this.speakView.stopPlayback();
		}
	
		@Override
		public void onRecordError() {
		}
	
		@Override
		public void onRecordStart() {
			// Submit is disabled and the badge hidden until a result arrives.
			this.speakView.submitButton.setEnabled(false);
			this.speakView.scoreBadge.setVisibility(View.INVISIBLE);
		}
	
		@Override
		public void onRecordStop() {
			this.speakView.stopPlayback();
		}
	
		@Override
		public void onResult(VoxResult result) {
			synchronized (VoiceQuestionView.class) {
				this.speakView.showResult(result);
				if (this.speakView.voiceResultListener != null) {
					this.speakView.voiceResultListener.onVoiceResult();
				}
			}
		}
	}
}
