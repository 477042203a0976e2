/*
 * Renders a fill-in-the-blank question as a main stem plus numbered sub-questions, each drawn as
 * rich text, and routes focus, typed input, grading and answer export across all of them.
 * showQuestion must run first. It inflates the layout and renders every sub-question, giving each
 * CYEditBlock one running tabId and collecting it into allEditables; after layout it records each
 * sub-question's screen top. Focus moves either by a tap, handled by the listener that
 * renderQuestion installs on each view, or by submit, which searches allEditables for the next
 * empty blank and scrolls to it. Keyboard input reaches the focused view through setAnswerState,
 * and isPassed and getAnswer read each sub-question's blanks back in display order.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsabex.coretext.CYPageView;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYEditBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;
import com.solsabex.coretext.utils.EditableValue;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own view: showQuestion inflates the layout into this LinearLayout and returns this.
 */
public class EnFillBlanksQuestionView extends LinearLayout implements IEnQuestionView<EnQuestionInfo> {
	protected LinearLayout questionContainer;
	protected QuestionTextView questionContent;
	protected EnQuestionInfo questionInfo;
	private Context context;
	/**
	 * Has no overrides; buildParagraphBlock receives it for every para_begin tag in every question
	 * this view renders.
	 */
	private final CoreTextBlockBuilder.ParagraphStyle paragraphStyle = new CoreTextBlockBuilder.ParagraphStyle(){
	};

	private IQuestionView.IndexChangeListener indexChangeListener;

	private ICYEditable focusedEditable;//当前选中区域，用以展示键盘和键盘输入后可以直接更改数据
	/**
	 * Sub-question view that setAnswerState writes into; it is set by a tap or by focusNextBlank.
	 */
	protected QuestionTextView focusedView;
	/**
	 * Position of focusedView in subQuestionViews, also used as the index into blankTopPositions.
	 */
	private int focusedIndex;
	private ScrollView scrollContainer;
	private JSONArray stepQuestionList;

	/**
	 * Built in the same order as questionInfo.subQuestions, so isPassed and buildAnswerJson pair
	 * them by the same index i.
	 */
	private List<QuestionTextView> subQuestionViews = new ArrayList<>();
	private int lastTabId;//记录所有空的tabId最大值
	private List<ICYEditable> allEditables = new ArrayList<>();//将所有的小题中空合并起来,处理交互时使用的是这个列表
	/**
	 * Screen y of each sub-question view's top, in subQuestionViews order, filled once after the
	 * first layout.
	 */
	private List<Integer> blankTopPositions = new ArrayList<>();

	private void initViews() {
		// inflate attaches the layout to this view, so the findViewById calls below search this
		// view's own children.
		inflate(context, R.layout.layout_question_en_fill_blanks, this);
		scrollContainer = (ScrollView) findViewById(R.id.question_scroll_container);
		questionContainer = (LinearLayout) findViewById(R.id.question_container);
		questionContent = (QuestionTextView) findViewById(R.id.question_content);
	}

