/*
 * Renders an ordering question: the stem with its order marker removed, the choices, and grids
 * that compare the student's sequence with the key position by position. bindQuestion goes through
 * showAnswers, which can show a first and a second attempt side by side. bindCorrection may first
 * reload answers from unusedText, then goes through showCorrectionAnswers, which shows a single
 * attempt. Every grid gets a fresh SortQuestionAnswerAdapter of SortAnswerInfo items whose isRight
 * flag is worked out here. An intercept flag, off by default, lets the whole view swallow touches
 * before its children see them.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.app.widget.AccuracGridView;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.SortAnswerInfo;
import com.cyvorio.rc.commons.player.adapter.HomeworkSortChoicesAdapter;
import com.cyvorio.rc.commons.player.adapter.SortQuestionAnswerAdapter;
import com.solsabex.framework.app.widget.AccuracListView;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序题
 */
public class HWSortQuestionView extends FrameLayout implements IHWQuestionView {

	// 题目
	private QuestionTextView questionContent;
	private LinearLayout bottomAnswerLayout;
	private LinearLayout originAnswerLayout;
	private LinearLayout rightAnswerLayout;
	// 选项
	private AccuracGridView choiceGrid;
	private AccuracListView choiceList;
	private AccuracGridView answerGrid;
	private AccuracGridView originAnswerGrid;
	private AccuracGridView rightAnswerGrid;
	private LinearLayout analysisLayout;
	// 题目解析
	private QuestionTextView analysisView;

	private Context context;
	// 是否是填空 true标示填空，false标示订正
	boolean isFillAnswer = true;

	/**
	 * When true, onInterceptTouchEvent returns true for every event, so touches never reach the
	 * child grids and lists.
	 */
	private boolean intercept=false;

