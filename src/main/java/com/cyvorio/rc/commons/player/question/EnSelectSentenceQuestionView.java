/*
 * Shows a passage with blanks that are filled by picking from a keyboard chosen for the question.
 * showQuestion inflates a new content view, renders the content as rich text, focuses the first
 * empty blank and sets slidLayout to about half the screen height. It then wires the keyboard so
 * each pick writes into the focused blank and, unless that was the last empty one, moves on via
 * submit after a short delay. Focus changes come through EnSelectSentenceFocusListener, which
 * reads and writes the package-visible questionView, focusedEditable and indexChangeListener.
 * isPassed compares the entered texts with the accepted answer combinations, and getAnswer exports
 * the filled blanks as JSON.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solsabex.coretext.CYPageView;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.ChoiceKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardFactory;
import com.cyvorio.rc.commons.widgets.DragScaleLinearLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not a View itself; showQuestion returns a freshly inflated content view.
 */
public class EnSelectSentenceQuestionView implements IEnQuestionView<EnQuestionInfo> {
	protected DragScaleLinearLayout slidLayout;
	private CYSinglePageView.Builder builder;
	QuestionTextView questionView;
	private EnQuestionInfo questionInfo;
	private Context context;
	private final CoreTextBlockBuilder.ParagraphStyle paragraphStyle = new CoreTextBlockBuilder.ParagraphStyle(){
	};
	IQuestionView.IndexChangeListener indexChangeListener;
	ICYEditable focusedEditable;//当前选中区域，用以展示键盘和键盘输入后可以直接更改数据
	private CYFocusEventListener focusEventListener;
	private IKeyBoardView keyBoard;
	private LinearLayout normalContainer;
	private int screenHeight;

