/*
 * Shows an English speaking question as a scrolling list: a header with the question type and
 * instruction, one row per sub-question built by EnglishVoiceAdapter, and a footer Next button.
 * showQuestion loads the sub-questions and opens the first one that is not yet evaluated or is
 * already open. Tapping a row closes the open one and opens the tapped one. Row results from the
 * adapter flow through onSubItemSelected to the SubIndexChangeListener. Flags on the shared
 * EnVoiceQuestionInfo items drive both the adapter and the gating here: isMine marks the open row,
 * expanded a finished row, typeName an evaluation and groupName a submitted answer. Playback acts
 * on visible child views: it may start on first layout, after a tap and after the guide closes,
 * and it stops before a row switch or Next.
 */
package com.cyvorio.rc.commons.player.question;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.adapter.EnglishVoiceAdapter;
import com.cyvorio.rc.commons.player.guide.EnglishVoicePlayGuideBottom;
import com.cyvorio.rc.commons.player.guide.EnglishVoicePlayGuideCenter;
import com.cyvorio.rc.commons.player.guide.EnglishVoicePlayGuideLeft;
import com.cyvorio.rc.commons.widgets.EnglishMatchVoiceSubView;
import com.cyvorio.rc.commons.widgets.EnglishVoiceSubView;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * List positions count the header view, so sub-question k sits at list position k +
 * getHeaderViewsCount().
 */
