/*
 * Runs a timed sudoku question screen. It reads a serialized DataCellInfo from the arguments and
 * parses the question stem into SudokuData. After layout it sizes the square grid and its row and
 * column labels from the parent's height, gives the data to the grid and keyboard, and opens the
 * stem dialog. Closing that dialog the first time starts a one-second Handler timer: a countdown
 * from the cell's timeout, or a count-up when there is none. Keyboard callbacks edit SudokuView
 * and refresh SudokuKeyBoardView counts. A submit, made by hand or when the countdown hits zero,
 * builds a message from the grid, adds ids and timing, and passes it to SubmitSudokuListener.
 */
package com.solsabex.live.rtc.playnative;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.bean.SubmitAIClassQuestionSendMessage;
import com.solsabex.live.bean.aiclass.info.AddScoreInfo;
import com.solsabex.live.bean.aiclass.info.CellInfo;
import com.solsabex.live.bean.aiclass.info.DataCellInfo;
import com.solsabex.live.bean.sudoku.SudokuData;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.dialog.CommonDialog;
import com.solsabex.live.rtc.dialog.FrameDialog;
import com.solsabex.live.rtc.dialog.SudokuStemDialog;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.solsabex.live.widgets.sudoku.SudokuKeyBoardListener;
import com.solsabex.live.widgets.sudoku.SudokuKeyBoardView;
import com.solsabex.live.widgets.sudoku.SudokuNumberKeyBoardItemView;
import com.solsabex.live.widgets.sudoku.SudokuView;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.DateUtil;

/**
 * 数独
 */