	public HWSortQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// context is assigned here and again inside initView; the one-argument constructor relies
		// on that second assignment.
		this.context = context;
		initView(context);
	}

	@Override
	public void setIsFillAnswer(boolean isFillAnswer) {
		this.isFillAnswer = isFillAnswer;
	}

	public HWSortQuestionView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * intercept is reset to false on each initialisation. The three answer grids share a column
	 * count: 6 when Utils.isTablet reports a tablet, 3 otherwise.
	 */
	protected void initView(Context context) {
		this.context = context;
		setIntercept(false);
		View.inflate(this.context, R.layout.hw_question_sort, this);
		this.questionContent = (QuestionTextView) findViewById(R.id.question_content);
		answerGrid = (AccuracGridView) findViewById(R.id.gv_answer);
		choiceGrid = (AccuracGridView) findViewById(R.id.gv_shoices);
		choiceList = (AccuracListView) findViewById(R.id.lv_shoices);
		bottomAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_answer);
		originAnswerLayout = (LinearLayout) findViewById(R.id.layout_origin_answer);
		originAnswerGrid = (AccuracGridView) findViewById(R.id.gv_origin_answer);
		rightAnswerLayout = (LinearLayout) findViewById(R.id.layout_right_answer);
		rightAnswerGrid = (AccuracGridView) findViewById(R.id.gv_right_answer);
		analysisLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
		analysisView = (QuestionTextView) findViewById(R.id.id_analysis);
		if (Utils.isTablet(getContext())) {
			answerGrid.setNumColumns(6);
			originAnswerGrid.setNumColumns(6);
			rightAnswerGrid.setNumColumns(6);
		} else {
			answerGrid.setNumColumns(3);
			originAnswerGrid.setNumColumns(3);
			rightAnswerGrid.setNumColumns(3);
		}
	}

	@Override
	public void bindQuestion(View itemView, QuestionInfo questionInfo, String questionTag) {
		// The argument order must match showAnswers: blankAnswers becomes its answers (the key),
		// answers the first attempt, and redoAnswers the second.
		showAnswers(itemView, questionInfo.question, questionTag,
				questionInfo.choices, questionInfo.redoTimes, questionInfo.checked,
				questionInfo.blankAnswers, questionInfo.answers, questionInfo.redoAnswers,
				questionInfo.answerExplain,questionInfo.questionType);
	}

	/**
	 * 订正
	 * @param view
	 * @param questionInfo
	 * @param viewUid
     */
	public void bindCorrection(View view, QuestionInfo questionInfo, String viewUid) {
		// A non-empty unusedText overwrites questionInfo.answers on the passed object, so the
		// caller's bean keeps the parsed answers after this call.
		if(!TextUtils.isEmpty(questionInfo.unusedText)) {
			questionInfo.answers = QuestionInfo.parseAnswers(questionInfo.unusedText);
		}
		showCorrectionAnswers(view,questionInfo.question, viewUid,
				questionInfo.choices, questionInfo.redoTimes, questionInfo.checked,
				questionInfo.blankAnswers, questionInfo.answers, questionInfo.redoAnswers,
				questionInfo.answerExplain,questionInfo.questionType);
	}

	/**
	 * 订正时的展示
	 * @param view
	 * @param questionTag
	 * @param choices  选项
	 * @param redo 作答次数
	 * @param checked  是否提交了
	 * @param answers  选项答案(blanks)
	 * @param answerList_1 作答的答案
	 * @param answerList_2 再次作答的答案
	 * @param analyze
	 */
	private void showCorrectionAnswers(View view, String question,String questionTag,
			List<ChoiceInfo> choices, int redo, boolean checked, List<AnswerInfo> answers,
			List<AnswerInfo> answerList_1, List<AnswerInfo> answerList_2, String analyze,int questionType) {

        if (question != null) {
            // 去掉题干中的排序类型标记
            question = question.replace("#{\"type\":\"order\"}#","");
        }
		// 设置题目渲染
		this.questionContent.a(view, questionTag, question).c();

		// 选项
        HomeworkSortChoicesAdapter adapter = new HomeworkSortChoicesAdapter(context);
		adapter.setQuestionType(questionType);
        adapter.a(choices);
        // choices must hold at least one entry, because the first one picks the widget. Content
        // containing "type":"img" uses the grid; anything else, including null content, uses the
        // list.
        String firstContent = choices.get(0).content;
        if (firstContent != null && firstContent.contains("\"type\":\"img\"")) {
            choiceGrid.setVisibility(VISIBLE);
            choiceList.setVisibility(GONE);
            choiceGrid.setAdapter(adapter);
        } else {
            choiceGrid.setVisibility(GONE);
            choiceList.setVisibility(VISIBLE);
            choiceList.setAdapter(adapter);
        }

		// 答案列表
		int answerCount = choices.size();
		// This loop runs over choices.size(), so blankAnswers needs at least that many entries. An
		// empty student choice is wrong. A non-empty one is compared with the key only when
		// checked and is shown as right before that. With key B, A, C and student B, C, A after
		// checking, the flags are right, wrong, wrong. A missing entry gets sequence i + 1 and
		// shows as wrong.
		List<SortAnswerInfo> tempAnswerList = new ArrayList<SortAnswerInfo>();
		List<SortAnswerInfo> rightAnswerList = new ArrayList<SortAnswerInfo>();
		for (int i = 0; i < answerCount; i++) {
			SortAnswerInfo inFo = new SortAnswerInfo();
			if (answerList_1 != null && answerList_1.size()>i && answerList_1.get(i) != null) {
				inFo.choice = answerList_1.get(i).choice;
				inFo.sequence = answerList_1.get(i).sequence;
				if (TextUtils.isEmpty(inFo.choice)) {
					inFo.isRight = false;
				} else {
					if (checked) { // 已提交
						if (TextUtils.equals(answers.get(i).choice, inFo.choice)) {
							inFo.isRight = true;
						} else {
							inFo.isRight = false;
						}
					} else {
						inFo.isRight = true;
					}
				}
			} else {
				inFo.sequence = i + 1;
				inFo.isRight = false;
			}
			tempAnswerList.add(inFo);

			SortAnswerInfo inFo2 = new SortAnswerInfo();
			inFo2.choice = answers.get(i).choice;
			inFo2.isRight = true;
			rightAnswerList.add(inFo2);
		}
		SortQuestionAnswerAdapter adapter2 = new SortQuestionAnswerAdapter(context);
		adapter2.a(tempAnswerList);

		// In correction mode the origin grid is always hidden and the single attempt goes to
		// answerGrid. The bottom area appears only once the question is checked.
		originAnswerLayout.setVisibility(View.GONE);
		answerGrid.setAdapter(adapter2);
		rightAnswerLayout.setVisibility(View.GONE);
		bottomAnswerLayout.setVisibility(View.GONE);

		// 编辑结果
		if (checked) { // 已提交
			// The key grid and the analysis appear only after checking, and every key item is
			// flagged right.
			rightAnswerLayout.setVisibility(View.VISIBLE);
			SortQuestionAnswerAdapter adapter3 = new SortQuestionAnswerAdapter(context);
			adapter3.a(rightAnswerList);
			rightAnswerGrid.setAdapter(adapter3);
			// 作答解析
			setAnalysis(analyze);
		} else {
			rightAnswerLayout.setVisibility(View.GONE);
		}

		
		// 底部控件
		if (checked) {
			bottomAnswerLayout.setVisibility(VISIBLE);
		} else {
			bottomAnswerLayout.setVisibility(GONE);
		}
	}
	
	/**
	 * 作答结果的展示
	 * @param view
	 * @param questionTag
	 * @param choices  选项
	 * @param redo 作答次数
	 * @param checked  是否提交了
	 * @param answers  选项答案(blanks)
	 * @param answerList 第一次的答案
	 * @param answerList_2 再次作答的答案
	 * @param analyze
	 */
	private void showAnswers(View view, String question,String questionTag,
				   List<ChoiceInfo> choices, int redo, boolean checked, List<AnswerInfo> answers,
				   List<AnswerInfo> answerList, List<AnswerInfo> answerList_2, String analyze,int questionType) {

        if (question != null) {
            question = question.replace("#{\"type\":\"order\"}#","");
        }
		// 设置题目渲染
		this.questionContent.a(view, questionTag, question).c();

		// 选项
        HomeworkSortChoicesAdapter adapter = new HomeworkSortChoicesAdapter(context);
		adapter.setQuestionType(questionType);
        adapter.a(choices);
        String firstContent = choices.get(0).content;
        if (firstContent != null && firstContent.contains("\"type\":\"img\"")) {
            choiceGrid.setVisibility(VISIBLE);
            choiceList.setVisibility(GONE);
            choiceGrid.setAdapter(adapter);
        } else {
            choiceGrid.setVisibility(GONE);
            choiceList.setVisibility(VISIBLE);
            choiceList.setAdapter(adapter);
        }

		// 答案列表
		int answerCount = answers.size();
		List<SortAnswerInfo> tempAnswerList = new ArrayList<SortAnswerInfo>();
		// Three parallel lists are built from one loop over answers.size(): the first attempt, the
		// second attempt and the key. The first stays empty when answerList is null or empty. The
		// second stays empty when answerList_2 is null or empty, or when redo is 0 or below.
		List<SortAnswerInfo> tempAnswerList_1 = new ArrayList<SortAnswerInfo>();
		List<SortAnswerInfo> rightAnswerList = new ArrayList<SortAnswerInfo>();

		// The loop runs over answers.size(). In a non-empty answerList, a missing or null entry,
		// or one with an empty choice, is shown as wrong.
		for (int i = 0; i < answerCount; i++) {
			if(answerList != null && !answerList.isEmpty()){
				SortAnswerInfo inFo = new SortAnswerInfo();
				if (answerList.size() > i && answerList.get(i) != null) {
					inFo.choice = answerList.get(i).choice;
				}
				// An item is right only if its choice is non-empty and equals the key choice at
				// the same index. For key A, B, C and student A, C, B the flags are right, wrong,
				// wrong. Unlike the correction path, this comparison runs whether or not the
				// question is checked.
				inFo.isRight = !TextUtils.isEmpty(inFo.choice) && TextUtils.equals(inFo.choice, answers.get(i).choice);
				tempAnswerList.add(inFo);
			}
			
			if(answerList_2 != null && !answerList_2.isEmpty() && redo>0){
				SortAnswerInfo inFo2 = new SortAnswerInfo();
				if (answerList_2.size() > i && answerList_2.get(i) != null) {
					inFo2.choice = answerList_2.get(i).choice;
				}
				inFo2.isRight = !TextUtils.isEmpty(inFo2.choice) && TextUtils.equals(inFo2.choice, answers.get(i).choice);
				tempAnswerList_1.add(inFo2);
			}
			
			SortAnswerInfo inFo3 = new SortAnswerInfo();
			inFo3.choice = answers.get(i).choice;
			inFo3.isRight = true;
			rightAnswerList.add(inFo3);
		}
		SortQuestionAnswerAdapter adapter2 = new SortQuestionAnswerAdapter(context);
		adapter2.a(tempAnswerList);
		
		SortQuestionAnswerAdapter adapter4 = new SortQuestionAnswerAdapter(context);
		adapter4.a(tempAnswerList_1);

		// 第二次作答时，同时展示第一次的结果
		if(redo>0){
			// After a redo, answerGrid shows the second attempt and originAnswerGrid the first;
			// otherwise answerGrid shows the first attempt.
			originAnswerLayout.setVisibility(View.VISIBLE);
			answerGrid.setAdapter(adapter4);
			originAnswerGrid.setAdapter(adapter2);
		}else{
			originAnswerLayout.setVisibility(View.GONE);
			answerGrid.setAdapter(adapter2);
		}

		// 编辑结果
		if (checked) { // 已提交
			rightAnswerLayout.setVisibility(View.VISIBLE);
			SortQuestionAnswerAdapter adapter3 = new SortQuestionAnswerAdapter(context);
			adapter3.a(rightAnswerList);
			rightAnswerGrid.setAdapter(adapter3);
			// 作答解析
			setAnalysis(analyze);
		} else {
			rightAnswerLayout.setVisibility(View.GONE);
		}

		
		// 底部控件
		if (redo>0 || checked) {
			// Reached after a redo even when unchecked, whereas the correction path needs checked
			// to show this area.
			bottomAnswerLayout.setVisibility(VISIBLE);
		} else {
			bottomAnswerLayout.setVisibility(GONE);
		}
	}


	/**
	 * A null or empty analysis hides the panel; otherwise the text is drawn at 14 * Const.a in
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

	public void setIntercept(boolean intercept) {
		this.intercept = intercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes the whole gesture from the children; otherwise the FrameLayout
		// default decides.
		if(intercept){
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