public class EnglishVoiceQuestionView extends ListView
        implements IEnQuestionView<EnVoiceQuestionInfo>, AdapterView.OnItemClickListener {

    private EnVoiceQuestionInfo questionInfo;
    private SubIndexChangeListener subIndexChangeListener;
    private IndexChangeListener indexChangeListener;

    private static final String logTag = EnglishVoiceQuestionView.class.getSimpleName();

    private EnglishVoiceAdapter adapter;
    private View headerView, footerView;
    private TextView typeTextView, descTextView;
    /**
     * List position of the row opened by showQuestion, that is, the sub-question index plus one;
     * getCurrentIndex subtracts the one again. Only showQuestion writes it, so row taps do not
     * move it.
     */
    private int lastSelectedPosition;
    private TextView playNextButton;
    /**
     * Text view hidden by moveTextToFooter; checkAllSubmitted makes it visible again.
     */
    private View hiddenView;
    private NextClickListener nextClickListener;

    /**
     * Must be set before showQuestion, because the adapter receives it only there; onItemClick
     * reads it on each tap to decide whether rows must open in order.
     */
    private boolean isExam;

    /**
     * Prefix of a per-user preference key; showGuide appends the user id and writes false under
     * it.
     */
    private final String guidePrefKey = "sp_english_voice_guide";
    private Context context;
    private CoreTextBlockBuilder.ParagraphStyle paragraphStyle;

    public void setIsExam(boolean isExam) {
        this.isExam = isExam;
    }

    public void setQuestionStatusChangeListener(QuestionStatusChangeListener listener) {
    }

    public EnVoiceQuestionInfo getEnVoiceQuestionInfo() {
        return questionInfo;
    }


    public EnglishVoiceQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context);
        this.context = context;
        this.paragraphStyle = paragraphStyle;
        initViews();
    }


    private void initViews() {
        setSelector(R.color.transparent);
        setDivider(getResources().getDrawable(R.color.color_d9e2ea));
        setDividerHeight(UIUtils.dip2px(0.5f));

        headerView = View.inflate(context, R.layout.question_english_voice_list_header, null);
        typeTextView = (TextView) headerView.findViewById(R.id.tv_question_type);
        descTextView = (TextView) headerView.findViewById(R.id.tv_question_type_desc);
        // Added as not selectable, so taps on the header never reach onItemClick; the footer is
        // added the same way below.
        addHeaderView(headerView, null, false);

        footerView = View.inflate(context, R.layout.question_english_voice_list_footer, null);
        playNextButton = (TextView) footerView.findViewById(R.id.tv_play_next);
        // Next stays disabled until the last sub-question reports a result, or until showQuestion
        // finds every row already finished.
        playNextButton.setEnabled(false);
        playNextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback stops before the host is told to move on, so audio from this question
                // does not keep running.
                stopAllSubViews();
                if (nextClickListener != null) {
                    nextClickListener.onNextClick();
                }
            }
        });

        addFooterView(footerView, null, false);


        adapter = new EnglishVoiceAdapter(context);
        // A row's result marks it answered here, which enables Next after the last row.
        adapter.setOnRowResultListener(new EnglishVoiceAdapter.RecordStateListener() {
            @Override
            public void onRecordStateChanged(int index) {
                onSubItemSelected(index, true);
            }
        });
        setAdapter(adapter);
        setOnItemClickListener(this);

        // Runs once, on the first layout, when the rows exist as children, to auto-play the opened
        // row. It skips playback when the first sub-question of a non-match question is the open
        // one; match questions and later rows start at once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older versions only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if (lastSelectedPosition == 1 && !isMatchType(questionInfo)) {
                    return;
                }
                startSubViewPlay();

            }
        });
    }

    //把文本显示在footer里，并隐藏原来的view
    public void moveTextToFooter(TextView textView) {
        if (textView == null || playNextButton == null) {
            return;
        }
        playNextButton.setText(textView.getText().toString());
        textView.setVisibility(View.GONE);
        // Kept so that checkAllSubmitted can show the text again once every row is submitted.
        hiddenView = textView;
    }


    @Override
    public View showQuestion(EnVoiceQuestionInfo enVoiceQuestionInfo) {
        // Tells the host to reset its position (question -1, sub 0) before anything is loaded;
        // this happens even when the info is null.
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChanged(-1, 0, true);
        }
        adapter.setIsExam(isExam);
        this.questionInfo = enVoiceQuestionInfo;
        // With null or empty sub-questions the adapter keeps its previous items and only
        // questionInfo is replaced.
        if (questionInfo != null && questionInfo.subQuestions != null && questionInfo.subQuestions.size() > 0) {
            adapter.setItems(questionInfo.subQuestions);
            int size = questionInfo.subQuestions.size();
            int i = 0;
            // Example: three rows, rows 0 and 1 evaluated (typeName set) and not open, row 2 not
            // evaluated. Rows 0 and 1 get expanded, the loop breaks at i = 2 and marks that row
            // open, so lastSelectedPosition = 3.
            for ( ; i < size; i++) {
                EnVoiceQuestionInfo enVoiceQuestionInfo1 = questionInfo.subQuestions.get(i);
                if (!TextUtils.isEmpty(enVoiceQuestionInfo1.typeName) && !enVoiceQuestionInfo1.isMine) {
                    enVoiceQuestionInfo1.expanded = true;
                    continue;
                }

                enVoiceQuestionInfo1.isMine = true; // 配置opened = true， 打开第一个未回答的题目
                break;
            }
            //所有题目都已回答时停在最后一题
            if (i >= size) {
                // The loop never broke, so every row was evaluated; i is clamped to the last index
                // so that get(i) stays in range.
                i = size - 1;
            }
            //所有题目都已回答时，打开最后一题
            if (questionInfo.subQuestions.get(size - 1).expanded && i == size - 1) {
                questionInfo.subQuestions.get(i).isMine = true;
                playNextButton.setAlpha(1.0f);
                playNextButton.setEnabled(true);
            }
            lastSelectedPosition = i + 1;

            // Scrolls to the opened row unless it is the first. The header is white when the first
            // row is open and grey otherwise, matching onItemClick.
            if (i != 0) {
                setSelection(lastSelectedPosition);
                headerView.setBackgroundColor(getResources().getColor(R.color.color_f1f5f8));

            } else {
                headerView.setBackgroundColor(getResources().getColor(R.color.white));
            }

            EnVoiceQuestionInfo info0 = questionInfo.subQuestions.get(0);
            int questionType = info0.questionType;
            if (isExam) {
                typeTextView.setVisibility(View.GONE);
            }
            // Header labels come from the first sub-question's questionType; other types leave the
            // header text unchanged.
            if (questionType == 18) {
                typeTextView.setText("跟读题");
                descTextView.setText("听录音跟读下面的内容");
            } else if (questionType == 19) {
                typeTextView.setText("朗读题");
                descTextView.setText("直接朗读下面的内容");
            } else if (questionType == 20) {
                typeTextView.setText("背诵题");
                descTextView.setText("听录音背诵下面的内容");
            }

            int examIndex = info0.examIndex;
            if (examIndex == 5 || examIndex == 8) {//配对题
                removeHeaderView(headerView);
                footerView.setBackgroundResource(R.color.color_fff7c8);

                playNextButton.setBackgroundResource(R.drawable.btn_en_match);
                setBackgroundResource(R.color.color_fff7c8);
                // With one sub-question the footer is hidden until after layout and then sized to
                // fill the screen below the single row: screen height minus a 56dp bar, the status
                // bar and child 0's height. Child 0 is that row, since the header was removed.
                // Example: 1920 − 168 − 72 − 600 = 1080 px. The context must be an Activity for
                // this cast.
                if (questionInfo.subQuestions.size() == 1) {
                    footerView.setVisibility(View.GONE);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            //让footer填满剩余的高度
                            int h = UIUtils.getScreenHeight((Activity) context) - UIUtils.dip2px(context, 56f) - Utils.getStatusBarHeight() - getChildAt(0).getHeight();
                            footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, h));
                            footerView.setVisibility(View.VISIBLE);
                        }
                    });
                }
                setDividerHeight(0);
            }
        }
        return this;
    }

    /**
     * Index of the sub-question opened by showQuestion; -1 before any question has been shown.
     */
    public int getCurrentIndex() {
        return lastSelectedPosition - 1;
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<EnVoiceQuestionInfo> listData = adapter.getItems();
        int realPosition = position - getHeaderViewsCount();
        if (listData.size() <= realPosition) {//footer
            return;
        }
        if (listData.get(realPosition).isMine) { //已打开
            return;
        }
        if (isRecording()) { //录音中，禁止操作
            return;
        }
        // Outside an exam, a row opens only after the row before it has a submitted answer
        // (groupName). In an
        // exam, rows open in any order.
        if (realPosition > 0 && !isExam) { // 前一题未完成时不能打开
            EnVoiceQuestionInfo info = listData.get(realPosition - 1);
            if (TextUtils.isEmpty(info.groupName)) {
                return;
            }
        }
        // Stops playback before the open row changes.
        stopAllSubViews();

        // The tapped row is known to be closed here, so the toggle opens it and closes every row
        // that was open, leaving exactly one open.
        for (int i = 0; i < listData.size(); i++) { // 关闭已打开的题目，打开当前题目
            EnVoiceQuestionInfo info = listData.get(i);
            if (info.isMine || realPosition == i) {
                info.isMine = !info.isMine;
            }
        }
        adapter.notifyDataSetChanged();
        if (realPosition == 0) {
            headerView.setBackgroundColor(getResources().getColor(R.color.white));

        } else {
            headerView.setBackgroundColor(getResources().getColor(R.color.color_f1f5f8));
        }

        //让当前条目滚动到顶端
        setSelection(realPosition + getHeaderViewsCount());
        // startSubViewPlay starts the first visible sub view, so it is delayed until the list has
        // laid out again with the selected row scrolled to the top.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startSubViewPlay();
            }
        }, 200);
    }


    /**
     * Targets the play button inside child 1, the visible child after child 0; context must be an
     * Activity.
     */
    final void showGuide() {
        GuideBuilder builder = new GuideBuilder((Activity) context);
        View child = getChildAt(1);
        View viewById = child.findViewById(R.id.btn_play_record);
        builder.setTargetView(viewById)
                .setAlpha(180)
                .setTargetPadding(48)
                .addComponent(new EnglishVoicePlayGuideLeft())
                .addComponent(new EnglishVoicePlayGuideBottom())
                .addComponent(new EnglishVoicePlayGuideCenter())
                .setOnVisibleChangeListener(new GuideBuilder.OnVisibleChangeListener() {
                    @Override
                    public void onShown(String type) {
                    }
                    @Override
                    public void onDismiss(String type) {
                        // Playback starts only after the overlay is dismissed and is posted to the
                        // UI thread.
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                startSubViewPlay();
                            }
                        });
                    }
                }, "two")
                .show((Activity) context);

        // Stores false under the current user's key as soon as the guide is shown.
        AppPreferences.setBooleanValue(guidePrefKey + BaseApp.getUserInfo().userId, false);
    }

    /**
     * Reads examIndex 5 or 8 as the match type, as showQuestion does.
     */
    private boolean isMatchType(EnVoiceQuestionInfo info) {
        int examIndex = info.examIndex;
        if (examIndex == 5 || examIndex == 8) {//配对题
            return true;
        }
        return false;
    }

    /**
     * Called by the adapter's row-result callback and by checkAllSubmitted; sub is an item index,
     * not a list position. A row passes at level 55 or above (54 fails, 55 passes), and the host
     * receives -1 as question index. Only the last index enables Next: with 4 rows, that is sub 3.
     */
    public void onSubItemSelected(int sub, boolean result) {
        EnVoiceQuestionInfo answer = adapter.getItem(sub);
        answer.expanded = true;
        boolean passed = answer.level >= 55;
        if (subIndexChangeListener != null) {
            subIndexChangeListener.onSubIndexChanged(-1, sub, result, passed);
        }
        adapter.notifyDataSetChanged();

        if (sub == adapter.getCount() - 1) {
            playNextButton.setAlpha(1f);
            playNextButton.setEnabled(true);
        }
    }

    /**
     * Returns false at the first item without a submitted answer (groupName). On success it reports the last
     * item as answered with result true, which enables Next, and restores the text moved to the
     * footer.
     */
    public boolean checkAllSubmitted() {
        List<EnVoiceQuestionInfo> answerList = adapter.getItems();
        for(EnVoiceQuestionInfo info : answerList){
            if (TextUtils.isEmpty(info.groupName)){
                return false;
            }
        }
        // Goes through onSubItemSelected so that Next is enabled exactly as when the last row
        // reports a result.
        onSubItemSelected(adapter.getCount() - 1, true);
        if(hiddenView != null && !hiddenView.isShown()){
            hiddenView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public boolean submit() {
        isAllAnswered();
        return true;
    }

    /**
     * A null item list counts as answered. Checks the evaluation (typeName), not the
     * submitted answer (groupName).
     */
    protected boolean isAllAnswered() {
        if (adapter.getItems() != null) {
            List<EnVoiceQuestionInfo> answerList = adapter.getItems();
            for (EnVoiceQuestionInfo info : answerList) {
                if (TextUtils.isEmpty(info.typeName)) {
                    return false;
                }
            }
        }
        return true;
    }


    public void setSubIndexChangeListener(SubIndexChangeListener listener) {
        subIndexChangeListener = listener;
    }

    @Override
    public boolean isPassed() {
        // Uses the same threshold of 55 as the sub-question passes, but on the parent question's
        // level; questionInfo must be non-null.
        return questionInfo.level >= 55;
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        indexChangeListener = listener;
    }


    /**
     * Answer state lives on the sub-question items, so the single-answer members of IQuestionView
     * from here on return fixed values or do nothing.
     */
    @Override
    public void setAnswerState(String answer, boolean addRecord) {

    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public String getAnswer() {
        return null;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public void addQuestionView(View view) {

    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setAnswer(String answer) {

    }

    @Override
    public void setNextClickListener(NextClickListener listener) {
        nextClickListener = listener;
    }

    /**
     * Reads only the first EnglishVoiceSubView among the visible children and takes its
     * replayEnabled flag as recording. Returns false when no such child is visible.
     */
    public boolean isRecording() {
        boolean isRecording = false;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof EnglishVoiceSubView) {
                isRecording = ((EnglishVoiceSubView) childAt).replayEnabled;
                break;
            }
        }
        return isRecording;
    }

    /**
     * Acts only on EnglishVoiceSubView children that currently exist as views, meaning rows on
     * screen.
     */
    public void stopAllSubViews() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof EnglishVoiceSubView) {
                ((EnglishVoiceSubView) childAt).stopPlay();
            }
        }
    }

    /**
     * Starts the first visible child of either sub view type and stops there, so which row plays
     * depends on the scroll position; callers first use setSelection to put the wanted row at the
     * top.
     */
    private void startSubViewPlay() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof EnglishVoiceSubView) {
                ((EnglishVoiceSubView) childAt).startPlay();
                break;
            } else if (childAt instanceof EnglishMatchVoiceSubView) {
                ((EnglishMatchVoiceSubView) childAt).startPlay();
                break;
            }
        }
    }

    protected long lastTime = 0;
    protected HashMap<String, String> valueMap = new HashMap<String, String>();
    protected HashMap<String, Long> timeMap = new HashMap<String, Long>();
}