	@Override
	public View showQuestion(EnQuestionInfo questionInfo) {
		initViews();
		this.questionInfo = questionInfo;
		// 渲染coretext
		renderQuestion(questionContent, this.questionInfo);

		if (this.questionInfo.subQuestions != null && this.questionInfo.subQuestions.size() > 0) {
			// tabIds start at 1 and keep counting across sub-questions, so allEditables stays in
			// tabId order. With blank counts 2 and 3, the first sub-question gets 1 and 2 and the
			// second gets 3, 4 and 5.
			int blankTabIndex = 1;
			for (int i = 0; i < this.questionInfo.subQuestions.size(); i++) {
				// 新建textview添加到container里去
				View subQuestionView = inflate(context, R.layout.layout_question_sub_with_index, null);
				((TextView) subQuestionView.findViewById(R.id.sub_question_index)).setText("(" + (i + 1) + ")");
				// Shadows the field of the same name; each sub-question gets its own text view.
				QuestionTextView questionContent = (QuestionTextView) subQuestionView.findViewById(R.id.question_content);
				renderQuestion(questionContent, this.questionInfo.subQuestions.get(i));
				// 存储tabId到CYEditBlock
				if(questionContent.getEditableList() != null && questionContent.getEditableList().size() > 0) {
					for (ICYEditable editable : questionContent.getEditableList()) {
						// Only CYEditBlock instances are numbered here and joined to allEditables;
						// other editables stay out of the next-blank search.
						if (editable != null && editable instanceof CYEditBlock) {
							((CYEditBlock) editable).setTabId(blankTabIndex);
							lastTabId = blankTabIndex;
							allEditables.add(editable);
							blankTabIndex++;
						}
					}
				}

				subQuestionViews.add(questionContent);
				questionContainer.addView(subQuestionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			// Focuses the first blank of the first sub-question but leaves focusedEditable null,
			// so the first submit searches from position 0.
			focusedView = subQuestionViews.get(0);
			List<ICYEditable> blocks = focusedView.getEditableList();
			if (blocks.size() > 0) {
				if (blocks.get(0).isEditable()) {
					blocks.get(0).setFocus(true);
				}
			}

			//更新序号
			if(indexChangeListener != null) {
				// Reports the starting state, with sub-question 0 as the current index and whether
				// at most one blank is still empty.
				indexChangeListener.onIndexChanged(-1, 0, isLastBlank());
			}
		}

		// Deferred until after layout, so getLocationOnScreen reads the laid-out positions.
		post(new Runnable() {
			@Override
			public void run() {
				recordBlankPositions();
			}
		});

		return this;
	}

	private void renderQuestion(final QuestionTextView textView, QuestionInfo questionInfo) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		textView.setFocusEventListener(new CYFocusEventListener() {
			@Override
			public void onFocusChange(boolean focused, int i) {
			}

			@Override
			public void onClick(int i) {
				// A tap makes this view the focused one and refreshes focus across all views. It
				// then finds the tapped blank by tabId i and derives which sub-question holds it.
				focusedView = textView;
				updateFocus();
				//更新focusedEditable
				focusedEditable = textView.findEditableByTabId(i);
				focusedIndex = indexOfEditable(focusedEditable);
				if(indexChangeListener != null) {
					// getFocusEditablRealTabId() - 1 is the tapped blank's zero-based position
					// within its own sub-question.
					indexChangeListener.onIndexChanged(getFocusEditablRealTabId() - 1, focusedIndex,isLastBlank());
				}
			}
		});
		textView.getBuilder(questionInfo.question).setBlockBuilder(new CoreTextBlockBuilder() {
			@Override
			protected <T extends CYBlock> T createBlock(TextEnv textEnv, String tag, String text) {
				if ("blank".equals(tag)) {
					return (T) new BlankBlock(textEnv, text) {
						@Override
						public void setX(int x) {
							// Centres a blank that is placed at x 0 with the Style_MONOPOLY align
							// style. A page width of 1080 and a block width of 200 give x = (1080
							// - 200) / 2 = 440.
							if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
								x = (getTextEnv().getPageWidth() - getWidth()) / 2;
							}
							super.setX(x);
						}
					};
				} else if ("para_begin".equals(tag)) {
					return (T) buildParagraphBlock(paragraphStyle, textEnv, text);
				} else {
					return super.createBlock(textEnv, tag, text);
				}
			}
		}).setPageWidth(screenWidth).build();
	}

	private void recordBlankPositions() {
		// The isEmpty check makes this a one-time record; later calls keep the first values.
		if(blankTopPositions.isEmpty()) {
			for (QuestionTextView questionTextView : subQuestionViews) {
				int[] location = new int[2];
				questionTextView.getLocationOnScreen(location);
				blankTopPositions.add(location[1]);
			}
		}
	}

	/**
	 * Gives focus to the first editable of focusedView and removes focus from the first editable
	 * of every other sub-question. Each sub-question view is expected to hold at least one
	 * editable for get(0).
	 */
	private void updateFocus(){
		for (QuestionTextView questionTextView : subQuestionViews) {
			ICYEditable editable = questionTextView.getEditableList().get(0);
			if(questionTextView == focusedView){
				editable.setFocus(true);
			} else{
				if(editable != null && editable.isFocusable()) {
					editable.setFocus(false);
				}
			}
		}
	}

	@Override
	public void setNextClickListener(IQuestionView.NextClickListener listener) {
		//不支持
	}

	/**
	 * 选中完形填空中下一个空
	 */
	@Override
	public boolean submit() {
		//因为是所有的小题合并起来的一个列表，所以这个列表的下一个跟在一片中没有区别
		if(questionInfo == null) {
			// When no question has been shown, submit reports true without moving focus.
			return true;
		}
		return focusNextBlank();
	}

