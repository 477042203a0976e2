/*
 * Shows a 24-point question as a RelativeLayout with a number keyboard pinned to the bottom and a
 * scrollable question text stacked above it. showQuestion builds both parts and must run before
 * the other methods, because it sets questionInfo, builder and the blank that key presses write
 * into. Each key press copies the keyboard's whole content into that blank and marks the number
 * blanks that match the keyboard's selected numbers as focused. isPassed checks the last editable
 * blank against the given numbers, and getAnswer and setAnswer move blank text in and out as a
 * JSON array of blank_id and content objects.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardFactory;
import com.cyvorio.rc.commons.player.keyboard.TwentyFourPointKeyBoardView;
import com.cyvorio.rc.commons.player.utils.TwentyFourPointTextBlock;
import com.cyvorio.rc.commons.xutils.TwentyFourPointUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Random;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 24点题型，只有数字键盘，作答通过键盘输入
 *
 */
public class TwentyFourQuestionView implements IQuestionView<TwentyFourQuestionView.TwentyFourQuestionInfo> {

    private Context context;

    private RelativeLayout rootLayout;

    private ScrollView scrollView;

    //公式说明文字
    private QuestionTextView questionTextView;

    //数字键盘，通过键盘来控制公式
    private TwentyFourPointKeyBoardView keyBoardView;

    /**
     * Set by showQuestion and null until then.
     */
    private CYSinglePageView.Builder builder;

    private CoreTextBlockBuilder.ParagraphStyle paragraphStyle;

    /**
     * Set by showQuestion; isPassed and getAnswer dereference it, so they need showQuestion to
     * have run.
     */
    private TwentyFourQuestionInfo questionInfo;

    /**
     * Cleared and refilled on every key press, so it holds exactly the numbers the keyboard had
     * selected at the last press.
     */
    private Stack<String> numStack = new Stack<String>();

    private IQuestionView.IndexChangeListener indexChangeListener;

    /**
     * The editable, empty blank picked in showQuestion; every key press overwrites its text.
     */
    private ICYEditable currentEditable;

