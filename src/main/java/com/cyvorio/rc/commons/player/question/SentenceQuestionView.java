/*
 * Runs a sentence-building question: the question text is laid out as a core-text page, and two
 * tag lists show every choice (the keyboard list) and the choices picked so far, in order (the
 * question list). Tapping a keyboard tag marks it selected and appends it to the question list.
 * Tapping a question tag removes it and unmarks the matching keyboard tag. Question type 74 uses
 * build tags showing display text, while other types use plain tags. buildAnswer joins the
 * question list into one "|"-separated AnswerInfo, which getAnswer serializes and setAnswer
 * replays, so showQuestion must run first to set questionInfo and choices.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.widgets.tag.TagBuildTextView;
import com.cyvorio.rc.commons.widgets.tag.TagListView;
import com.cyvorio.rc.commons.widgets.tag.TagView;
import com.cyvorio.rc.commons.xutils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SentenceQuestionView extends RelativeLayout implements IQuestionView<SentenceQuestionView.SentenceQuestionInfo> {

    protected QuestionTextView questionTextView;

    /**
     * Set by showQuestion; its answers list is rewritten by buildAnswer and read by getAnswer,
     * hasAnswer and isPassed.
     */
    private SentenceQuestionInfo questionInfo;

    /**
     * Same list as questionInfo.choices; the index carried by each tag is a position in this list.
     */
    private List<SentenceQuestionView.ChoiceInfo> choices;

    /**
     * The blank holding focus; set on the first showQuestion, by submit and by the focus listener,
     * and used for the index reported to indexChangeListener.
     */
    protected ICYEditable currentEditable;

    private IQuestionView.IndexChangeListener indexChangeListener;

    /**
     * Picked keyboard TagViews, keyed by the tag's index as a string, e.g. "2" for the third
     * choice.
     */
    private HashMap<String, TagView> selectedTagViews = new HashMap<>();

    /**
     * Picked keyboard build views in type 74, keyed by choice index.
     */
    private HashMap<Integer, TagBuildTextView> selectedBuildViews = new HashMap<>();

    /**
     * Holds the picked choices in answer order; keyboardTagList below holds one tag per choice.
     */
    private TagListView questionTagList;

    private TagListView keyboardTagList;

    private CYSinglePageView.Builder pageBuilder;

    private ScrollView scrollView;

    private CoreTextBlockBuilder.ParagraphStyle paragraphStyle;

    /**
     * paragraphStyle is kept for building "para_begin" blocks later in showQuestion.
     */
    public SentenceQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context);
        this.paragraphStyle = paragraphStyle;
        initViews();
    }

    private void initViews() {
        // Inflates with this layout as the attached root, so findViewById on this or on the
        // returned view reaches the same children.
        View view = View.inflate(getContext(), R.layout.layout_question_sentence, this);
        questionTextView = (QuestionTextView) view.findViewById(R.id.select_question_content);
        questionTagList = (TagListView) findViewById(R.id.question_tag);
        keyboardTagList = (TagListView)findViewById(R.id.keyboard_tag);
        scrollView = (ScrollView) view.findViewById(R.id.sl_question);
    }

    @Override
    public void addQuestionView(View v) {}

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return pageBuilder;
    }

    @Override
    public View showQuestion(SentenceQuestionInfo info) {
        // Tells the listener index -1 with all-filled true before the new content is set up.
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChanged(-1, 0, true);
        }

        questionInfo = info;

        if (questionTextView != null) {
            pageBuilder = questionTextView.getBuilder(info.content);
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

            // Blank blocks get custom centring, "para_begin" blocks use the stored paragraph
            // style, and all other block names fall back to the default builder; the page is 40
            // Const.DP_1 units narrower than the screen and editable.
            pageBuilder.setBlockBuilder(new CoreTextBlockBuilder(){
                @Override
                protected <T extends CYBlock> T buildBlock(TextEnv textEnv, String blockName, String blockID) {
                    if ("blank".equals(blockName))
                        return (T) new BlankBlock(textEnv, blockID) {
                            @Override
                            public void setX(int x) {
                                // A monopoly-aligned blank placed at x 0 is centred on the page:
                                // page width 1000 and block width 200 give x 400.
                                if(getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0){

                                    x = (getTextEnv().getPageWidth()-getWidth())/2;
                                }
                                super.setX(x);
                            }
                        };
                    else if ("para_begin".equals(blockName))
                        return (T) buildParagraphBlock(paragraphStyle, textEnv, blockID);
                    else
                        return super.buildBlock(textEnv,blockName,blockID);

                }

            }).setPageWidth(screenWidth - Const.DP_1 * 40).setEditable(true).build();
        }

        choices = info.choices;
        // Type 74 shows each choice through StringUtils.toDisplayText in build tags; other types
        // show the raw text in plain tags. In both cases keyboard tags are created one per choice
        // in list order, so tag positions match choice indices.
        if (info.questionType == 74) {
            questionTagList.setOnTagBuildClickListener(questionTagBuildClickListener);
            keyboardTagList.setOnTagBuildClickListener(keyboardTagBuildClickListener);
            ArrayList<String> tags = new ArrayList<>();
            for(ChoiceInfo choiceInfo:questionInfo.choices) {
                tags.add(StringUtils.toDisplayText(choiceInfo.text));
            }
            keyboardTagList.setBuildTags(tags);
        }else {
            questionTagList.setOnTagClickListener(questionTagClickListener);
            keyboardTagList.setOnTagClickListener(keyboardTagClickListener);
            ArrayList<String> tags = new ArrayList<>();
            for(ChoiceInfo choiceInfo:questionInfo.choices) {
                tags.add(choiceInfo.text);
            }
            keyboardTagList.setTags(tags);
        }

        // Only when nothing has focus yet: the first blank's id is used, or tab id 1 when blanks
        // is null or empty, and focus is set only if an editable with that id exists.
        if (currentEditable == null) {
            int firstEditableid = 1;
            if (info.blanks != null && info.blanks.size() > 0) {
                firstEditableid = info.blanks.get(0).blankId;
            }

            currentEditable = questionTextView.findEditableByTabId(firstEditableid);
            if (currentEditable != null)
                questionTextView.setFocus(firstEditableid);
        }

        return this;
    }

    @Override
    public void setAnswerState(String state, boolean showRepeat) {

    }

    @Override
    public void setAnswer(String answerState) {
        // Null or empty state leaves the view as it is and skips the listener callback.
        if (TextUtils.isEmpty(answerState)) {
            return;
        }

        try {
            // Expects an array of objects each holding "combine", e.g. [{"combine":"I|am|here"}]
            // selects the choices whose texts are "I", "am" and "here" in that order. A
            // JSONException stops the remaining items, but picks already made stay.
            JSONArray jsonArray = new JSONArray(answerState);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                String combine = jsonObject.getString("combine");
                if (TextUtils.isEmpty(combine)) {
                    continue;
                }
                // The pipe is escaped because split takes a regular expression.
                String[] split = combine.split("\\|");
                if (split != null) {
                    for (int j = 0; j < split.length; j++) {
                        // Exact text match, first matching choice wins; a repeated text maps to
                        // the same index and is then ignored because that tag is already selected.
                        int index = indexOfChoice(split[j]);
                        // skip parts that match no choice
                        if (index >= 0) {
                            setAnswer(index);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // After the replay, reports the focused blank as tabId-1 and whether every other blank has
        // text.
        if (indexChangeListener != null && currentEditable != null) {
            int tabId = currentEditable.getTabId();
            indexChangeListener.onIndexChanged(tabId-1, 0, isAllBlanksFilledExcept(tabId));
        }
    }

    /**
     * Does what a keyboard tap does for the given choice index: marks the tag selected, records it
     * and appends it to the question list. An already selected tag is left alone, so a choice is
     * added at most once.
     */
    private void setAnswer(int index) {
        if (questionInfo.questionType == 74) {
            TagBuildTextView tagBuildTextView = keyboardTagList.buildTagViews.get(index);
            if (tagBuildTextView.isSelected()) {
                return;
            }
            tagBuildTextView.setIsSelect(true);
            selectedBuildViews.put(index, tagBuildTextView);
            questionTagList.addBuildTag(StringUtils.toDisplayText(choices.get(index).text), index);
        }else {
            TagView tagTextView = keyboardTagList.tagViews.get(index);
            if (tagTextView.isSelected()) {
                return;
            }
            tagTextView.setIsSelect(true);
            selectedTagViews.put("" + tagTextView.index, tagTextView);
            questionTagList.addTag(tagTextView.getText().toString(), tagTextView.index);
        }
    }

    /**
     * Linear search by exact text; returns -1 when no choice matches.
     */
    private int indexOfChoice(String key) {
        for (int i = 0; i < questionInfo.choices.size(); i++) {
            if (TextUtils.equals(key, questionInfo.choices.get(i).text)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean submit() {
        // Rebuilds answers, then looks for an empty blank after the focused one, wrapping round to
        // the start. With blank ids [3,5,7], focus on 5 and 7 empty, focus moves to 7 and true is
        // returned.
        buildAnswer();
        // getFocusedBlankIndex gives -1 with no focus, so the search then starts at the first
        // blank.
        final int startIndex = getFocusedBlankIndex() + 1;
        for (int i = startIndex; i < questionInfo.blanks.size(); i++) {
            ICYEditable editable = questionTextView.findEditableByTabId(questionInfo.blanks.get(i).blankId);
            if (editable != null && TextUtils.isEmpty(editable.getText())) {
                currentEditable = editable;
                questionTextView.setFocus(editable.getTabId());
                currentEditable.setFocus(true);
                if (indexChangeListener != null) {
                    indexChangeListener.onIndexChanged(currentEditable.getTabId() - 1, 0, isAllBlanksFilledExcept(currentEditable.getTabId()));
                }
                return true;
            }
        }
        // Wrap-around pass covers the blanks up to and including the focused one.
        for (int i = 0; i < startIndex; i++) {
            if (questionInfo != null && questionInfo.blanks != null && questionInfo.blanks.size() > 0) {
                ICYEditable editable = questionTextView.findEditableByTabId(questionInfo.blanks.get(i).blankId);
                if (editable != null && TextUtils.isEmpty(editable.getText())) {
                    currentEditable = editable;
                    questionTextView.setFocus(editable.getTabId());
                    currentEditable.setFocus(true);
                    if (indexChangeListener != null) {
                        indexChangeListener.onIndexChanged(currentEditable.getTabId() - 1, 0, isAllBlanksFilledExcept(currentEditable.getTabId()));
                    }
                    return true;
                }
            }
        }
        // With no empty blank found, returns true only when buildAnswer produced no answer, i.e.
        // the question list is empty.
        return !hasAnswer();
    }

    @Override
    public void reset() {
    }

    @Override
    public int getCorrectScore(){
        return 0;
    }

    /**
     * True when every editable other than tabId has text; tabId is skipped because it is the blank
     * being worked on, and a null list counts as all filled.
     */
    private boolean isAllBlanksFilledExcept(int tabId) {
        List<ICYEditable> list = questionTextView.getEditableList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ICYEditable editable = list.get(i);
                if (TextUtils.isEmpty(editable.getText()) && editable.getTabId() != tabId) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Number of editables in the page, 0 when the text view or its list is missing.
     */
    public int getBlankSize() {
        if (questionTextView == null) {
            return 0;
        }
        List<ICYEditable> list = questionTextView.getEditableList();
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public boolean isAnswered() {

        return false;
    }

    @Override
    public boolean isPassed() {
        // Compares only the first built answer's combine with the first blank's combine; false
        // when either list is empty.
        if (questionInfo.blanks.size() <= 0) {
            return false;
        }
        if (questionInfo.answers.size() <= 0) {
            return false;
        }
        AnswerInfo answer = questionInfo.answers.get(0);
        AnswerInfo answer1 = questionInfo.blanks.get(0);
        return TextUtils.equals(answer.combine, answer1.combine);
    }

    @Override
    public String getAnswer() {
        // Produces e.g. [{"blank_id":1,"combine":"I|am|here"}], or "[]" with no answer; it reads
        // answers as they stand, so the tags are only reflected after buildAnswer has run through
        // submit or focus loss.
        JSONArray jsonArray = new JSONArray();
        try {
            for (SentenceQuestionView.AnswerInfo item : questionInfo.answers) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("blank_id", item.blankId);
                jsonObject.put("combine", item.combine);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    @Override
    public void setIndexChangeListener(IQuestionView.IndexChangeListener listener) {
        indexChangeListener = listener;
    }

    protected CYFocusEventListener getFocusEventListener() {
        // Tab获得得到焦点的事件
        CYFocusEventListener listener = new CYFocusEventListener() {
            @Override
            public void onFocusChange(boolean hasFocus, int tabId) {
                if (hasFocus) {
                    // Gaining focus moves currentEditable; losing it rebuilds answers so they
                    // follow the tags.
                    currentEditable = questionTextView.findEditableByTabId(tabId);
                } else {
                    buildAnswer();
                }
            }

            @Override
            public void onClick(int index) {
                ICYEditable editable = questionTextView.findEditableByTabId(index);
                if (editable == null) {
                    return;
                }
                // Clicking a blank that already has focus clears its text.
                if (editable.hasFocus()) {
                    editable.setText("");
                    if (selectedTagViews.get(index) != null) {
                        int tag= (int) selectedTagViews.get(index).getTag();
                        keyboardTagList.tagViews.get(tag).setIsSelect(false);
                        selectedTagViews.remove(Integer.valueOf(index));
                    }
                }
            }
        };
        return listener;
    }

    /**
     * 构造答案
     */
    protected void buildAnswer() {
        // Answers are cleared first, so an empty question list leaves no answer and hasAnswer
        // returns false.
        questionInfo.answers.clear();
        if (questionInfo.questionType == 74) {
            if (questionTagList.buildTagViews.size() == 0) {
                return;
            }
            AnswerInfo answerInfo = new AnswerInfo();
            // The answer goes to the first blank's id, or to 1 when blanks is empty or its first
            // entry is null.
            if (!questionInfo.blanks.isEmpty() && questionInfo.blanks.get(0) != null) {
                answerInfo.blankId = questionInfo.blanks.get(0).blankId;
            } else {
                answerInfo.blankId = 1;
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Joins the raw choice texts, not display text, looked up through each build tag's
            // index, e.g. indices 2 then 0 with texts "am" and "I" give "am|I".
            for (int i = 0; i < questionTagList.buildTagViews.size(); i++) {
                if (i == questionTagList.buildTagViews.size() - 1) {
                    stringBuilder.append(choices.get(questionTagList.buildTagViews.get(i).index).text);
                }else {
                    stringBuilder.append(choices.get(questionTagList.buildTagViews.get(i).index).text+"|");
                }
            }
            answerInfo.combine = stringBuilder.toString();
            questionInfo.answers.add(answerInfo);
        }else {
            if (questionTagList.tagViews.size() == 0) {
                return;
            }
            AnswerInfo answerInfo = new AnswerInfo();
            StringBuilder stringBuilder = new StringBuilder();
            if (!questionInfo.blanks.isEmpty() && questionInfo.blanks.get(0) != null) {
                answerInfo.blankId = questionInfo.blanks.get(0).blankId;
            } else {
                answerInfo.blankId = 1;
            }
            // Joins the shown tag texts in order, which are the raw choice texts because setTags
            // received them unchanged.
            for (int i = 0; i < questionTagList.tagViews.size(); i++) {
                if (i == questionTagList.tagViews.size() - 1) {
                    stringBuilder.append(questionTagList.tagViews.get(i).getText());
                }else {
                    stringBuilder.append(questionTagList.tagViews.get(i).getText()+"|");
                }
            }
            answerInfo.combine = stringBuilder.toString();
            questionInfo.answers.add(answerInfo);
        }
    }

    /**
     * Position in blanks of the focused tab id: blanks [3,5,7] with focus on 5 gives 1, no focus
     * gives -1, and an id not in blanks gives blanks.size().
     */
    public int getFocusedBlankIndex() {
        if (currentEditable == null) {
            return -1;
        }
        int i = 0;
        Iterator<AnswerInfo> iterator = questionInfo.blanks.iterator();
        while (iterator.hasNext() && iterator.next().blankId != currentEditable.getTabId()) {
            i++;
        }
        return i;
    }

    protected boolean hasAnswer() {
        return questionInfo.answers.size() > 0;
    }

    @Override
    public void setNextClickListener(IQuestionView.NextClickListener onNext) {

    }

    private TagListView.OnTagClickListener questionTagClickListener = new TagListView.OnTagClickListener() {
        @Override
        public void onTagClick(TagView tagView) {
            // Removes the tapped tag by its view tag, then unmarks the keyboard tag at
            // tagView.index if it was recorded, so that choice can be picked again.
            questionTagList.removeTag((int)tagView.getTag());
            if (selectedTagViews.containsKey(""+tagView.index)) {
                keyboardTagList.tagViews.get(tagView.index).setIsSelect(false);
                selectedTagViews.remove(""+tagView.index);
            }
        }
    };

    private TagListView.OnTagBuildClickListener questionTagBuildClickListener = new TagListView.OnTagBuildClickListener() {
        @Override
        public void onTagBuildClick(TagBuildTextView tagBuildTextView, int index) {
            // Logs the view tag and callback position when a picked build tag is tapped.
            LogUtil.debug("devtag","Tag:"+(int)tagBuildTextView.getTag()+"pos:"+index);
            questionTagList.removeBuildTag((int)tagBuildTextView.getTag());
            if (selectedBuildViews.containsKey(tagBuildTextView.index)) {
                keyboardTagList.buildTagViews.get(tagBuildTextView.index).setIsSelect(false);
                selectedBuildViews.remove(tagBuildTextView.index);
            }
        }
    };

    private TagListView.OnTagClickListener keyboardTagClickListener = new TagListView.OnTagClickListener() {
        @Override
        public void onTagClick(TagView tagView) {
            // Already selected tags are ignored so a choice appears at most once in the question
            // list.
            if (tagView.isSelected()) {
                return;
            }
            tagView.setIsSelect(true);
            selectedTagViews.put(""+tagView.index, tagView);
            questionTagList.addTag(tagView.getText().toString(), tagView.index);
        }
    };

    private TagListView.OnTagBuildClickListener keyboardTagBuildClickListener = new TagListView.OnTagBuildClickListener() {
        @Override
        public void onTagBuildClick(TagBuildTextView tagBuildTextView, int index) {
            if (tagBuildTextView.isSelected()) {
                return;
            }
            tagBuildTextView.setIsSelect(true);
            // The callback index is used as the choice index; passing it to addBuildTag lets
            // buildAnswer map the tag back to its choice.
            selectedBuildViews.put(index, tagBuildTextView);
            questionTagList.addBuildTag(StringUtils.toDisplayText(choices.get(index).text), index);
        }
    };

    public static class SentenceQuestionInfo {
        public String content;

        /**
         * Each blank's blankId is the tab id of an editable in the page, and its combine is what
         * isPassed compares against.
         */
        public List<SentenceQuestionView.AnswerInfo> blanks;

        // 选项
        public List<ChoiceInfo> choices;

        public List<SentenceQuestionView.AnswerInfo> answers;

        /**
         * Value 74 switches the view to build-tag mode.
         */
        public int questionType;
    }

    public static class ChoiceInfo implements Serializable {
        public String choiceId;
        public String text;
        public int order;
        public String hint;
        public String alias;
    }

    public static class AnswerInfo implements Serializable {
        public int blankId;

        public String label;

        public String key;

        public String combine;

        /**
         * Equal when the same object, or when blankId is positive and equal on both and key is
         * non-null and equal; label and combine are not compared.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            AnswerInfo answterInfo = (AnswerInfo) o;
            if (blankId > 0 && blankId == answterInfo.blankId) {
                if (key != null && key.equals(answterInfo.key)) {
                    return true;
                }
            }
            return false;
        }
    }

}
