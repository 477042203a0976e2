/*
 * A fill-in-the-blank question view in which the learner fills blanks in rich text by tapping word
 * tags below it. showQuestion builds the text through the builder with a custom block builder,
 * focuses a first blank and fills the tag list: build tags when the type is 64, plain tags
 * otherwise. A tag click writes its text into currentEditable and records the tag per blank. It
 * then calls submit, which saves the blank's text into questionInfo.answers and moves focus to the
 * next empty blank, searching forward and then wrapping to the start. getAnswer and setAnswer
 * exchange that state as a JSON array of blank_id/combine objects.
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
import com.solsabex.coretext.blocks.CYEditFace;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.coretext.CoreTextEditFace;
import com.cyvorio.rc.commons.widgets.tag.TagBuildTextView;
import com.cyvorio.rc.commons.widgets.tag.TagListView;
import com.cyvorio.rc.commons.widgets.tag.TagView;
import com.cyvorio.rc.commons.xutils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * showQuestion has to run before the other methods, because it sets builder and questionInfo.
 * setAnswer, submit, isPassed, getAnswer and saveCurrentAnswer all read those fields.
 */
public class SelectWordsQuestionView extends RelativeLayout implements
        IQuestionView<SelectWordsQuestionView.SelectWordsQuestionInfo> {

    /**
     * Blanks in this text are editables looked up by tab id. The code uses a blank's blankId as
     * that tab id in both directions.
     */
    protected QuestionTextView questionTextView;

    private TagListView tagListView;
    private ScrollView scrollView;

    /**
     * Keyed by blank tab id. Each view's tag holds its position in tagListView.tagViews or buildTagViews
     * and is used to deselect it.
     */
    private HashMap<Integer, TagView> selectedTagViews = new HashMap<Integer, TagView>();
    /**
     * Only the build-tag path, used when the question type is 64, fills this map. The plain-tag
     * path fills selectedTagViews.
     */
    private HashMap<Integer, TagBuildTextView> selectedBuildTagViews = new HashMap<Integer, TagBuildTextView>();

    /**
     * The blank that receives the next tapped tag. It is set by the focus listener, by
     * showQuestion when still null, and by submit. While it is null, a tag tap writes nothing and
     * only calls submit.
     */
    protected ICYEditable currentEditable;

    /**
     * Its answers list is changed in place by saveCurrentAnswer and is read back by getAnswer and
     * isPassed.
     */
    private SelectWordsQuestionInfo questionInfo;

    /**
     * Created in showQuestion. setAnswer writes blank values through it, so it must be set first.
     */
    private CYSinglePageView.Builder builder;

    /**
     * The same list object as question.choices. onTagBuildClick indexes it by tag position, which
     * matches because the build tags are made from it in the same order.
     */
    private ArrayList<ChoiceInfo> choices;

    private IQuestionView.IndexChangeListener indexChangeListener;

    /**
     * Passed to the paragraph blocks made for "para_begin" in showQuestion.
     */
    private CoreTextBlockBuilder.ParagraphStyle paragraphStyle;
    private Context context;

    /**
     * initViews runs before the context field is assigned, so initViews uses getContext() instead.
     */
    public SelectWordsQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle style) {
        super(context);
        this.paragraphStyle = style;
        initViews();
        this.context = context;
    }

    /**
     * Inflates the layout into this view and looks up the text view, tag list and scroll view by
     * id.
     */
    private void initViews() {
        View.inflate(getContext(), R.layout.layout_question_select, this);
        questionTextView = (QuestionTextView) findViewById(R.id.select_question_content);
        tagListView = (TagListView) findViewById(R.id.keyboard_tag);
        scrollView = (ScrollView) findViewById(R.id.sl_question);
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    @Override
    public void addQuestionView(View view) {

    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return builder;
    }

    /**
     * Reports the starting index first, then builds the text, then chooses the focused blank, and
     * finally builds the tags.
     */
    @Override
    public View showQuestion(final SelectWordsQuestionInfo question) {

        // Passes -1 as the index. The third argument is true only when there are zero blanks or
        // one blank, since no other blank is left to fill.
        if (indexChangeListener != null) {
            if (question.blanks != null && question.blanks.size() > 1) {
                indexChangeListener.onIndexChanged(-1, 0, false);
            } else {
                indexChangeListener.onIndexChanged(-1, 0, true);
            }
        }

        // Text is built only when the view exists, but the focus and tag steps below still use
        // questionTextView and tagListView.
        if (questionTextView != null) {
            // 屏幕的宽度
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

            // 构建text
            builder = questionTextView.getBuilder(question.content);

            // subType 2、styleCode 41 的特殊样式：题干加边框
            if (2 == question.subType && String.valueOf(question.styleCode).equals("41")) {
                // For subType 2 with styleCode 41, a frame description is stored as JSON with
                // corner 18, white color and width 6. It is stored as the editable value for id
                // 600. The object is created before any put, so it is non-null even if put throws.
                JSONObject object = null;
                try {
                    object = new JSONObject();
                    object.put("corner", 18);
                    object.put("color", 0xFFFFFFFF);
                    object.put("width", 6);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                builder.setEditableValue(600, object.toString());
            }

            // The value goes in under editable id 500, before the text is built.
            if (question.type == 64 && StringUtils.hasPinyin(question.content)) {
                //如果是拼音读法的话，占位要宽
                builder.setEditableValue(500, "blank_pin_yin_size");

            }

            // 自定义填空块
            CoreTextBlockBuilder ctBlockBuilder = new CoreTextBlockBuilder() {
                // Blocks are chosen by name. "blank" becomes a BlankBlock with a custom position
                // and face, "para_begin" becomes a paragraph block (boxed for style 41), and
                // "audio" under style 41 becomes a boxed audio block. Any other name falls back to
                // the default.
                @Override
                protected <T extends CYBlock> T createBlock(TextEnv env,
                                                  String blockName, String blockContent) {

                    if ("blank".equals(blockName)) {
                        return (T) new BlankBlock(env, blockContent) {
                            public void setX(int x) {
                                if (CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY == getAlignStyle()
                                        && x == 0) {
                                    // When the block sits at x 0 in monopoly alignment, x becomes
                                    // half the gap between getTextEnv().getPageWidth() and the block width,
                                    // e.g. (600 - 200) / 2 = 200.
                                    x = (getTextEnv().getPageWidth() - getWidth()) / 2;
                                }
                                super.setX(x);
                            }

                            // Finds the question blank whose blankId equals the "id" in this
                            // block's JSON content. Only that blank, under style 41, gets the
                            // circle face with blue fill, yellow stroke and white-to-blue text
                            // colors. Every other case uses the default face.
                            @Override
                            protected CYEditFace createEditFace(TextEnv env,
                                                                ICYEditable owner) {
                                if (question != null && question.blanks != null) {
                                    for (int i = 0; i < question.blanks.size(); i++) {
                                        AnswerInfo blankInfo = question.blanks
                                                .get(i);

                                        JSONObject object = null;
                                        try {
                                            object = new JSONObject(getContent());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // With the default of -1, content without an id or content
                                        // that does not parse matches no blank. The loop then ends
                                        // without a match.
                                        if (object == null || blankInfo.blankId != object.optInt("id", -1)) {
                                            continue;
                                        }

                                        if (2 == question.subType && String.valueOf(question.styleCode).equals("41")) {
                                            CoreTextEditFace face = new CoreTextEditFace(env, this, CoreTextEditFace.Style.CIRCLE);
                                            face.setFillColor(0xFF5FACFF);
                                            face.setStrokeColor(0xFFFFD100);
                                            face.setStrokeWidth(6);
                                            face.setUnfocusedTextColor(0xFFFFFFFF);
                                            face.setFocusedTextColor(0xFF5EA6F4);
                                            return face;
                                        }
                                        // A match under any other style stops the search and falls
                                        // through to the default face.
                                        break;

                                    }

                                }
                                return super.createEditFace(env, owner);
                            }
                        };

                    } else if ("para_begin".equals(blockName)) {

                        // Boxed paragraphs are used only for subType 2 with styleCode 41. All
                        // other questions get the plain paragraph block.
                        if (2 == question.subType && String.valueOf(question.styleCode).equals("41")) {
                            return (T) createBoxParagraphBlock(paragraphStyle, env, blockContent);
                        }


                        return (T) createParagraphBlock(paragraphStyle, env, blockContent);

                    } else if ("audio".equals(blockName) && 2 == question.subType && String.valueOf(question.styleCode).equals("41")) {
                        // The audio block is initialised from the same content it was built with.
                        CoreTextBlockBuilder.BoxAudioBlock audioBlock = new CoreTextBlockBuilder.BoxAudioBlock(env, blockContent, 3);
                        audioBlock.init(blockContent, false);
                        return (T) audioBlock;
                    }

                    return super.createBlock(env, blockName, blockContent);
                }
            };

            // The page is narrower than the screen by 40 dp. For example, with Const.DP_1 at 3 and
            // a 1080-pixel screen, the page is 1080 - 120 = 960 pixels wide.
            int paddingLeft = Const.DP_1 * 40;

            // setBlockBuilder has to come before build so that blank, paragraph and audio blocks
            // are made by the custom builder above.
            builder.setBlockBuilder(ctBlockBuilder).setPageWidth(screenWidth - paddingLeft).setEditable(true).build();

            // The listener keeps currentEditable in step with focus and saves the blank's text
            // when it loses focus.
            questionTextView.setFocusEventListener(getFocusEventListener());
        }
        // 数据持有
        questionInfo = question;
        // Runs only when no blank is current yet, so calling showQuestion again keeps the previous
        // blank. Without any blanks it tries tab id 1.
        if (currentEditable == null) {
            int firstBlankId = 1;
            if (question.blanks != null && question.blanks.size() > 0) {
                firstBlankId = question.blanks.get(0).blankId;
            }
            currentEditable = questionTextView.findEditableByTabId(firstBlankId);
            if (currentEditable != null) {
                questionTextView.setFocus(firstBlankId);
            }
        }
        // question.choices must be an ArrayList for this cast, and it must be non-null for the
        // loops below.
        choices = (ArrayList<ChoiceInfo>) question.choices;
        // Type 64 shows tags formatted by StringUtils.formatBuildTag. A tap on one of them still
        // writes the raw choiceText, looked up by position.
        if (question.type == 64) {
            ArrayList<String> tagList = new ArrayList<String>();
            for (ChoiceInfo choice : question.choices) {
                tagList.add(StringUtils.formatBuildTag(choice.choiceText));
            }
            tagListView.setOnTagBuildClickListener(onTagBuildClickListener);
            tagListView.setBuildTags(tagList);
        } else {
            ArrayList<String> tagList = new ArrayList<String>();
            for (ChoiceInfo choice : question.choices) {
                tagList.add(choice.choiceText);
            }
            tagListView.setOnTagClickListener(onTagClickListener);

            if (2 == question.subType && String.valueOf(question.styleCode).equals("41")) {
                tagListView.useCircleStyle();
            }

            tagListView.setTags(tagList);
        }


        return this;
    }

    /**
     * Expects the JSON array that getAnswer produces, for example
     * [{"blank_id":1,"combine":"cat"}]. An empty string or null does nothing.
     */
    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        try {
            // A missing "combine" makes getString throw. The catch then ends the loop, so blanks
            // filled before that item keep their values and later items are skipped.
            JSONArray array = new JSONArray(answer);
            for (int i = 0; i < array.length(); i++) {
                // Each array item must be a JSON object. A missing "blank_id" reads as 0.
                JSONObject itemObject = (JSONObject) array.opt(i);
                int blankId = itemObject.optInt("blank_id");
                String value = itemObject.getString("combine");
                // Only the editable text changes here. questionInfo.answers is updated later, when
                // saveCurrentAnswer runs on blur or on submit.
                builder.setEditableValue(blankId, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reports the zero-based index as tab id minus one. For example, tab 3 reports index 2.
        if (indexChangeListener != null && currentEditable != null) {
            int tabId = currentEditable.getTabId();
            indexChangeListener.onIndexChanged(tabId - 1, 0,
                    isOtherBlanksFilled(tabId));
        }

    }

    @Override
    public void setAnswerState(String s, boolean b) {

    }

    /**
     * Returns true when focus moved to an empty blank. For example, with blanks 1, 2, 3 and blank
     * 2 current, an empty blank 3 gets focus. If blank 3 is filled but blank 1 is empty, the
     * search wraps to blank 1.
     */
    @Override
    public boolean submit() {

        // 回写答案
        saveCurrentAnswer();

        // With no current blank, getCurrentBlankIndex gives -1, so the forward search starts at
        // the first blank.
        int currentIndex = getCurrentBlankIndex() + 1;

        // 先从后续的填空中找
        for (int i = currentIndex; questionInfo.blanks != null && i < questionInfo.blanks.size(); i++) {
            ICYEditable editable = questionTextView.findEditableByTabId(questionInfo.blanks
                    .get(i).blankId);
            if (editable != null && TextUtils.isEmpty(editable.getText())) {
                currentEditable = editable;
                questionTextView.setFocus(editable.getTabId());
                currentEditable.setFocus(true);
                if (indexChangeListener != null) {
                    indexChangeListener.onIndexChanged(
                            currentEditable.getTabId() - 1, 0,
                            isOtherBlanksFilled(currentEditable.getTabId()));
                }
                return true;
            }
        }

        // 从前方找
        for (int i = 0; i < currentIndex; i++) {
            if (questionInfo != null && questionInfo.blanks != null
                    && questionInfo.blanks.size() > 0
                    && i < questionInfo.blanks.size()) {
                ICYEditable editable = questionTextView.findEditableByTabId(questionInfo.blanks
                        .get(i).blankId);
                if (editable != null && TextUtils.isEmpty(editable.getText())) {
                    currentEditable = editable;
                    questionTextView.setFocus(editable.getTabId());
                    currentEditable.setFocus(true);
                    if (indexChangeListener != null) {
                        indexChangeListener
                                .onIndexChanged(
                                        currentEditable.getTabId() - 1,
                                        0,
                                        isOtherBlanksFilled(currentEditable
                                                .getTabId()));
                    }
                    return true;
                }
            }
        }
        // Both loops have found no empty listed blank, so areAllBlanksFilled gives true and this
        // returns false.
        return !areAllBlanksFilled();
    }

    /**
     * Scans every editable in the text, not only the listed blanks, and skips the given tab id. A
     * null list counts as all filled.
     */
    public boolean isOtherBlanksFilled(int tabId) {
        List<ICYEditable> editables = questionTextView.getEditableList();
        if (editables != null) {
            for (int i = 0; i < editables.size(); i++) {
                ICYEditable editable = editables.get(i);
                if (TextUtils.isEmpty(editable.getText())
                        && editable.getTabId() != tabId) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Counts the editables in the text, giving 0 when the view or its list is missing.
     */
    public int getBlankSize() {
        if (questionTextView == null) {
            return 0;
        } else {
            List<ICYEditable> editables = questionTextView.getEditableList();
            if (editables != null) {
                return editables.size();
            }
        }
        return 0;
    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    /**
     * For each expected blank, the first answer with the same blankId is compared by combine. Once
     * one comparison fails, the result stays false. A blank with no answer does not affect the
     * result. The blanks' combine values must be non-null.
     */
    @Override
    public boolean isPassed() {
        boolean pass = true;
        for (int i = 0; i < questionInfo.blanks.size(); i++) {
            for (int j = 0; j < questionInfo.answers.size(); j++) {
                if (questionInfo.blanks.get(i).blankId == questionInfo.answers
                        .get(j).blankId) {
                    // For example, blanks {1:"a",2:"b"} with answers {1:"a",2:"c"} give true and
                    // then false, so the result is false.
                    if (pass
                            && questionInfo.blanks.get(i).combine
                            .equals(questionInfo.answers.get(j).combine)) {
                        pass = true;
                    } else {
                        pass = false;
                    }
                    break;
                }
            }
        }

        return pass;
    }

    /**
     * Returns null when no answers list exists. Otherwise the items follow the list order, which
     * saveCurrentAnswer changes by re-adding each saved blank at the end.
     */
    @Override
    public String getAnswer() {
        if (questionInfo.answers == null) {
            return null;
        } else {
            JSONArray array = new JSONArray();
            try {
                for (AnswerInfo answerInfo : questionInfo.answers) {
                    JSONObject itemObject = new JSONObject();
                    itemObject.put("blank_id", answerInfo.blankId);
                    itemObject.put("combine", answerInfo.combine);
                    array.put(itemObject);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return array.toString();
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        indexChangeListener = listener;
    }

    /**
     * Clicks and focus changes from the rich text arrive here.
     */
    protected CYFocusEventListener getFocusEventListener() {
        return new CYFocusEventListener() {
            @Override
            public void onFocusChange(final boolean hasFocus, final int tabId) {
                // On gaining focus, the new blank becomes current. On losing focus, the current
                // blank's text is saved into questionInfo.answers.
                if (hasFocus) {
                    currentEditable = questionTextView.findEditableByTabId(tabId);
                } else {
                    saveCurrentAnswer();
                }
            }

            @Override
            public void onClick(final int tabId) {

                // Clicks on unknown tab ids are ignored.
                ICYEditable editable = questionTextView.findEditableByTabId(tabId);
                if (editable == null) {
                    return;
                }

                // Clicking the blank that already has focus clears it and frees its tag in
                // whichever map holds it, so that tag can be chosen again. Then submit moves to
                // the next empty blank. The cleared blank is included in the wrap-around search.
                if (editable.hasFocus()) {
                    editable.setText("");
                    if (selectedTagViews.get(tabId) != null) {
                        int position = (int) selectedTagViews.get(tabId).getTag();
                        tagListView.tagViews.get(position).setIsSelect(false);
                        selectedTagViews.remove(tabId);
                    }
                    if (selectedBuildTagViews.get(tabId) != null) {
                        int position = (int) selectedBuildTagViews.get(tabId).getTag();
                        tagListView.buildTagViews.get(position).setIsSelect(false);
                        selectedBuildTagViews.remove(tabId);
                    }
                }
                submit();
            }
        };
    }

    /**
     * questionInfo.answers must be non-null. The entry for the current tab id is replaced with its
     * present text, so each blank keeps at most one entry written by this method.
     */
    protected void saveCurrentAnswer() {
        if (currentEditable == null) {
            return;
        }
        // 原有结果保存在questionInfo中
        AnswerInfo oriAnswer = null;
        for (AnswerInfo answerItem : questionInfo.answers) {
            if (currentEditable != null
                    && answerItem.blankId == currentEditable.getTabId()) {
                oriAnswer = answerItem;
                break;
            }
        }
        // remove uses AnswerInfo.equals. The found instance matches itself by identity, and
        // earlier entries have other blankIds, so the found instance is the one removed.
        if (oriAnswer != null) {
            questionInfo.answers.remove(oriAnswer);
        } else {
            oriAnswer = new AnswerInfo();
        }

        // 重新设置
        oriAnswer.blankId = currentEditable == null ? 1 : currentEditable
                .getTabId();
        oriAnswer.combine = currentEditable == null ? "" : currentEditable
                .getText();
        // Re-adding at the end moves this blank's entry to the last position.
        questionInfo.answers.add(oriAnswer);
    }

    /**
     * Returns -1 with no current blank or no blanks list, and the blank count when the current
     * id is not in the list.
     */
    public int getCurrentBlankIndex() {
        if (currentEditable == null || questionInfo.blanks == null) {
            return -1;
        }

        // For example, with blanks [4, 7, 9] and current tab 7, this returns 1. With tab 5, it
        // returns 3.
        int currentIndex = 0;
        for (AnswerInfo blankInfo : questionInfo.blanks) {
            if (blankInfo.blankId == currentEditable.getTabId()) {
                break;
            }
            currentIndex++;
        }
        return currentIndex;
    }

    /**
     * A null blanks list counts as filled. A blank whose editable cannot be found is not counted
     * as empty.
     */
    protected boolean areAllBlanksFilled() {
        if (questionInfo.blanks == null) {
            return true;
        }
        for (AnswerInfo blankInfo : questionInfo.blanks) {
            ICYEditable editable = questionTextView.findEditableByTabId(blankInfo.blankId);
            if (editable != null && TextUtils.isEmpty(editable.getText())) {
                return false;
            }

        }
        return true;
    }


    /**
     * Plain tags are used for every type other than 64.
     */
    private TagListView.OnTagClickListener onTagClickListener = new TagListView.OnTagClickListener() {

        @Override
        public void onTagClick(TagView tagView) {
            if (tagView.isSelected()) {
                return;
            }

            // Marks the tapped tag as selected before anything else. A tag that is already
            // selected returns above, so each tag fills at most one blank until it is freed.
            tagView.setIsEnMatchSelect(true);
            if (currentEditable != null) {
                // If the current blank already holds a tag and has text, that older tag is
                // deselected by its stored position and dropped, so the blank keeps one tag.
                if (selectedTagViews.get(currentEditable.getTabId()) != null && !TextUtils.isEmpty(currentEditable.getText())) {
                    int position = (int) selectedTagViews.get(currentEditable.getTabId()).getTag();
                    tagListView.tagViews.get(position).setIsSelect(false);
                    selectedTagViews.remove(currentEditable.getTabId());

                }

                currentEditable.setText(tagView.getText().toString());
                selectedTagViews.put(currentEditable.getTabId(), tagView);
            }
            // submit saves the blank and may move currentEditable, so the index reported next is
            // for the newly focused blank.
            submit();
            if(indexChangeListener != null && currentEditable != null){
                indexChangeListener.onIndexChanged(currentEditable.getTabId() - 1, 0, isOtherBlanksFilled(currentEditable.getTabId()));
            }
        }
    };

    /**
     * Build tags are used when the question type is 64. The position argument indexes choices.
     */
    private TagListView.OnTagBuildClickListener onTagBuildClickListener = new TagListView.OnTagBuildClickListener() {

        @Override
        public void onTagBuildClick(TagBuildTextView buildText, int position) {
            // The tag's parent view carries the selected state. It is also made unclickable, so it
            // cannot be tapped again until something resets it.
            View view = (View) buildText.getParent();
            if (view.isSelected()) {
                return;
            }
            view.setSelected(true);
            view.setClickable(false);
            if (currentEditable != null) {
                if (selectedBuildTagViews.get(currentEditable.getTabId()) != null && !TextUtils.isEmpty(currentEditable.getText())) {
                    TagBuildTextView buildTextView = selectedBuildTagViews.get(currentEditable.getTabId());
                    int tagPosition = (int) buildTextView.getTag();
                    tagListView.buildTagViews.get(tagPosition).setIsSelect(false);
                    selectedBuildTagViews.remove(currentEditable.getTabId());

                }
                // The blank receives the raw choiceText, not the formatted text shown on the tag.
                LogUtil.debug("selectwords", choices.get(position).choiceText);
                currentEditable.setText(choices.get(position).choiceText);
                selectedBuildTagViews.put(currentEditable.getTabId(), buildText);
            }

            submit();
        }
    };

    /**
     * Used both for expected blanks (combine is the correct text) and for learner answers (combine
     * is the entered text).
     */
    public static class AnswerInfo implements Serializable {
        public int blankId;
        public String text;
        public String answerKey;
        public String combine;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Two different instances are equal only with the same positive blankId and equal
            // non-null answerKey. combine and text are not compared, and the cast assumes o is an
            // AnswerInfo.
            AnswerInfo other = (AnswerInfo) o;
            return blankId > 0 && blankId == other.blankId && answerKey != null
                    && answerKey.equals(other.answerKey);
        }

    }

    /**
     * Only choiceText is read in this view.
     */
    public static class ChoiceInfo implements Serializable {
        public String choiceKey;
        public String choiceText;
        public int sortOrder;
        public String hint;
        public String alternateText;
    }

    /**
     * type 64 selects build tags and the pinyin setting. subType 2 with styleCode 41 selects the
     * boxed and circle styling. content is the markup given to the builder.
     */
    public static class SelectWordsQuestionInfo {
        public int type;
        public int subType;
        public int styleCode;
        public String content;
        public List<AnswerInfo> blanks;
        public List<ChoiceInfo> choices;
        public List<AnswerInfo> answers;
    }

}