	private ScrollView scrollContainer;
	@Override
	public View showQuestion(EnQuestionInfo questionInfo) {
		this.questionInfo = questionInfo;
		// With a null question, null is returned and no view is built.
		if (questionInfo == null) {
			return null;
		}
		View contentView = View.inflate(context, R.layout.layout_question_en_select_sentence, null);
		scrollContainer = (ScrollView) contentView.findViewById(R.id.question_scroll_container);
		questionView = (QuestionTextView) contentView.findViewById(R.id.question_content);
		// The listener was created in the constructor, so it is ready before the content is built.
		questionView.setFocusEventListener(focusEventListener);
		slidLayout = (DragScaleLinearLayout)contentView.findViewById(R.id.slid_layout);
		normalContainer = (LinearLayout) contentView.findViewById(R.id.normal_question_container);
		// 渲染coretext
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		builder = questionView.getBuilder(questionInfo.content);
		builder.setBlockBuilder(new CoreTextBlockBuilder() {
			@Override
			protected <T extends CYBlock> T createBlock(TextEnv textEnv, String tag, String text) {
				if ("blank".equals(tag)) {
					return (T) new BlankBlock(textEnv, text) {
						@Override
						public void setX(int x) {
							if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
								// Centres a Style_MONOPOLY blank that is placed at x 0, for
								// example (1080 - 200) / 2 = 440.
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
		List<ICYEditable> editables = questionView.getEditableList();
		// Focuses the first empty blank and reports it. When every blank is filled, nothing is
		// focused and nothing is reported; with no blanks at all, true is reported as the
		// last-blank flag.
		if (editables != null && editables.size() > 0) {
			for (int i = 0; i < editables.size(); i++) {
				ICYEditable block = editables.get(i);
				if(TextUtils.isEmpty(block.getText())) {
					questionView.setFocus(block.getTabId());
					if(indexChangeListener != null) {
						indexChangeListener.onIndexChanged(-1,0, isOnlyEmptyBlank(block.getTabId()));
					}
					break;
				}
			}
		} else {
			if(indexChangeListener != null) {
				indexChangeListener.onIndexChanged(-1,0, true);
			}
		}
		if(!editables.isEmpty()){
			// focusedEditable starts as the first editable in the list, whichever blank took focus
			// above.
			focusedEditable = editables.get(0);
		}
		//初始化键盘布局
		//占屏幕的一半
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		// Half the screen height minus dip2px(80); on a 1920-pixel-tall screen that is 960 minus
		// that value.
		slidLayout.getLayoutParams().height = screenHeight / 2 - UIUtils.dip2px(80);
		//初始化键盘
		keyBoard = createKeyBoard(questionInfo);
		if (keyBoard != null){
			normalContainer.addView(keyBoard.getView(), new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) keyBoard.getView().getLayoutParams();
			if (keyBoard instanceof ChoiceKeyBoard) {
				// Side margins are applied only to a ChoiceKeyBoard.
				params.setMargins(UIUtils.dip2px(20), 0, UIUtils.dip2px(20), 0);
			}
			keyBoard.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
				@Override
				public void onKeyDown(final String str) {
					// A pick replaces the focused blank's text rather than appending to it.
					questionView.setEditableText(CYPageView.FOCUS_TAB_ID,str);
					//选择了就判断是否是最后一个空，不是则挪到下一个空
					if(!isOnlyEmptyBlank(focusedEditable.getTabId())){
						UiThreadHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								submit();
							}
						},300);
					}
				}
			});
		}
		return contentView;
	}

	private IKeyBoardView createKeyBoard(QuestionInfo mQuestionInfo) {
		int questionType = mQuestionInfo.questionType;
		KeyBoardFactory keyBoardFactory = KeyBoardFactory.getInstance();
		// The factory derives the keyboard type from the question and may return null, which
		// showQuestion checks.
		int [] kbType = keyBoardFactory.getKeyBoardType(mQuestionInfo);
		// The factory result is used as returned, whichever keyboard type it is.
		IKeyBoardView keyBoard = keyBoardFactory.createKeyBoard(context,
				kbType, mQuestionInfo);
		return keyBoard;
	}

	/**
	 * Only a ChoiceKeyBoard has its selection cleared; it is package-visible for the focus
	 * listener.
	 */
	final void dismissKeyBoard() {
		if(keyBoard instanceof ChoiceKeyBoard){
			((ChoiceKeyBoard) keyBoard).clearSelection();
		}
	}

	@Override
	public void setNextClickListener(IQuestionView.NextClickListener listener) {

	}

	@Override
	public boolean submit() {
		dismissKeyBoard();
		// 为true时表示还没遍历到当前获取焦点的空
		boolean allEmpty = true;
		List<ICYEditable> editables = questionView.getEditableList();
		if(editables != null) {
			ICYEditable nullEdit = null;
			ICYEditable currentNullEdit = null;
			ICYEditable power = null;
			for (int i = 0; i < editables.size(); i++) {
				ICYEditable editable = editables.get(i);
				// The focused blank is the one whose tabId equals FOCUS_TAB_ID; if it is empty it
				// is kept in power as the last fallback.
				if(editable.getTabId() == CYPageView.FOCUS_TAB_ID){
					if(TextUtils.isEmpty(editable.getText())){
						power = editable;
					}
					allEmpty = false;
					continue;
				}
				// Once past the focused blank with an empty one found after it, the scan stops.
				if(!allEmpty && nullEdit != null){
					break;
				}
				// Before the focused blank only the first empty blank is kept, in currentNullEdit;
				// after it, the first empty blank goes into nullEdit.
				if((!allEmpty || currentNullEdit == null) && TextUtils.isEmpty(editable.getText())) {
					if(allEmpty) {
						currentNullEdit = editable;
					} else {
						nullEdit = editable;
					}
				}
			}
			// Preference order: the first empty blank after focus, then the first empty blank
			// before it (wrapping round), then the focused blank itself. With blanks 1 to 4, focus
			// on 2 and blank 3 filled, 4 is chosen; if 4 is filled too but 1 is empty, 1 is
			// chosen.
			if(nullEdit == null){
				if(currentNullEdit != null){
					nullEdit = currentNullEdit;
				} else {
					nullEdit = power;
				}
			}
			if (nullEdit != null && TextUtils.isEmpty(nullEdit.getText())) {
				questionView.setFocus(nullEdit.getTabId());
				if(nullEdit instanceof BlankBlock) {
					Rect rect = nullEdit.getBlockRect();
					//向右滚动到该位置
					scrollContainer.smoothScrollTo(rect.right, rect.top);
				}
				// Landing on the blank that already had focus means no other blank is empty, so a
				// reminder toast is shown.
				if(focusedEditable == nullEdit) {
					ToastUtils.showShortToast(context, "还有空没填哦~");
				}
				focusedEditable = nullEdit;
				if(indexChangeListener != null) {
					indexChangeListener.onIndexChanged(-1,0, isOnlyEmptyBlank(nullEdit.getTabId()));
				}
				// Returns true when a blank received focus and false when no blank is empty.
				return true;
			}
		}
		return false;
	}


	/**
	 * True when no blank other than the one with tabId identify is empty, including when all are
	 * filled or the list is null.
	 */
	public boolean isOnlyEmptyBlank(int identify) {
		List<ICYEditable> editables = questionView.getEditableList();
		if(editables != null) {
			for (int i = 0; i < editables.size(); i++) {
				ICYEditable editable = editables.get(i);
				if(TextUtils.isEmpty(editable.getText()) && editable.getTabId() != identify){
					return false;
				}
			}
		}
		return true;
	}


	@Override
	public boolean isAnswered() {
		return false;
	}

	@Override
	public boolean isPassed() {
		// Each AnswerInfo is one blank whose answerValue lists alternatives split by '|'.
		// Alternative i of every blank is joined into one key, and a blank short of alternatives
		// uses its first, so "a|b" and "c" give "a|c|" and "b|c|".
		List<AnswerInfo> answerInfos = questionInfo.answerList;
		//将正确答案处理成处理对应行处理的形式
		Set<String> anweserSet = new HashSet<>();
		if (answerInfos != null && !answerInfos.isEmpty()) {
			String[] firstValue = answerInfos.get(0).answerValue.split("\\|");
			int count = firstValue.length;
			for (int j = 1; j < answerInfos.size(); j++) {
				count = Math.max(count, answerInfos.get(j).answerValue.split("\\|").length);
			}
			for (int i = 0; i < count; i++) {
				String anweserStr = "";
				for (int j = 0; j < answerInfos.size(); j++) {
					String[] value = answerInfos.get(j).answerValue.split("\\|");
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
		List<ICYEditable> answerEditList = questionView.getEditableList();
		//置空初始化
		String answerPassText = "";
		//将所有的填写答案转化到一起
		for (int i = 0; i < answerEditList.size(); i++) {
			String text = answerEditList.get(i).getText();
			// Entered texts are joined in list order with a trailing "|", and an exact match with
			// any key passes.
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
		return builder;
	}

	@Override
	public void setAnswer(String answer) {

	}

	@Override
	public String getAnswer() {
		JSONArray jsonAnswer = new JSONArray();
		// 将填空内容转化成JSONArray
		try {
			List<ICYEditable> editables = questionView.getEditableList();
			for (int i = 0; i < editables.size(); i++) {
				ICYEditable editable = editables.get(i);
				String answer = editable.getText();
				// Only non-empty blanks are exported, keyed by tabId, with the text trimmed.
				if(!TextUtils.isEmpty(answer)) {
					JSONObject object = new JSONObject();
					object.put("blank_id", editable.getTabId());
					object.put("content", answer.trim());
					jsonAnswer.put(object);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonAnswer.toString();
	}

	@Override
	public void addQuestionView(View questionView) {

	}

	@Override
	public void setIndexChangeListener(IQuestionView.IndexChangeListener listener) {
		indexChangeListener = listener;
	}

	@Override
	public void setAnswerState(String content, boolean isEmpty) {

	}

	public EnSelectSentenceQuestionView(Context context) {
		this.context = context;
		// The listener is bound to this instance so it can update focus state and reach the
		// keyboard.
		focusEventListener = new EnSelectSentenceFocusListener(this);
	}

}