	public boolean focusNextBlank() {
		int index = 0;
		if(focusedEditable != null) {
			// tabIds are 1-based, but findEmptyEditable treats the value as a list position, so
			// the search starts at the blank after the focused one. With 5 blanks and tabId 2
			// focused, the search visits positions 2, 3, 4, 0 and then 1; with tabId 5 focused it
			// starts at 5 % 5 = 0.
			index = focusedEditable.getTabId();
		}
		ICYEditable editable = findEmptyEditable(index);
		boolean isFocusNextBlank = false;
		// If no blank is empty, findEmptyEditable returns focusedEditable, which may be null, and
		// focusedIndex keeps its value.
		focusedIndex = editable != null ? indexOfEditable(editable) : focusedIndex;
		// Moves focus only when the chosen blank is still empty. Once every blank is filled,
		// nothing changes and false is returned.
		if (editable != null && TextUtils.isEmpty(editable.getText())) {
			isFocusNextBlank = true;
			focusedView = subQuestionViews.get(focusedIndex);
			updateFocus();
			// updateFocus first focuses the view's first blank; this call then moves focus to the
			// chosen tabId.
			focusedView.setFocus(editable.getTabId());
			if (editable instanceof BlankBlock) {
				// Scrolls to the blank's right edge and to its sub-question's recorded screen top
				// plus the blank's top inside it.
				Rect rect = editable.getBlockRect();
				//向右滚动到该位置
				scrollContainer.smoothScrollTo(rect.right, blankTopPositions.get(focusedIndex) + rect.top);
			}
			// Landing on the already focused blank means the search wrapped all the way around: it
			// is the only empty blank left, so a reminder toast is shown.
			if(focusedEditable == editable) {
					ToastUtils.showShortToast(context, "还有空没答哦~");
			}
			focusedEditable = editable;
			if(indexChangeListener != null) {
				indexChangeListener.onIndexChanged(getFocusEditablRealTabId() - 1, focusedIndex, isLastBlank());
			}
		}
		return isFocusNextBlank;
	}

	public void setQuestionStatusChangeListener(IEnQuestionView.QuestionStatusChangeListener listener) {

	}

	@Override
	public void setAnswerState(String content, boolean deleteAll) {
		// FOCUS_TAB_ID addresses whichever blank currently holds focus inside focusedView.
		EditableValue editableValue = focusedView.getPageBlock().getTextEnv().getEditableValue(CYPageView.FOCUS_TAB_ID);
		String oldValue = "";
		if (editableValue != null) {
			oldValue = editableValue.getValue();
		}
		// The string "delete" removes the last character; any other content is appended, or
		// replaces the text when deleteAll is true. Starting from "ap", content "p" gives "app"
		// and "delete" gives "a".
		if (!TextUtils.equals(content, "delete")) {
			focusedView.setEditableText(CYPageView.FOCUS_TAB_ID, deleteAll ? content : oldValue + content);
		} else if(!TextUtils.isEmpty(oldValue)){
			focusedView.setEditableText(CYPageView.FOCUS_TAB_ID, oldValue.substring(0, oldValue.length() - 1));
		}
	}

	@Override
	public boolean isAnswered() {
		return false;
	}

