/*
 * Shows a question as a rich-text body above a DeliveryQuestionTextView, where the user builds an
 * answer through actions sent to setAnswerState. showQuestion inflates a fresh view on every call
 * and wires the focus listeners, so it must run before any other method touches deliveryTextView.
 * The delivery view's focusTabId is shared state: focus changes set it, setAnswerState edits the
 * editable it names, and index reports carry it. Answers are read as '='-separated text;
 * getCorrectScore passes the parts after the first '=' to DegenerateUtils with the expected
 * answers and expression, and submit checks those parts for empty blanks.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.DeliveryQuestionTextView;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.xutils.DegenerateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DegenerationQuestionView implements IQuestionView<DegenerationQuestionView.DegenerationQuestionInfo> {
    private Context context;
    private DegenerationQuestionInfo questionInfo;
    private QuestionTextView questionText;
    private ScrollView scrollView;
    private DeliveryQuestionTextView deliveryTextView;
    private ICYEditable focusedEditable;
    private RelativeLayout equalLayout;
    private CoreTextBlockBuilder.ParagraphStyle paragraphStyle;
    private CYSinglePageView.Builder pageBuilder;
    private int defaultCount = 5;
    /**
     * Stores the editable in the question body that gains focus, looked up by its tab id; loss of
     * focus leaves the stored editable unchanged.
     */
    private CYFocusEventListener focusListener = new CYFocusEventListener() {
        @Override
        public void onFocusChange(boolean hasFocus, int tabId) {
            if (hasFocus) {
                focusedEditable = questionText.findEditableByTabId(tabId);
            }
        }

        @Override
        public void onClick(int tabId) {

        }
    };
    private IndexChangeListener indexChangeListener;

    public DegenerationQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle style) {
        this.context = context;
        paragraphStyle = style;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return pageBuilder;
    }

    @Override
    public View showQuestion(DegenerationQuestionInfo question) {
        // The view is inflated without a parent, so the caller must attach the returned view. Each
        // call replaces all of the view fields.
        View questionView = View.inflate(context, R.layout.layout_question_degeneration, null);
        scrollView = (ScrollView) questionView.findViewById(R.id.scrollViewId);
        questionText = (QuestionTextView) questionView.findViewById(R.id.qtv_paraquestion);
        questionText.setFocusEventListener(focusListener);
        equalLayout = (RelativeLayout) questionView.findViewById(R.id.equalLayout);
        deliveryTextView = (DeliveryQuestionTextView) questionView.findViewById(R.id.qtv_question);
        questionInfo = question;
        pageBuilder = questionText.getBuilder(question.content);
        // The body is built at once with the default block builder, unlike the choice view, which
        // installs a custom factory.
        pageBuilder.build();

        deliveryTextView.setEqualLayout(equalLayout);
        // On focus gain the tab id is stored in deliveryTextView.focusTabId and reported as the current
        // index.
        deliveryTextView.setFocusEventListener(new CYFocusEventListener() {
            @Override
            public void onFocusChange(boolean hasFocus, int tabId) {
                if (hasFocus) {
                    // The delivery view keeps the focused tab id itself, and setAnswerState later
                    // reads it from there.
                    deliveryTextView.focusTabId = tabId;
                    if (indexChangeListener != null) {
                        indexChangeListener.onIndexChanged(deliveryTextView.focusTabId, 0, true);
                    }
                }
            }

            @Override
            public void onClick(int i) {
            }
        });

        // The delivery view's starting focusTabId is reported once when the question is shown,
        // before any focus change.
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChanged(deliveryTextView.focusTabId, 0, true);
        }

        return questionView;
    }

    @Override
    public void setAnswer(String answerStr) {
        if (TextUtils.isEmpty(answerStr)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(answerStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobj = (JSONObject) jsonArray.opt(i);
                String content = jsonobj.getString("content");
                deliveryTextView.setAnswer(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean submit() {
        // Returns true when hasEmptyBlank finds an unfilled part in the delivery view's answer.
        String blankAnswer = getBlankAnswer();
        return hasEmptyBlank(blankAnswer);
    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    @Override
    public boolean isPassed() {
        // The score must be strictly above 50, so a score of exactly 50 is not a pass.
        return getCorrectScore() > 50;
    }

    @Override
    public void reset() {
    }

    @Override
    public String getAnswer() {
        // The saved answer uses the processing text, not the getAnswer text used for scoring, and
        // is wrapped as [{"blank_id":1,"content":...}], the shape setAnswer reads.
        String userAnswer = deliveryTextView.getProcessingAnswer();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("blank_id", 1);
            jsonObject.put("content", userAnswer.toString());
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    private String getBlankAnswer() {
        return deliveryTextView.getAnswer();
    }

    @Override
    public int getCorrectScore() {
        // For an answer of "x=3=4" the parts are ["3","4"]. They go to checkAnswers together with
        // the expected answers, the expression and the last segment of the processing text, and
        // getScore turns that result into the score.
        String blankAnswer = getBlankAnswer();
        List<String> subAnswers = splitAnswerParts(blankAnswer);
        return DegenerateUtils.getScore(DegenerateUtils.checkAnswers(subAnswers, questionInfo.answers, questionInfo.expression, getLastSegment()));
    }

    private String getLastSegment() {
        // split without a limit drops trailing empty strings, so "a=b=" gives "b", while "=" gives
        // an empty array and therefore "".
        String[] segments = deliveryTextView.getProcessingAnswer().split("=");
        if (segments.length > 0) {
            return segments[segments.length - 1];
        }
        return "";
    }

    @Override
    public void setAnswerState(String action, boolean byUser) {
        // Acts only when a tab is selected. "delete" goes to deleteText when the content is non-empty and
        // to removeLine when it is empty. "fraction" and "break_line" are special, and any other action
        // is inserted as text. The focused editable is recoloured afterwards.
        if (deliveryTextView.focusTabId >= 0) {
            ICYEditable editable = deliveryTextView.findEditableByTabId(deliveryTextView.focusTabId);

            if (editable != null) {
                String content = deliveryTextView.getEditableText(deliveryTextView.focusTabId);
                if (content == null)
                    content = "";
                if ("delete".equals(action)) {
                    if (!TextUtils.isEmpty(content)) {
                        deliveryTextView.deleteText(deliveryTextView.focusTabId, content);
                    } else {
                        deliveryTextView.removeLine(deliveryTextView.focusTabId);
                    }
                } else if ("fraction".equals(action)) {
                    // The view scrolls to the bottom only if the focused tab is the page's last
                    // block. The scroll is posted to run later, after the insertion call has
                    // returned.
                    boolean resetScroll = false;
                    List<CYBlock> cyBlocks = deliveryTextView.getPageBlock().getBlocks();
                    if (cyBlocks != null && cyBlocks.size() > 0) {
                        CYBlock lastBlock = cyBlocks.get(cyBlocks.size() - 1);
                        if (lastBlock instanceof BlankBlock && ((BlankBlock) lastBlock).getTabId() == deliveryTextView.focusTabId) {
                            resetScroll = true;
                        }
                    }
                    deliveryTextView.insertFraction(deliveryTextView.focusTabId);
                    if (resetScroll) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (scrollView != null) {
                                    scrollView.fullScroll(View.FOCUS_DOWN);
                                }
                            }
                        });
                    }
                } else if ("break_line".equals(action)) {
                    // A line break always scrolls to the bottom, again posted to run later.
                    deliveryTextView.breakLine();
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (scrollView != null) {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        }
                    });
                } else {
                    deliveryTextView.insertText(deliveryTextView.focusTabId, action, content);
                }
                editable.setTextColor(0xff5d758b);
            }

        }

        // Whichever editable holds focus after the action becomes the tab; if none does, focusTabId is
        // kept. Focus is then set to it.
        if (findFocusedEditable(deliveryTextView.getEditableList()) != null) {
            deliveryTextView.focusTabId = findFocusedEditable(deliveryTextView.getEditableList()).getTabId();
        }
        deliveryTextView.setFocus(deliveryTextView.focusTabId);

    }

    private ICYEditable findFocusedEditable(List<ICYEditable> editables) {
        // Returns the first editable that has focus, or null for an empty list or when none has
        // focus.
        for (int i = 0; i < editables.size(); i++) {
            if (editables.get(i).hasFocus()) {
                return editables.get(i);
            }
        }
        return null;

    }

    /**
     * The -1 limit keeps empty parts. "x=3=4" reaches two filled parts and returns false; "x==4"
     * hits an empty second part and returns true; "=3=4" returns false because an empty first part
     * is allowed. An empty answer, or one with fewer than two '=' such as "x=3", returns true.
     */
    private boolean hasEmptyBlank(String answer) {
        if (!TextUtils.isEmpty(answer)) {
            String[] splits = answer.split("=", -1);
            // An empty part after the first one is an unfilled blank; two filled parts are enough.
            if (splits.length >= 3) {
                int emptyCount = 0;
                for (int i = 0; i < splits.length; i++) {
                    if (!TextUtils.isEmpty(splits[i])) {
                        emptyCount++;
                    } else if (i != 0) {
                        return true;
                    }
                    if (emptyCount >= 2) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        indexChangeListener = listener;
    }

    @Override
    public void addQuestionView(View questionView) {

    }

    /**
     * The part before the first '=' is dropped and trailing empty parts are kept, so "x=3=" gives
     * ["3",""] and text with no '=' gives an empty list.
     */
    private List<String> splitAnswerParts(String answerStr) {
        List<String> splits = new ArrayList<>();
        String[] split = answerStr.split("=", -1);
        for (int i = 1; i < split.length; i++) {
            splits.add(split[i]);
        }
        return splits;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }


    public static class DegenerateAnswerStatus {
        public String message;
        public boolean passed;
    }

    /**
     * The expression and answers are passed to DegenerateUtils.checkAnswers during scoring, and
     * content is the source text of the question body.
     */
    public static class DegenerationQuestionInfo {
        public String content;
        public String expression;
        public List<String> answers;
    }
}