public class SudokuQuestionFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    /**
     * Shows the formatted seconds held in remainingTime, either seconds left or seconds counted
     * up, depending on the mode chosen when the stem dialog first closes.
     */
    private TextView leftTimeText;
    private SubmitSudokuListener submitListener;
    private TextView timeTipsText;
    /**
     * Set once the countdown turns the time red, so the color is applied only a single time.
     */
    private boolean warningShown;
    private TextView addScoreText;
    private TextView totalScoreText;
    /**
     * These three codes tell apart the delayed messages that the single handler below processes.
     */
    private final int addScoreMessage = 123;
    private final int countDownMessage = 124;
    private final int countUpMessage = 125;
    private DataCellInfo dataCellInfo;
    private CellInfo cellInfo;
    private QuestionInfo questionInfo;
    /**
     * Starts empty; initFromJson fills it only when the arguments carry a full question, otherwise
     * the grid gets this default instance.
     */
    private SudokuData sudokuData = new SudokuData();
    private ImageView closeButton;
    private SudokuView sudokuView;
    private SudokuKeyBoardView keyBoardView;
    private LinearLayout horizontalLayout;
    private LinearLayout verticalLayout;
    /**
     * Wall-clock milliseconds taken when the stem dialog first closes; fillSubmitMessage measures
     * the time used from here.
     */
    private long startTime;
    /**
     * Holds the cell timeout at first; countdown ticks lower it to zero, while count-up ticks
     * raise it from its starting value, e.g. 0 then 1, 2, 3.
     */
    private long remainingTime;
    /**
     * Cleared after the first dialog close, so reopening the stem from the floating button never
     * restarts or duplicates the timer.
     */
    private boolean firstShow = true;
    private AddScoreListener addScoreListener;
    private LinearLayout floatElephantLayout;

    /**
     * The listener is kept in a field rather than the Bundle, because only the DataCellInfo is
     * stored as an argument.
     */
    public static SudokuQuestionFragment newInstance(DataCellInfo dataCellInfo, SubmitSudokuListener listener) {
        SudokuQuestionFragment fragment = new SudokuQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("dataCellInfo", dataCellInfo);
        fragment.setArguments(args);
        fragment.setSubmitListener(listener);
        fragment.setAnimationType(AnimType.BOTTOM_TO_TOP);
        return fragment;
    }

    /**
     * 显示数独题目弹窗
     */
    private void showStemDialog() {
        // Opening a dialog needs a live activity; when it is gone or finishing the stem is simply
        // not shown.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        SudokuStemDialog dialog = (SudokuStemDialog) FrameDialog.createCompactDialog(getActivity(), SudokuStemDialog.class, 0);
        dialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dialogFragment) {
                if (firstShow) {
                    // A positive timeout selects countdown mode; zero or negative selects count-up
                    // mode.
                    if (remainingTime > 0) {
                        // 倒计时
                        timeTipsText.setText("答题剩余时间：");
                        // Draws the starting value at once, since the first tick only arrives one
                        // second later.
                        updateTimeText(remainingTime, true);
                        sendCountDown();
                    } else {
                        // 正计时
                        timeTipsText.setText("答题时间：");
                        sendCountUp();
                    }
                    // Taken after the first reading of the stem, so time spent on that first read
                    // does not count toward timeUsed.
                    startTime = System.currentTimeMillis();
                    firstShow = false;
                }

                // Every close, not only the first, brings back the floating button that reopens
                // the stem.
                showFloatElephant();
            }
        });
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.showStem(sudokuData.text);
        dialog.show(this);
    }

    private void showFloatElephant() {
        floatElephantLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setSlideable(false);
        setStatusTintBarEnable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        return inflater.inflate(R.layout.fragment_ai_class_sudoku, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Must run before initViews, which reads dataCellInfo for the total score and the timeout.
        initArguments();
        initViews(view);
        bindClickListeners();
    }

    private void initArguments(){
        Bundle args = getArguments();
        if (args != null) {
            dataCellInfo = (DataCellInfo) args.getSerializable("dataCellInfo");
            // cellInfo and questionInfo are set only when the whole nested chain is non-null;
            // otherwise they stay null, and fillSubmitMessage skips their fields.
            if (dataCellInfo != null && dataCellInfo.cellInfo != null && dataCellInfo.cellInfo.questionInfo != null) {
                cellInfo = dataCellInfo.cellInfo;
                questionInfo = dataCellInfo.cellInfo.questionInfo;

                LogUtil.debug("ztzt", "数独题目：" + questionInfo.stem);
                sudokuData.initFromJson(questionInfo.stem);
            }
        }
    }

    private void initViews(View view){
        closeButton = view.findViewById(R.id.close_btn);
        leftTimeText = view.findViewById(R.id.tv_play_exam_left_time);
        timeTipsText = view.findViewById(R.id.tv_timeTips);
        addScoreText = view.findViewById(R.id.tv_add_score);
        totalScoreText = view.findViewById(R.id.tv_total_score);
        sudokuView = view.findViewById(R.id.sudokuView);
        keyBoardView = view.findViewById(R.id.sudokuKeyBoardView);
        horizontalLayout = view.findViewById(R.id.ll_horizontal);
        verticalLayout = view.findViewById(R.id.ll_vertical);
        floatElephantLayout = view.findViewById(R.id.ll_float_elephant);

        // 点击空白处
        view.findViewById(R.id.parent).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                sudokuView.clearSelection();
            }
        });

        // With no cell info, remainingTime stays 0 and the timer later runs in count-up mode.
        if (dataCellInfo != null) {
            totalScoreText.setText(String.valueOf(dataCellInfo.totalScore));
            if (dataCellInfo.cellInfo != null) {
                remainingTime = dataCellInfo.cellInfo.timeout;
            }
        }

        // Posting defers sizing until the view is attached and laid out, so adjustSudokuSize reads
        // a real parent height instead of 0.
        sudokuView.post(new Runnable() {
            @Override
            public void run() {
                bindSudokuEvents();
            }
        });

    }

    /**
     * 创建数独字母和数字作为标尺
     *
     * @param measuredHeight 数独整个高度
     */
    private void buildSudokuLabels(int measuredHeight) {
        // This runs from a posted callback, so the fragment may already be gone; getResources and
        // getContext need it attached.
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        // Types 4 and 6 get that many row letters; any other type value gets the nine letters A to
        // I.
        int size = sudokuData.type;
        String[] letters;
        if (size == 4) {
            letters = new String[]{"A", "B", "C", "D"};
        } else if (size == 6) {
            letters = new String[]{"A", "B", "C", "D", "E", "F"};
        } else {
            letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I"};
        }

        int textColor = getResources().getColor(R.color.color_c3e5fa);
        // Integer division, e.g. a height of 910 px with 9 cells gives 101 px per label, and the
        // leftover 1 px is dropped.
        int cellSize = measuredHeight / size;
        for (int i = 0; i < size; i++) {
            TextView tv = new TextView(getContext());
            tv.setTextColor(textColor);
            tv.getPaint().setFakeBoldText(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            // Numbers 1..size label the columns across the top; the letters in tv2 label the rows
            // down the side.
            tv.setText(String.valueOf(i + 1));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cellSize, ViewGroup.LayoutParams.MATCH_PARENT);
            horizontalLayout.addView(tv, layoutParams);

            TextView tv2 = new TextView(getContext());
            tv2.setTextColor(textColor);
            tv2.getPaint().setFakeBoldText(true);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv2.setGravity(Gravity.CENTER);
            tv2.setText(letters[i]);

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize);
            verticalLayout.addView(tv2, layoutParams2);
        }
    }

    private void bindSudokuEvents() {
        // Resizes first; the listener below then waits for the layout pass that applies the new
        // size before the grid and keyboard get their data.
        adjustSudokuSize();

        sudokuView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the data is set and the stem dialog opened only once, not on
                // every later layout.
                sudokuView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                sudokuView.setSudokuData(sudokuData);

                keyBoardView.setSudokuData(sudokuData);

                showStemDialog();
            }
        });

        keyBoardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sudokuView.clearSelection();
            }
        });

        SudokuKeyBoardListener keyBoardListener = new SudokuKeyBoardListener() {
            @Override
            public void onNumberClick(SudokuNumberKeyBoardItemView view, String num) {
                // In normal mode an unavailable number is ignored silently; otherwise the grid
                // must have a selected, editable cell. subNumber returns the remaining count shown
                // on the pressed key.
                if (!sudokuView.isDraftMode()) {
                    // 数字
                    if (!sudokuData.hasNumber(num)) {
                        return;
                    }
                    if (sudokuView.hasSelection()) {
                        if (sudokuView.hasEditableSelection()) {
                            int leftCount = sudokuData.subNumber(num);
                            view.setCount(leftCount);
                            sudokuView.setContent(num);
                            // The other keys are refreshed as well, because filling a cell may
                            // change counts beyond the pressed number.
                            keyBoardView.refreshAllNumberCounts();
                        } else {
                            ToastUtils.showShortToast(getActivity(), "不能更改预先填好的数字");
                        }
                    } else {
                        ToastUtils.showShortToast(getActivity(), "请先选中所要操作的宫格");
                    }
                } else {
                    // 添加草稿

                    if (!sudokuView.hasSelection()) {
                        ToastUtils.showShortToast(getActivity(), "请先选中所要操作的宫格");
                        return;
                    }

                    // Draft mode checks selection and editability before availability, so the
                    // toasts appear even for numbers that are not available.
                    if (!sudokuView.hasEditableSelection()) {
                        ToastUtils.showShortToast(getActivity(), "不能更改预先填好的数字");
                        return;
                    }

                    if (!sudokuData.hasNumber(num)) {
                        return;
                    }

                    sudokuView.setDraftContent(num);
                }
            }

            @Override
            public void onErase() {
                // clearSelectedNumber returns the number it removed, so only that key's count
                // needs refreshing.
                String number = sudokuView.clearSelectedNumber();
                // 更新该数字的数量
                keyBoardView.refreshNumberCount(number);
            }

            @Override
            public void onReset() {
                // 还原最后一步修改
                sudokuView.undo();
                // 刷新所有数字显示
                keyBoardView.refreshAllNumberCounts();
            }

            @Override
            public void onCheck() {
                showClearDialog();
            }

            @Override
            public void onDraftToggle() {
                // 提示
                sudokuView.giveTip();
                // 更新所有数字
                keyBoardView.refreshAllNumberCounts();
                // 更新提示数量
                keyBoardView.refreshTipsCount();
            }

            @Override
            public void onHint() {
                // 添加草稿
                sudokuView.toggleDraft();
                // 刷新所有数字显示
                keyBoardView.refreshAllNumberCounts();
            }

            @Override
            public void onFinish() {
                // 提交
                submitAnswer();
            }
        };

        keyBoardView.setSudokuKeyBoardListener(keyBoardListener);
    }

    /**
     * 提交答案
     */
    private void submitAnswer() {
        // The grid builds the answer and its correctness; this fragment only adds ids and timing
        // before handing it on.
        SubmitAIClassQuestionSendMessage message = sudokuView.getSubmitMessage();
        fillSubmitMessage(message);
        if (submitListener != null) {
            submitListener.onSubmit(message.isRight(), questionInfo, message);
        }
    }

    /**
     * 填充提交消息体信息
     *
     * @param message 消息体
     */
    private void fillSubmitMessage(SubmitAIClassQuestionSendMessage message) {
        if (cellInfo != null) {
            message.setCellId(cellInfo.cellId);
            message.setBranchId(cellInfo.branchId);
        }
        if (questionInfo != null) {
            // questionId is stored as a string; Integer.parseInt throws NumberFormatException when
            // it is not numeric.
            message.setQuestionId(Integer.parseInt(questionInfo.questionId));
            message.setDifficulty(questionInfo.difficulty);
            message.setShowType(questionInfo.showType);
        }

        // Whole seconds rounded down, e.g. a submit 450 ms after the start gives 0, which is
        // reported as 1 so that timeUsed is never zero.
        long usedTime = (System.currentTimeMillis() - startTime) / 1000;
        message.setTimeUsed(usedTime == 0 ? 1 : usedTime);

        // 1 when remainingTime is zero or below, as it is once the countdown runs out; 0 while it
        // is still positive.
        message.setIsTimeout(remainingTime > 0 ? 0 : 1);
    }

    /**
     * 动态调整数独矩阵大小：正方形
     */
    private void adjustSudokuSize() {
        // The parent height drives both sides of the square, e.g. a 1000 px parent at density 3
        // loses 90 px for the label strip and leaves a 910 x 910 grid.
        int parentHeight = ((ViewGroup) sudokuView.getParent()).getHeight();
        // 左边刻度单位高度30dp是固定的大小
        int measuredHeight = parentHeight - UIUtils.dip2px(30.0F);
        ViewGroup.LayoutParams sudokuViewParams = sudokuView.getLayoutParams();
        sudokuViewParams.width = measuredHeight;
        sudokuViewParams.height = measuredHeight;
        sudokuView.setLayoutParams(sudokuViewParams);

        // 设置刻度线宽度
        ViewGroup.LayoutParams horizontalParam = horizontalLayout.getLayoutParams();
        horizontalParam.width = measuredHeight;
        horizontalLayout.setLayoutParams(horizontalParam);

        ViewGroup.LayoutParams verticalParam = verticalLayout.getLayoutParams();
        verticalParam.height = measuredHeight;
        verticalLayout.setLayoutParams(verticalParam);

        // 生成刻度字母和数字
        buildSudokuLabels(measuredHeight);
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showExitDialog();
            }
        });
        floatElephantLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Hidden while the dialog is open; the dialog's cancel callback shows it again.
                floatElephantLayout.setVisibility(View.GONE);
                showStemDialog();
            }
        });
    }

    /**
     * 显示提示退出弹窗
     */
    private void showExitDialog() {
        final CommonDialog dialog = (CommonDialog) FrameDialog.createCompactDialog(getActivity(), CommonDialog.class, 0);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        // Both outside taps and the back key are disabled, so the player must pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setEnableCancelOnBackPressed(false);
        dialog.showContent("确定退出吗？", "退出后不能再次进入", "取消", "确定", new CommonDialog.OnCallBack() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightClick() {
                dialog.dismiss();
                // The parent fragment is closed too, so confirming leaves the whole question flow
                // and not only this screen.
                finish();
                if (getParent() != null) {
                    ((BaseUIFragment) getParent()).finish();
                }
            }
        });
        dialog.show(this);
    }

    private void showClearDialog() {
        final CommonDialog dialog = (CommonDialog) FrameDialog.createCompactDialog(getActivity(), CommonDialog.class, 0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setEnableCancelOnBackPressed(false);
        dialog.showContent("确定全部清除吗？", "清除后不可更改", "取消", "确定", new CommonDialog.OnCallBack() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightClick() {
                // Counts are refreshed after clearing, since every cleared cell returns its number
                // to the keyboard.
                sudokuView.clearAllBlanks();
                keyBoardView.refreshAllNumberCounts();
                dialog.dismiss();
            }
        });
        dialog.show(this);
    }

    /**
     * One handler runs the countdown and count-up ticks and the add-score delay; onDestroyImpl
     * removes all of its pending messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == addScoreMessage) {
                if (addScoreListener != null) {
                    addScoreListener.onAddScoreFinished();
                }
            } else if (msg.what == countDownMessage) {
                // Each tick schedules the next only while time remains; reaching zero submits once
                // and stops the chain.
                remainingTime--;
                updateTimeText(remainingTime, true);
                if (remainingTime <= 0) {
                    // 时间结束
                    submitAnswer();
                } else {
                    sendCountDown();
                }
            } else if (msg.what == countUpMessage) {
                // Count-up never stops by itself; it ends only when the handler's messages are
                // removed in onDestroyImpl.
                remainingTime++;
                updateTimeText(remainingTime, false);
                sendCountUp();
            }
        }
    };

    /**
     * 刷新时间
     *
     * @param time        时间（秒）
     * @param isCountDown 是否倒计时
     */
    private void updateTimeText(long time, boolean isCountDown) {
        leftTimeText.setText(DateUtil.formatSeconds(time));
        if (isCountDown) {// 如果是倒计时，则剩余不足5分钟时变红
            // 300 seconds is the five-minute mark; the context check keeps getResources from
            // running on a detached fragment.
            if (time <= 300 && !warningShown && getContext() != null && getContext().getResources() != null) {
                warningShown = true;
                leftTimeText.setTextColor(getResources().getColor(R.color.color_ff704d));
            }
        }
    }

    private void sendCountDown() {
        handler.sendEmptyMessageDelayed(countDownMessage, 1000);
    }

    private void sendCountUp() {
        handler.sendEmptyMessageDelayed(countUpMessage, 1000);
    }

    /**
     * The listener is called immediately when the fragment is finishing, info is null or there is
     * no context; otherwise it is called by the handler one second after the new scores appear.
     */
    public void showAddScore(AddScoreInfo info, AddScoreListener addScoreListener) {
        this.addScoreListener = addScoreListener;
        if (isFinishing() || info == null) {
            this.addScoreListener.onAddScoreFinished();
            return;
        }

        if (getContext() != null) {
            addScoreText.setText(getContext().getResources().getString(R.string.ai_class_add_score_format, info.incScore));
            addScoreText.setVisibility(View.VISIBLE);
            totalScoreText.setText(String.valueOf(info.totalScore));
            handler.sendEmptyMessageDelayed(addScoreMessage, 1000);
        } else {
            this.addScoreListener.onAddScoreFinished();
        }
    }

    public void setSubmitListener(SubmitSudokuListener listener) {
        this.submitListener = listener;
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (handler != null) {
            // Clears pending ticks and the add-score message so none of them touch views or submit
            // after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to the same confirmation as the close button, so
        // leaving always needs confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * isRight comes from the grid-built message, which is also passed along complete with ids and
     * timing.
     */
    public interface SubmitSudokuListener {
        void onSubmit(boolean isRight, QuestionInfo questionInfo, SubmitAIClassQuestionSendMessage sendMessage);
    }

    public interface AddScoreListener {
        void onAddScoreFinished();
    }
}
