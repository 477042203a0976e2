/*
 * Renders a fill-in-the-blank question whose blanks are filled from a set of word choices.
 * bindQuestion shows the choices in one of two places: the keyboard tag list for question type 64,
 * or the tag group for other types. It then renders the stem with the student's answers in its
 * blanks and decides which bottom panels appear: the first attempt after a redo, and the correct
 * answers plus analysis once the question is checked. Each pass runs through renderAnswers, which
 * calls prepareEnv on the TextEnv and then attaches one colored EditableValue per answer under
 * that answer's sequence.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.utils.QuestionUtil;
import com.cyvorio.rc.commons.widgets.tag.TagGroupView;
import com.cyvorio.rc.commons.widgets.tag.TagListView;
import com.cyvorio.rc.commons.xutils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业选词填空题型
 */
public class HWSelectWordQuestionView extends FrameLayout implements IHWQuestionView {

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
	// 选项说明
	private TextView choiceDescView;
	// 学生端可选词展示
	private TagGroupView tagGroupView;
	//软键盘里 学生端可选词展示
	private TagListView keyboardTagList;
	// 题目解析
	private LinearLayout analysisLayout;
	// 题目解析
	private QuestionTextView analysisView;

	/**
	 * Opaque ARGB colors used by createAnswerValue: rightColor for answers that pass
	 * QuestionUtil.isAnswerRight (or any answer when isSubmit is true), wrongColor for the rest.
	 */
	private int rightColor = 0xff44cdfc;// 正确答案
	private int wrongColor = 0xffff6666;// 错误答案
	// 是否是填空 true标示填空，false标示订正
	boolean isFillAnswer = true;

	public HWSelectWordQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * isFillAnswer is only read inside bindQuestion, so it must be set before binding; when false,
	 * no student answers are placed into the main stem.
	 */
	@Override
	public void setIsFillAnswer(boolean isFillAnswer) {
		this.isFillAnswer = isFillAnswer;
	}