	@Override
	public boolean isPassed() {
		//逐小题进行比对判断是否正确
		for (int i = 0; i < questionInfo.subQuestions.size(); i++) {
			QuestionInfo subQuestion = questionInfo.subQuestions.get(i);
			QuestionTextView subQuestionView = subQuestionViews.get(i);
			if(!matchesAnswer(subQuestion, subQuestionView)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 比较填空结果和准结果
	 */
	private boolean matchesAnswer(QuestionInfo questionInfo, QuestionTextView view) {
		List<AnswerInfo> answerInfoList = questionInfo.blankAnswers;
		//将正确答案处理成处理对应行处理的形式
		Set<String> anweserSet = new HashSet<>();
		// Each AnswerInfo is one blank whose answerValue lists alternatives split by '|'.
		// Alternative i of every blank is joined into one key, and a blank short of alternatives
		// gives its first one: "a|b" and "c" yield "a|c|" and "b|c|". The blank with the most
		// alternatives sets how many keys exist.
		if (answerInfoList != null && !answerInfoList.isEmpty()) {
			String[] firstValue = answerInfoList.get(0).answerValue.split("\\|");
			int count = firstValue.length;
			for (int j = 1; j < answerInfoList.size(); j++) {
				count = Math.max(count, answerInfoList.get(j).answerValue.split("\\|").length);
			}
			for (int i = 0; i < count; i++) {
				String anweserStr = "";
				for (int j = 0; j < answerInfoList.size(); j++) {
					String[] value = answerInfoList.get(j).answerValue.split("\\|");
					if(i < value.length) {
						anweserStr += (value[i] + "|");
					} else if (value.length > 0) {
						anweserStr += (value[0] + "|");
					} else {
						anweserStr += (" |");
					}
				}
				anweserSet.add(anweserStr);
			}
		}
		List<ICYEditable> answerEditList = view.getEditableList();
		//置空初始化
		String answerPassText = "";
		//将所有的填写答案转化到一起
		for (int i = 0; i < answerEditList.size(); i++) {
			// Entered texts are joined in editable-list order, each followed by "|". Entries "a"
			// and "c" give "a|c|", the same format as the keys, so count and order of blanks must
			// agree.
			String text = answerEditList.get(i).getText();
			answerPassText += (text  + "|");
		}
		//如果填写的联立匹配中的任何一个那么就算正确
		if (anweserSet.contains(answerPassText)) {
			return true;
		}
		return false;
	}

	@Override
	public void reset() {

	}

	@Override
	public int getCorrectScore() {
		return 0;
	}

	@Override
	public CYSinglePageView.Builder getBuilder() {
		return null;
	}

	@Override
	public void setAnswer(String question) {

	}

	@Override
	public String getAnswer() {
		// Rebuilds the array on every call and wraps it under the key "stepQuestionList".
		buildAnswerJson();
		JSONObject object = new JSONObject();
		try {
			object.put("stepQuestionList", stepQuestionList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();

	}

	private void resetAnswerArray() {
		stepQuestionList = null;
		// A fresh array on each build keeps repeated getAnswer calls from piling up entries.
		stepQuestionList = new JSONArray();
	}
	/**
	 * 拼装全的最终结果
	 */
	private void buildAnswerJson() {
		if (questionInfo != null && questionInfo.subQuestions != null) {
			resetAnswerArray();
			for (int i = 0; i < questionInfo.subQuestions.size(); i++) {
				QuestionInfo subInfo = questionInfo.subQuestions.get(i);
				JSONArray jsonAnswer = new JSONArray();
				// 将填空内容转化成JSONArray
				try {
					List<ICYEditable> editableList = subQuestionViews.get(i).getEditableList();
					for (int j = 0; j < editableList.size(); j++) {
						ICYEditable editable = editableList.get(j);
						JSONObject object = new JSONObject();
						// blank_id is the 1-based position within the sub-question, not the
						// running tabId. The first blank of the second sub-question in the 2-and-3
						// example has tabId 3 but blank_id 1.
						object.put("blank_id", j + 1);
						object.put("content", editable.getText());
						jsonAnswer.put(object);
					}
					JSONObject object = new JSONObject();
					object.put("questionId", subInfo.questionId);
					// The same id is written under two key spellings.
					object.put("questionID", subInfo.questionId);
					// The blank list is stored as its JSON text, not as a nested array.
					object.put("answer", jsonAnswer.toString());
					object.put("isAdapt", subInfo.isAdapt ? 1 : 0);
					object.put("redoAnswerID",subInfo.redoAnswerId == null?"":subInfo.redoAnswerId);
					object.put("spendTime", 0);
					object.put("type", 0);
					stepQuestionList.put(object);
				} catch (JSONException e) {
					// A JSON error drops only this sub-question's entry; the loop goes on with the
					// next one.
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void addQuestionView(View questionView) {
		//不支持
	}

	@Override
	public void setIndexChangeListener(IQuestionView.IndexChangeListener listener) {
		indexChangeListener = listener;
	}

	public void setSubIndexChangeListener(IEnQuestionView.SubIndexChangeListener listener) {

	}

	/**
	 * 只有最后一个空
	 */
	public boolean isLastBlank() {
		// Counts empty blanks across all sub-questions, so it is also true when none are left.
		return getLastBlankCount() <= 1;
	}

	/**
	 * 统计所有还没填的空的数量
	 */
	private int getLastBlankCount() {
		int nullCount = 0;
		for (int i = 0; i < allEditables.size(); i++) {
			ICYEditable editable = allEditables.get(i);
			if(editable != null && TextUtils.isEmpty(editable.getText())) {
				nullCount ++;
			}
		}
		return nullCount;
	}

	/**
	 * 从第index往后寻找是不是还有空
	 */
	private ICYEditable findEmptyEditable(int index) {
		for (int i = 0; i < allEditables.size(); i++) {
			// The modulo wraps the search, so every position is visited once, starting at index.
			// When none is empty, focusedEditable is returned.
			int position = (index + i) % allEditables.size();
			ICYEditable editable = allEditables.get(position);
			if(TextUtils.isEmpty(editable.getText())) {
				return editable;
			}
		}
		return focusedEditable;
	}

	/**
	 * 当前集合中的序号
	 */
	private int getFocusEditablRealTabId() {
		// Finds focusedEditable's 1-based position by tabId inside the sub-question at
		// focusedIndex, falling back to 1. focusedEditable must be non-null.
		List<ICYEditable> list = subQuestionViews.get(focusedIndex).getEditableList();
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getTabId() == focusedEditable.getTabId()){
				return i + 1;
			}
		}
		return 1;
	}

	private int indexOfEditable(ICYEditable editable) {
		for (int i = 0; i < subQuestionViews.size(); i++) {
			for (ICYEditable icyEditable : subQuestionViews.get(i).getEditableList()) {
				// Blanks are matched by tabId. When no sub-question holds the tabId, the result
				// falls back to 0.
				if(icyEditable.getTabId() == editable.getTabId()) {
					return i;
				}
			}
		}
		return 0;
	}

	protected EnFillBlanksQuestionView(Context context) {
		super(context);
		// Only the context is kept here; the view tree is built later, in showQuestion.
		this.context = context;
	}
}