    /**
     * Only puts the text view inside the scroll view; the keyboard and the layout rules are added
     * in showQuestion, because the keyboard is built from the question's numbers.
     */
    public TwentyFourQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle style) {
        this.context = context;
        paragraphStyle = style;
        rootLayout = new RelativeLayout(context);
        scrollView = new ScrollView(context);
        questionTextView = new QuestionTextView(context);
        scrollView.addView(questionTextView);
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return builder;
    }

    @Override
    public void addQuestionView(View container) {

    }

    @Override
    public View showQuestion(TwentyFourQuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
        //创建数字键盘
        keyBoardView = KeyBoardFactory.getInstance()
                .createTwentyFourPointKeyBoard(context, questionInfo.numbers);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(keyBoardView,params);
        // RelativeLayout.ABOVE refers to the keyboard by view id, so the keyboard gets a random id
        // before the scroll view's rules are built.
        Random random = new Random();
        int keyBoardId =random.nextInt();
        keyBoardView.setId(keyBoardId);

        //设置问题框
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Together with ALIGN_PARENT_TOP, this stretches the question area from the top of the
        // parent down to the keyboard's top edge.
        scrollViewParams.addRule(RelativeLayout.ABOVE,keyBoardId);
        scrollViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(scrollView,scrollViewParams);

        keyBoardView.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String key) {
                // The blank shows the keyboard's full content list joined without separators, for
                // example entries 3, +, 8 become "3+8", not only the key just pressed.
                String text = "";
                for(int i = 0; i<keyBoardView.getContentList().size(); i++){
                    text += keyBoardView.getContentList().get(i);
                }
                currentEditable.setText(text);
                List<ICYEditable> list = questionTextView.getEditableList();
                List<String> textList = keyBoardView.getNumList();
                // Focus is first cleared on every non-editable blank, so the marking below starts
                // from an empty state.
                for(int i = 0; i < list.size(); i++) {
                    ICYEditable editable = list.get(i);
                    if (!editable.isEditable()) {
                        editable.setFocus(false);
                    }
                }
                //将已选中的数字全部清理
                numStack.clear();
                if(textList!= null && textList.size()>0){
                    //检查已选中的数字
                    for(int i = 0 ; i<textList.size(); i++) {
                        String text1 = textList.get(i);
                        numStack.push(text1);
                        // Each selected number focuses the first non-editable blank with the same
                        // text that is not yet focused, so repeated numbers map to distinct
                        // blanks: selecting 3 twice marks two different blanks that show 3.
                        for (int j = 0; j < list.size(); j++) {
                            ICYEditable editable = list.get(j);
                            if (!editable.isEditable()) {
                                if(TextUtils.equals(text1, editable.getText()) && !editable.hasFocus()){
                                    editable.setFocus(true);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });

        // The page is laid out at the full screen width in pixels.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        builder = questionTextView.getBuilder(questionInfo.question);
        builder.setTextColor(0xff5ebaff);
        builder.setBlockBuilder(new CoreTextBlockBuilder() {
                      @Override
                      protected <T extends CYBlock> T createBlock(TextEnv env, String tag, String text) {
                          if ("blank".equals(tag)) {
                              BlankBlock blankBlock = new BlankBlock(env, text) {
                                  @Override
                                  public void setX(int x) {
                                      // Only monopoly-aligned blocks placed at x 0 are moved, to
                                      // (page width - width) / 2; for example 1000 and 200 give x 400.
                                      if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY
                                              && x == 0) {
                                          x = (getTextEnv().getPageWidth() - getWidth()) / 2;
                                      }
                                      super.setX(x);
                                  }
                              };
                              return (T) blankBlock;
                          } else if ("para_begin".equals(tag)) {
                              // para_begin tags use the paragraph style passed to the constructor.
                              return (T) createParagraphBlock(paragraphStyle, env, text);
                          } else {
                              return super.createBlock(env, tag, text);
                          }
                      }

                      @Override
                      public CYTextBlock createTextBlock(TextEnv env, String text) {
                          // Only the exact text "=24 ", trailing space included, gets
                          // TwentyFourPointTextBlock; every other run uses the default text block.
                          if(TextUtils.equals(text,"=24 ")){
                              TwentyFourPointTextBlock textBlock =
                                      new TwentyFourPointTextBlock(env,text);
                              return textBlock;
                          }
                          return super.createTextBlock(env, text);

                      }

                  }
        ).setPageWidth(width).build();

        // After the build, the first blank that is editable and still empty gets focus and a
        // darker text color and becomes the key-press target. The listener gets that blank's tab
        // id minus one, so it has to be set before showQuestion to receive this call.
        List<ICYEditable> list = questionTextView.getEditableList();
        for(int i = 0 ; i < list.size(); i++){
            ICYEditable editable = list.get(i);
            if(TextUtils.isEmpty(editable.getText()) && editable.isEditable()){
                questionTextView.setFocus(editable.getTabId());
                currentEditable = editable;
                editable.setTextColor(0xff4f6171);
                if (indexChangeListener != null) {
                    indexChangeListener.onIndexChanged(editable.getTabId() - 1, 0, true);
                }
                break;
            }
        }
        return rootLayout;
    }

    @Override
    public void setAnswerState(String expression, boolean localeCard) {

    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isAnswered() {
        return true;
    }

    @Override
    public boolean submit() {
        return false;
    }

    @Override
    public boolean isPassed() {
        // The loop keeps overwriting answer, so only the text of the last editable blank is
        // checked; if there is no editable blank, an empty string is passed.
        List<ICYEditable> list = questionTextView.getEditableList();
        String answer = "";
        for(int i =0 ; i<list.size(); i++){
            ICYEditable icyEditable = list.get(i);
            if(icyEditable!= null && icyEditable.isEditable()){
                answer = icyEditable.getText();
            }
        }
        return TwentyFourPointUtils.isValidAnswer(questionInfo.numbers, answer);
    }

    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        try {
            JSONArray answers = new JSONArray(answer);
            for (int i = 0; i < answers.length(); i++) {
                JSONObject jo = answers.optJSONObject(i);
                // blank_id is read as a string and parsed to an int tab id; entries whose blank
                // cannot be found are skipped.
                String blankId = jo.optString("blank_id");
                String content = jo.optString("content");
                ICYEditable editable = questionTextView.findEditableByTabId(Integer.parseInt(blankId));
                if (editable != null) {
                    editable.setText(content);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getAnswer() {
        JSONArray answersArray = new JSONArray();
        // The output follows the blank ids listed in questionInfo.answers, not the blanks on
        // screen; content is trimmed, a null or empty text becomes "", and with no answers list
        // the result is "[]".
        if (questionInfo.answers != null) {
            try {
                for (int i = 0; i < questionInfo.answers.size(); i++) {
                    AnswerInfo answerInfo = questionInfo.answers.get(i);

                    ICYEditable editable = questionTextView.findEditableByTabId(answerInfo.blankId);

                    if (editable != null) {
                        String content = editable.getText();
                        JSONObject subItems = new JSONObject();
                        subItems.put("blank_id", answerInfo.blankId);
                        subItems.put("content", TextUtils.isEmpty(content) ? "" : content.trim());
                        answersArray.put(subItems);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return answersArray.toString();
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        this.indexChangeListener = listener;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    public static class TwentyFourQuestionInfo {

        public String question;

        public List<String> numbers;

        public List<AnswerInfo> answers;
    }

    public static class AnswerInfo implements Serializable {
        public int blankId;//空ID
        public String content;//答案

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            AnswerInfo answerInfo = (AnswerInfo) obj;
            // Two entries are equal only when blankId is positive and matches and content is
            // non-null and equal, so two distinct entries with blankId 0 never compare equal.
            if (blankId > 0 && blankId == answerInfo.blankId && content != null
                    && content.equals(answerInfo.content)) {
                return true;
            }
            return false;
        }
    }

    @Override
    public int getCorrectScore(){
        return 0;
    }

}
