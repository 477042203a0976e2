/*
 * Shows a reading question whose passage sits in a resizable top area above a ViewPager with one
 * page per sub-question, for reviewing sub-questions from a correction notebook. Each page renders
 * the sub-question, adds a judge or choice keyboard when the type allows one, and shows the right
 * answer below it. Key presses flow from a page's keyboard through AnswerListener into answerMap,
 * keyed by page position. isPassed and getAnswer both read that map, so showQuestion must run
 * first. Paging goes through submit, goPreviousPage or swipes, and all three keep currentPage in
 * step with the pager.
 */
package com.cyvorio.exercise.correctnotebook;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solsabex.coretext.CYPageView;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.guide.ReadingReadQuestionGuide;
import com.cyvorio.rc.commons.player.keyboard.ChoiceKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.JudgeKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardFactory;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.widgets.DragScaleLinearLayout;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorrectNotebookReadQuestionView implements IQuestionView<QuestionInfo> {

    private CYSinglePageView.Builder builder;

    /**
     * Callback from a page's keyboard to the outer view, carrying the page position and the raw
     * key pressed.
     */
    interface AnswerListener {
        void onAnswer(int position, String answer);
    }

    /**
     * Builds every page from the sub-question list; instantiateItem returns the page view itself,
     * which is why isViewFromObject can compare by identity.
     */
    private static class AnswerPagerAdapter extends PagerAdapter {

        private AnswerListener answerListener;
        private Context context;
        private List<QuestionInfo> questions;

        public AnswerPagerAdapter(Context context, List<QuestionInfo> questions) {
            this.context = context;
            this.questions = questions;
        }

        @Override
        public int getCount() {
            // A null list yields no pages rather than failing.
            return questions == null ? 0 : questions.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createItemView(container, position);
        }

        public void setAnswerListener(AnswerListener listener) {
            this.answerListener = listener;
        }

        /**
         * Inflates one page, renders the sub-question text, focuses its first editable blank,
         * attaches a keyboard when one exists, and appends the right-answer view below it; the
         * page is added to the pager container before it is returned.
         */
        public View createItemView(ViewGroup group, int position) {
            View v = View.inflate(context, R.layout.question_read_answer_item, null);

            LinearLayout layoutContainer = (LinearLayout) v.findViewById(R.id.layout_container);
            final ScrollView scrollView = (ScrollView) v.findViewById(R.id.sv_question_read_answer_item);

            final QuestionTextView questionView = (QuestionTextView) v.findViewById(R.id.question_content);

            QuestionInfo info = questions.get(position);

            questionView.getBuilder(info.question).setEditable(true).build();

            // The first editable gets focus so that judge keys written to CYPageView.FOCUS_TAB_ID
            // land in that blank.
            if (questionView.getEditableList() != null && questionView.getEditableList().size() > 0) {
                ICYEditable icyEditable = questionView.getEditableList().get(0);
                if (icyEditable.isFocusable()) {
                    icyEditable.setFocus(true);
                }
            }

            final IKeyBoardView keyBoardView = createKeyBoard(info);

            // Types without a keyboard get only the question text and the answer view.
            if (keyBoardView != null) {
                layoutContainer.addView(keyBoardView.getView());
                // The cast holds because adding to a LinearLayout gives the child
                // LinearLayout.LayoutParams; judge keyboards get 60dp of top space and choice
                // keyboards get 20dp on each side.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) keyBoardView.getView().getLayoutParams();
                if (keyBoardView instanceof JudgeKeyBoard) {
                    params.setMargins(0, UIUtils.dip2px(60f), 0, 0);
                } else if (keyBoardView instanceof ChoiceKeyBoard) {
                    params.setMargins(UIUtils.dip2px(20f), 0, UIUtils.dip2px(20f), 0);
                }

                keyBoardView.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
                    @Override
                    public void onKeyDown(String key) {
                        // Only the judge types 5, 27 and 75 echo the key into the question text;
                        // every type still reports the key to the listener.
                        if (info.questionType == 5
                                || info.questionType == 27
                                || info.questionType == 75) {
                            questionView.setEditableText(CYPageView.FOCUS_TAB_ID, key);
                        }
                        if (answerListener != null) {
                            answerListener.onAnswer(position, key);
                        }
                    }
                });
            }

            final View finalChildInfoView = createAnswerView(context, info);
            layoutContainer.addView(finalChildInfoView);

            // Posted to the UI thread instead of read at once, because the answer view has no
            // layout position yet, so getTop would not reflect its final place; the scroll brings
            // the answer view to 40dp below the top of the page.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, finalChildInfoView.getTop() - com.solsabex.framework.utils.UIUtils.dip2px(40f));
                }
            });

            group.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return v;
        }

        /**
         * Returns a judge keyboard for types 5, 27 and 75, a choice keyboard for types 1 and 24,
         * and null for any other type; the casts rely on the factory returning that class for the
         * key type it chose.
         */
        private IKeyBoardView createKeyBoard(QuestionInfo childInfo) {
            int questionType = childInfo.questionType;
            int keyType;
            KeyBoardFactory keyBoardFactory = KeyBoardFactory.getInstance();
            if (questionType == 5
                    || questionType == 27
                    || questionType == 75) {
                keyType = keyBoardFactory.getKeyBoardType(childInfo);
                JudgeKeyBoard judgeKeyBoard = (JudgeKeyBoard) keyBoardFactory.createKeyBoard(context, keyType, childInfo);
                judgeKeyBoard.setSaveCheckedStatus(true);
                return judgeKeyBoard;
            } else if (questionType == 1
                    || questionType == 24) {
                keyType = keyBoardFactory.getKeyBoardType(childInfo);
                ChoiceKeyBoard choiceKeyBoard = (ChoiceKeyBoard) keyBoardFactory.createKeyBoard(context, keyType, childInfo);
                return choiceKeyBoard;
            }
            return null;
        }

        /**
         * Builds the right-answer panel: judge types show "√ " when rightAnswer is "1", "× " when
         * it is "0", and nothing otherwise; every other type shows the text of the first blank
         * answer, so blankAnswers must hold at least one entry.
         */
        private View createAnswerView(Context context, QuestionInfo childInfo) {
            View v = View.inflate(context, R.layout.layout_correct_notebook_read_question_answer, null);

            TextView tvRightAnswer = (TextView) v.findViewById(R.id.tv_right_answer);
            TextView tvMyAnswer = (TextView) v.findViewById(R.id.tv_my_answer);
            List<String> myAnswer = new ArrayList<>();
            String answerStr = "";
            if (childInfo.questionType == 5
                    || childInfo.questionType == 27
                    || childInfo.questionType == 75) {
                if ("1".equals(childInfo.rightAnswer)) {
                    answerStr += "";
                    answerStr += "" + "√ ";
                    myAnswer.add("√");
                } else if ("0".equals(childInfo.rightAnswer)) {
                    answerStr += "";
                    answerStr += "" + "× ";
                    myAnswer.add("×");
                }
            } else {
                List<AnswerInfo> answerInfos = childInfo.blankAnswers;
                answerStr += "" + answerInfos.get(0).answerImage;
                myAnswer.add(answerInfos.get(0).answerImage);
            }


            tvRightAnswer.setText(answerStr);

            return v;
        }

    }

    /**
     * Position of the page that last received a key, written by the answer listener.
     */
    private int currentIndex;

    private ViewPager viewPager;

    private QuestionTextView questionContent;

    private TextView countText;

    private TextView indexText;

    private DragScaleLinearLayout dragLayout;

    private IndexChangeListener indexChangeListener;

    /**
     * Sub-question of the page that last received a key.
     */
    private QuestionInfo currentSubQuestion;

    private QuestionInfo question;

    private int screenHeight;

    /**
     * Number of sub-questions; hasNextPage and submit compare currentPage against it.
     */
    private int pageCount;

    /**
     * Index of the shown page, kept in step by onPageSelected, goPreviousPage and submit.
     */
    private int currentPage;

    private OnSubQuestionChangeListener subQuestionChangeListener;

    private Context context;

    private CoreTextBlockBuilder.ParagraphStyle paragraphStyle;

    /**
     * Last answer in submit form: "1" or "0" for judge types, or a JSON array string for choice
     * types.
     */
    private String answerJson;

    /**
     * Maps page position to the stored answer: "1"/"0" for judge types, or the raw choice key for
     * choice types.
     */
    private HashMap<Integer, String> answerMap;
    /**
     * Combined with the user id so the bottom guide shows once for each user.
     */
    private final String guideKey = "sp_read_question_bottom_guide";

    public CorrectNotebookReadQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        this.context = context;
        this.paragraphStyle = paragraphStyle;
        answerMap = new HashMap<>();
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return this.builder;
    }

    @Override
    public View showQuestion(QuestionInfo questionInfo) {
        this.question = questionInfo;
        if (questionInfo == null || questionInfo.subQuestions == null)
            return null;
        pageCount = question.subQuestions.size();
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        View v = LayoutInflater.from(context).inflate(R.layout.layout_question_english_read, null);

        // Reports false here because nothing is answered yet; the answer listener later reports
        // true.
        if (indexChangeListener != null)
            indexChangeListener.onIndexChanged(-1, 0, false);

        dragLayout = (DragScaleLinearLayout) v.findViewById(R.id.slid_layout);
        countText = (TextView) v.findViewById(R.id.tv_question_count);
        indexText = (TextView) v.findViewById(R.id.tv_current_index);
        questionContent = (QuestionTextView) v.findViewById(R.id.question_content);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);

        builder = questionContent.getBuilder(questionInfo.question);
        builder.setBlockBuilder(new CoreTextBlockBuilder() {
            @Override
            protected <T extends CYBlock> T buildBlock(final TextEnv env, String viewType, String elementContent) {
                if ("blank".equals(viewType)) {
                    return (T) new BlankBlock(env, elementContent) {
                        @Override
                        public void setX(int x) {
                            // a blank on its own line at the left edge is centered
                            if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0)
                                x = (getTextEnv().getPageWidth() - getWidth()) / 2;

                            super.setX(x);
                        }
                    };
                } else if ("para_begin".equals(viewType))
                    return (T) buildParagraphBlock(paragraphStyle, env, elementContent);
                else
                    return super.buildBlock(env, viewType, elementContent);
            }
        }).setPageWidth(context.getResources().getDisplayMetrics().widthPixels - Const.DP_1 * 40).setEditable(true).build();

        // The passage area takes half the screen less 80dp; on a 1920-pixel screen where 80dp is
        // 240 pixels, that gives 960 − 240 = 720 pixels.
        dragLayout.getLayoutParams().height = screenHeight / 2 - UIUtils.dip2px(80f);
        final List<QuestionInfo> subQuestions = questionInfo.subQuestions;

        // Only the total is set here; indexText is written by onPageSelected.
        countText.setText("/" + subQuestions.size());

        AnswerPagerAdapter adapter = new AnswerPagerAdapter(context, subQuestions);

        adapter.setAnswerListener(new AnswerListener() {
            @Override
            public void onAnswer(int position, String key) {
                LogUtil.info("position:"+position+",key:"+key);
                currentIndex = position;
                currentSubQuestion = subQuestions.get(position);
                if (currentSubQuestion.questionType == 5
                        || currentSubQuestion.questionType == 27
                        || currentSubQuestion.questionType == 75) {
                    // Judge keys become "1" for "√" and "0" for anything else, so the map holds
                    // the same codes as rightAnswer; for example "×" is stored as "0".
                    key = key.equals("√") ? "1" : "0";
                    answerJson = key;
                } else if (currentSubQuestion.questionType == 1
                        || currentSubQuestion.questionType == 24) {
                    // 点击选择题选项之后
                    try {
                        JSONArray answers = new JSONArray();
                        JSONObject answer = new JSONObject();
                        answer.put("blank_id", "1");
                        answer.put("choice", key);
                        answers.put(answer);
                        answerJson = answers.toString();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                answerMap.put(position, key);
                // Only when a later page exists does the index listener learn that the current one
                // is answered.
                if (hasNextPage() && indexChangeListener != null)
                    indexChangeListener.onIndexChanged(-1, 0, true);
            }
        });

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Keeps every page alive once built, so keyboard state survives swiping away; a single
        // sub-question gives 0, which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(subQuestions.size() - 1);

        // The preference defaults to true, so the guide appears until showBottomGuide stores false
        // for this user.
        if (AppPreferences.getBoolean(guideKey + BaseApp.getUserInfo().userId, true)) {
            showBottomGuide();
        }
        return v;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            // Syncs currentPage with swipes as well as with programmatic moves;
            // subQuestionChangeListener must be set before any page change.
            currentPage = viewPager.getCurrentItem();
            subQuestionChangeListener.onSubQuestionChanged();
            // Positions are zero-based, so page 0 shows as "1".
            indexText.setText(position + 1 + "");
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Casts context to Activity, so the view must be created with an Activity context; the flag is
     * cleared right after show so later loads skip the guide.
     */
    private void showBottomGuide() {
        GuideBuilder builder = new GuideBuilder((Activity) context);
        builder.setTargetView(null)
                .setAlpha(180).setAutoDismiss(true)
                .addComponent(new ReadingReadQuestionGuide()).show((Activity) context);
        AppPreferences.setBoolean(guideKey + BaseApp.getUserInfo().userId, false);
    }

    @Override
    public void addQuestionView(View view) {

    }

    public boolean hasPreviousPage() {
        return currentPage != 0;
    }

    public boolean hasNextPage() {
        return currentPage + 1 < pageCount;
    }

    /**
     * Returns false on the first page without moving; otherwise it steps back one page and
     * notifies the sub-question listener.
     */
    public boolean goPreviousPage() {
        if (currentPage == 0)
            return false;
        currentPage = currentPage - 1;
        viewPager.setCurrentItem(currentPage);

        subQuestionChangeListener.onSubQuestionChanged();
        return true;
    }

    @Override
    public boolean submit() {
        currentPage = viewPager.getCurrentItem();
        if (currentPage + 1 < pageCount) {
            currentPage = currentPage + 1;
            viewPager.setCurrentItem(currentPage);
            subQuestionChangeListener.onSubQuestionChanged();

            return true;
        }

        return false;
    }

    @Override
    public void setAnswer(String param) {

    }

    @Override
    public void setAnswerState(String param, boolean showAnalysis) {

    }

    @Override
    public String getAnswer() {
        collectAnswers();
        JSONObject answerObject = new JSONObject();
        try {
            answerObject.put("stepQuestionList", stepAnswers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answerObject.toString();
    }

    @Override
    public int getCorrectScore() {

        return 0;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        this.indexChangeListener = listener;
    }

    public void setSubQuestionChangeListener(OnSubQuestionChangeListener listener) {
        this.subQuestionChangeListener = listener;
    }

    interface OnSubQuestionChangeListener {
        void onSubQuestionChanged();
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    @Override
    public boolean isPassed() {
        for (int i = 0; i < question.subQuestions.size(); i++) {
            QuestionInfo info = question.subQuestions.get(i);
            if (info.questionType != 75
                    && info.questionType != 5
                    && info.questionType != 27) {
                if(!TextUtils.equals(info.blankAnswers.get(0).answerImage, answerMap.get(i))){
                    return false;
                }
            }else{
                if(!TextUtils.equals(info.rightAnswer, answerMap.get(i))){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Rebuilt by collectAnswers on each getAnswer call.
     */
    private JSONArray stepAnswers = new JSONArray();

    private void collectAnswers() {
        // Replaced rather than cleared, so repeated calls never duplicate entries.
        stepAnswers = new JSONArray();
        if (question == null) {
            return;
        }
        for (int i = 0; i < question.subQuestions.size(); i++) {
            QuestionInfo info = question.subQuestions.get(i);
            // Judge types 75, 5 and 27 get an entry with the stored "1"/"0" as answer; types other
            // than these and 1 and 24 get no entry at all.
            if (info.questionType != 24
                    && info.questionType != 1) {
                if(info.questionType == 75
                        || info.questionType == 5
                        || info.questionType == 27){
                    try {
                        JSONObject answerObject = new JSONObject();
                        answerObject.put("questionId", info.questionId);
                        // The id is written under both key spellings with the same value.
                        answerObject.put("questionID", info.questionId);
                        answerObject.put("type", info.questionType);
                        // For an unanswered page the map gives null, and org.json's put then drops
                        // the "answer" key instead of storing null.
                        answerObject.put("answer", answerMap.get(i));
                        answerObject.put("isAdapt", info.isAdapt?1:0);
                        answerObject.put("redoAnswerID", info.redoAnswerId==null?"":info.redoAnswerId);
                        answerObject.put("spendTime", 0);
                        stepAnswers.put(answerObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                continue;
            }
            // Choice types 1 and 24 get their stored key rewrapped as a JSON array string in the
            // same shape the answer listener builds; an unanswered page yields an inner object
            // without "choice".
            try {
                JSONArray answers = new JSONArray();
                JSONObject answer = new JSONObject();
                answer.put("blank_id", "1");
                answer.put("choice", answerMap.get(i));
                answers.put(answer);
                JSONObject answerObject = new JSONObject();
                answerObject.put("questionId", info.questionId);
                answerObject.put("questionID", info.questionId);
                answerObject.put("type", info.questionType);
                answerObject.put("answer", answers.toString());
                answerObject.put("isAdapt", info.isAdapt?1:0);
                answerObject.put("redoAnswerID", info.redoAnswerId==null?"":info.redoAnswerId);
                answerObject.put("spendTime", 0);
                stepAnswers.put(answerObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
}
