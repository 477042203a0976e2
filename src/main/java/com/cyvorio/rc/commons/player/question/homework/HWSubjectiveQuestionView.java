/*
 * Renders a subjective question: the stem with each blank answer filled in, then a bottom area
 * once the question is checked or redone. That area holds the first attempt (originAnswer) after a
 * redo, plus the analysis. createAnswerValue turns blank answers into EditableValue objects, which
 * are attached to the stem's TextEnv by sequence before env.c() is called. ImageAdapter binds
 * AnswerImage items to image views sized from each item.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.widget.AccuracListView;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerImage;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.util.List;

/**
 * HW 主观题
 *
 */
public class HWSubjectiveQuestionView extends FrameLayout implements IHWQuestionView {
	
	// 题目
	private QuestionTextView questionContent;
	// 底部答案显示
	private LinearLayout bottomLayout;
	// 上次答题的区域
	private LinearLayout firstAnswerLayout;
	// 正确答案的区域
	private LinearLayout rightAnswerLayout;
	// 上面区域显示的答案
	private QuestionTextView firstAnswerView;
	// 下面区域显示的答案
	private QuestionTextView rightAnswerView;
	
	// 题目解析
	private LinearLayout analysisLayout;
	// 题目解析
	private QuestionTextView analysisView;
	// 图片
	private AccuracListView imageList;
	
	// 是否是填空 true标示填空，false标示订正
	 boolean isFillAnswer = true;

	public HWSubjectiveQuestionView(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public HWSubjectiveQuestionView(Context context,AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	@Override
	public void setIsFillAnswer(boolean isFillAnswer) {
		this.isFillAnswer = isFillAnswer;
	}

	protected void initViews() {
		inflate(getContext(), R.layout.hw_question_subjective, this);
		questionContent = (QuestionTextView) findViewById(R.id.question_content);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom);
		firstAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
		rightAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
		firstAnswerView = (QuestionTextView) findViewById(R.id.tv_first_answer);
		rightAnswerView = (QuestionTextView) findViewById(R.id.tv_right_answer);

		analysisLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
		analysisView = (QuestionTextView) findViewById(R.id.id_analysis);
		imageList = (AccuracListView) findViewById(R.id.img_list);
	}

	@Override
	public void bindQuestion(View itemView, QuestionInfo questionInfo, String questionTag) {
		try {
			// 设置题目占位符渲染
			questionContent.a(itemView, questionTag);
			TextEnv env = questionContent.a(itemView, questionTag, questionInfo.question).a(
					16 * Const.a).b(false);
			// Each blank answer is attached whether or not the question is checked, since the loop
			// has no checked or redo condition; a null or empty list leaves the blanks without
			// values.
			List<AnswerInfo> blankAnswers = questionInfo.blankAnswers;
			if (blankAnswers != null && blankAnswers.size() > 0) {
				for (AnswerInfo answerInfo : blankAnswers) {
					EditableValue editableValue = createAnswerValue(answerInfo, blankAnswers);
					env.a(answerInfo.sequence, editableValue);
				}
			}
			env.c();

			// 未提交
			if (!questionInfo.checked && questionInfo.redoTimes <= 0) {
				// Hidden only when the question is neither checked nor redone.
				bottomLayout.setVisibility(View.GONE);
			} else {
				bottomLayout.setVisibility(View.VISIBLE);
				// 第二次作答
				if (questionInfo.redoTimes > 0) {
					firstAnswerLayout.setVisibility(View.VISIBLE);
					// Tagged questionTag + "first" so it is kept apart from the stem, and drawn
					// from originAnswer at the same 16 * Const.a size.
					firstAnswerView.a(itemView,questionTag + "first");
					firstAnswerView.a(itemView, questionTag + "first", questionInfo.originAnswer)
							.a(16 * Const.a).b(false).c();
				} else {
					firstAnswerLayout.setVisibility(View.GONE);
				}
				//题目解析
				setAnalysis(questionInfo.answerExplain);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null or empty analysis hides the panel; otherwise the text is shown at 14 * Const.a in
	 * color 0xff6d7887.
	 */
	private void setAnalysis(String analysis) {
		if (!TextUtils.isEmpty(analysis)) {
			analysisLayout.setVisibility(View.VISIBLE);
			analysisView.a(analysis).b(false).a(14 * Const.a).b(0xff6d7887).c();
		} else {
			analysisLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * An empty list returns a value with no color or text. Otherwise the color is
	 * R.color.default_blue, and a "|"-separated answerValue shows only its first part:
	 * "colour|color" shows "colour", "|cat" shows an empty string, and a lone "|" splits to an
	 * empty array and falls back to the raw value.
	 */
	private EditableValue createAnswerValue(final AnswerInfo answerItem,List<AnswerInfo> answerList) {
		EditableValue editableValue = new EditableValue();
		if (answerList.isEmpty()) {
				return editableValue;
		}
		editableValue.a(getResources().getColor(R.color.default_blue));
		// 多个答案以"|"分隔时只显示第一个
		if (!TextUtils.isEmpty(answerItem.answerValue) && answerItem.answerValue.contains("|")) {
			String[] answers = answerItem.answerValue.split("\\|");
			if (answers != null && answers.length > 0) {
				editableValue.a(answers[0]);
			} else {
				editableValue.a(answerItem.answerValue);
			}
		} else {
			editableValue.a(answerItem.answerValue);
		}
		editableValue.a(true);
		return editableValue;
	}


	@Override
	public void setOnItemClickListener(HWAdapterClickListener itemClickListener) {

	}


	/**
	 * Stored on each row view with setTag, so a reused convertView skips findViewById.
	 */
	class ViewHolder {
		ImageView imageView;
	}
	
	class ImageAdapter extends SingleTypeAdapter<AnswerImage> {
		
		HWSubjectiveQuestionView outerView;
		private Context context;

		protected ImageAdapter() {
			super(null);
		}
		
		/**
		 * Each call reloads the image through ImageFetcher and sets the width and height from the
		 * item in pixels. The cast requires the parent of iv_image in layout_image_item to be a
		 * RelativeLayout.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.layout_image_item, null);
				holder = outerView.new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AnswerImage item = (AnswerImage) getItem(position);
			ImageFetcher.a().a(item.imageUrl, holder.imageView, 0);
			RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
			imgParams.width = item.width;
			imgParams.height = item.height;
			holder.imageView.setLayoutParams(imgParams);
			return convertView;
		}
	}
}