	protected void initViews() {
		View headerView = inflate(getContext(), R.layout.hw_question_select_word, null);
		addView(headerView);
		questionContent = (QuestionTextView) findViewById(R.id.question_content);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom);
		firstAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
		rightAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
		firstAnswerView = (QuestionTextView) findViewById(R.id.tv_first_answer);
		rightAnswerView = (QuestionTextView) findViewById(R.id.tv_right_answer);
        choiceDescView = (TextView) findViewById(R.id.tv_choice_desc);
        tagGroupView = (TagGroupView) findViewById(R.id.tagGroupView);
		keyboardTagList = (TagListView) findViewById(R.id.keyboard_tag);
		analysisLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
		analysisView = (QuestionTextView) findViewById(R.id.id_analysis);
	}

	@Override
	public void bindQuestion(View itemView, QuestionInfo questionInfo, String questionTag) {
		// Any exception during binding is caught and printed, so a malformed question leaves the
		// view with whatever was set before the failure. Type 64 routes choices to keyboardTagList
		// and hides tagGroupView; every other type does the reverse. In both branches, a null or
		// empty choice list also hides choiceDescView and the list.
		try {
			// 64: 拼音选词填空
			if (questionInfo.questionType == 64) {
				//悬浮键盘区域
                tagGroupView.setVisibility(View.GONE);
				keyboardTagList.setVisibility(View.VISIBLE);
				if (questionInfo.choices != null && questionInfo.choices.size() > 0) {
                    choiceDescView.setVisibility(View.VISIBLE);
					keyboardTagList.setVisibility(VISIBLE);
					int size = questionInfo.choices.size();
					List<String> tagList = new ArrayList<>();
					for (int i = 0; i < size; i++) {
						// Type 64 choices pass through StringUtils.formatBuildTag before reaching the
						// keyboard list; other types hand the raw content to tagGroupView.
						tagList.add(StringUtils.formatBuildTag(questionInfo.choices.get(i).content));
					}
					keyboardTagList.setBuildTags(tagList);
				} else {
					choiceDescView.setVisibility(View.GONE);
					keyboardTagList.setVisibility(GONE);
				}
			}else{
                tagGroupView.setVisibility(View.VISIBLE);
				keyboardTagList.setVisibility(View.GONE);
				if (questionInfo.choices != null && questionInfo.choices.size() > 0) {
                    choiceDescView.setVisibility(View.VISIBLE);
					tagGroupView.setVisibility(VISIBLE);
					int size = questionInfo.choices.size();
					String[] tagList = new String[size];
					for (int i = 0; i < size; i++) {
						tagList[i] = questionInfo.choices.get(i).content;
					}
					tagGroupView.setTags(tagList);
				} else {
					choiceDescView.setVisibility(View.GONE);
					tagGroupView.setVisibility(GONE);
				}
			}


			// 设置题目占位符渲染
			questionContent.a(itemView, questionTag);
			// The stem is rendered at 16 * Const.a and the chain is kept in env, so answers and
			// the pinyin setting can be added before env.c() is called.
			TextEnv env = questionContent.a(itemView, questionTag, questionInfo.question).a(
					16 * Const.a);
            // Answers fill the stem only in fill mode. With redoTimes 0 or below the first answers
            // are used; otherwise redoAnswers are used. blankAnswers is the reference for coloring
            // in both cases, and -1 keeps the stem's text size.
            if(isFillAnswer){
                if (questionInfo.redoTimes <= 0) {
                    if (questionInfo.answers != null) {
                        renderAnswers(questionContent, env, questionInfo.answers, questionInfo.blankAnswers, -1);
                    }
                } else {
                    if (questionInfo.redoAnswers != null) {
                        renderAnswers(questionContent, env, questionInfo.redoAnswers, questionInfo.blankAnswers, -1);
                    }
                }
            }

			// Only type 64 stems containing pinyin get 500 (25 * 20) under the key
			// "blank_pin_yin_size"; the same call is repeated on each secondary TextEnv below.
			if(questionInfo.questionType == 64 && StringUtils.hasPinyin(questionInfo.question)){
				env.a(25*20,"blank_pin_yin_size");
			}
			env.c();

			// Both answer panels start hidden so a view bound again does not keep panels from an
			// earlier question; the branches below only turn on what applies.
			bottomLayout.setVisibility(View.VISIBLE);
			rightAnswerLayout.setVisibility(View.GONE);
			firstAnswerLayout.setVisibility(View.GONE);

			// The bottom area stays hidden only for an unchecked first attempt. For example,
			// redoTimes 1 with checked false still shows it, with just the first-attempt panel.
			if (questionInfo.redoTimes <= 0 && !questionInfo.checked) {
				// 未提交
				bottomLayout.setVisibility(View.GONE);
			} else {
				bottomLayout.setVisibility(View.VISIBLE);
				// 第二次作答
				if (questionInfo.redoTimes > 0) {
					// The first attempt is drawn on shortQuestion at size 13, tagged "first-" +
					// questionTag so its tag differs from the main stem's.
					firstAnswerLayout.setVisibility(View.VISIBLE);
					if (questionInfo.answers != null) {
						TextEnv env1 = firstAnswerView.a(itemView, "first-" + questionTag,
								questionInfo.shortQuestion);
						renderAnswers(firstAnswerView, env1, questionInfo.answers, questionInfo.blankAnswers,
								13);
						if(questionInfo.questionType == 64 && StringUtils.hasPinyin(questionInfo.question)){
							env1.a(25*20,"blank_pin_yin_size");
						}
						env1.c();
					}
				} else {
					firstAnswerLayout.setVisibility(View.GONE);
				}

				// checked
				if (questionInfo.checked) {
					// Correct answers come from blankAnswers compared against blankAnswers itself,
					// under a "right-" tag; the analysis panel is only updated on this checked
					// path.
					rightAnswerLayout.setVisibility(View.VISIBLE);
					if (questionInfo.blankAnswers != null) {
						TextEnv env1 = rightAnswerView.a(itemView, "right-" + questionTag,
								questionInfo.shortQuestion);
						renderAnswers(rightAnswerView, env1, questionInfo.blankAnswers, questionInfo.blankAnswers,
								13);
						if(questionInfo.questionType == 64 && StringUtils.hasPinyin(questionInfo.question)){
							env1.a(25*20,"blank_pin_yin_size");
						}
						env1.c();
					}
					// 作答解析
					setAnalysis(questionInfo.answerExplain);
				} else {
					rightAnswerLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With isSubmit true every answer gets rightColor; otherwise QuestionUtil.isAnswerRight picks
	 * between the two colors. The text shown is answerNote.
	 */
	public EditableValue createAnswerValue(final AnswerInfo answerItem,List<AnswerInfo> answerList,boolean isSubmit) {
		EditableValue editableValue = new EditableValue();
		if (!QuestionUtil.isAnswerRight(answerItem, answerList) && !isSubmit) {
			editableValue.a(wrongColor);
		} else {
			editableValue.a(rightColor);
		}
		editableValue.a(answerItem.answerNote);
		return editableValue;
	}

	/**
	 * Always passes isSubmit as false, so answers that isAnswerRight rejects are drawn in
	 * wrongColor.
	 */
	public void renderAnswers(final QuestionTextView textview, TextEnv env,
			List<AnswerInfo> answerList,List<AnswerInfo> rightAnswerList,int sizeSP) {
		renderAnswersEditable(textview, env, answerList,rightAnswerList, sizeSP, false);
	}

	/**
	 * prepareEnv runs before the null check, so env is prepared even when answerList is null.
	 * sizeSP overrides the size only when positive: 13 becomes 13 * Const.a, while -1 keeps the
	 * size already set.
	 */
	public void renderAnswersEditable(final QuestionTextView textview, TextEnv env,
			List<AnswerInfo> answerList,List<AnswerInfo> rightAnswerList,int sizeSP,boolean isSubmit) {
		prepareEnv(textview, env);

		if (answerList == null) {
			return;
		}
		if (sizeSP > 0) {
			env.a(sizeSP * Const.a);
		}
		for (final AnswerInfo answerItem : answerList) {
			EditableValue editableValue = createAnswerValue(answerItem, rightAnswerList,isSubmit);
			env.a(answerItem.sequence, editableValue);
		}
	}

	public void prepareEnv(final QuestionTextView textview, TextEnv env) {
		env.s();
		env.b(false);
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

	@Override
	public void setOnItemClickListener(HWAdapterClickListener itemClickListener) {

	}


}
