/*
 * Shows an exam summary panel sliding in from the right, with the user's avatar, a
 * right/wrong/unanswered tally, an optional score rating and a numbered grid colored by each
 * answer's status. createDialog builds and configures the fragment; the framework then calls
 * onViewCreatedImpl, which reads the serialized exam and question list from the arguments,
 * recounts the tallies with countAnswers and wires the grid and buttons. Grid taps and a confirmed
 * make-up test are reported through the OnQuestionChange listener, which callers must set before
 * the user interacts.
 */
package com.solsabex.live.rtc.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.live.bean.ExamQuestionInfo;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.websocket.utils.Utils;
import com.cyvorio.base.utils.UIUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ExamResultDialog extends FrameDialog {

    /**
     * Argument key for the serialized ExamQuestionInfo read in onViewCreatedImpl.
     */
    public static String EXTRA_DATA = "data";
    /**
     * Argument key for the serialized ArrayList of QuestionInfo; when it is null or empty, grid
     * taps are ignored.
     */
    public static String EXTRA_LIST = "list";

    private ExamQuestionInfo examInfo;

    private GridView answerGrid;

    private ImageView avatarImage;

    private TextView nameText;

    private TextView resultText;

    private TextView rateText;

    private View examButton;

    private TextView rateDescText;

    private TextView detailText;

    private LinearLayout achievementLayout;

    private ArrayList<QuestionInfo> questions;

    /**
     * Pads grid numbers to at least two digits, so position 0 shows "01" and position 11 shows
     * "12", while 100 and up show in full.
     */
    private DecimalFormat numberFormat = new DecimalFormat("00");

    private OnQuestionChange questionChangeListener;

    /**
     * Callbacks back to the host: the grid position of a tapped question, and a confirmed request
     * for a make-up test.
     */
    public interface OnQuestionChange {
        void onQuestionSelected(int index);

        void onSupplementConfirmed();
    }

    public void setOnQuestionChangeListener(OnQuestionChange listener) {
        questionChangeListener = listener;
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        // If the superclass throws while building the view, an empty View is returned so the
        // dialog still shows instead of crashing.
        View view = null;
        try {
            view = super.onCreateViewImpl(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            return new View(getActivityIn());
        }
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        answerGrid = (GridView) view.findViewById(R.id.exam_result_dialog_list);
        nameText = (TextView) view.findViewById(R.id.exam_result_dialog_name);
        avatarImage = (ImageView) view.findViewById(R.id.exam_result_dialog_img);
        resultText = (TextView) view.findViewById(R.id.exam_result_dialog_right_or_wrong);
        achievementLayout = (LinearLayout) view.findViewById(R.id.ll_achievement);
        rateText = (TextView) view.findViewById(R.id.exam_result_dialog_rate);
        rateDescText = (TextView) view.findViewById(R.id.exam_result_dialog_rate_dec);
        examButton = view.findViewById(R.id.exam_result_dialog_exam);
        detailText = (TextView) view.findViewById(R.id.detail);
        // The avatar is loaded by user id, with the default header drawable shown until it loads
        // or if it fails.
        ImageFetcher.getInstance().display(Utils.getUserId(),
                avatarImage, R.drawable.defalt_header);
        nameText.setText(Utils.getRoomId());
        view.findViewById(R.id.exam_result_dialog_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Without arguments only the header and close button are bound; the grid keeps no adapter
        // and the counts and buttons stay in their layout defaults.
        if (getArguments() != null) {
            examInfo = (ExamQuestionInfo) getArguments().getSerializable(EXTRA_DATA);
            // A missing paperInfo hides the detail text and also, in the grid click handler, keeps
            // the dialog open after a tap.
            if (examInfo.paperInfo == null) {
                detailText.setVisibility(View.GONE);
            }
            questions = (ArrayList<QuestionInfo>) getArguments().getSerializable(EXTRA_LIST);
            // The counts are recomputed before the text is formatted, so any counts carried in the
            // arguments are overwritten.
            countAnswers();

            // The three placeholders take right, wrong and unanswered counts in that order.
            resultText.setText(String.format("答对%s题，答错%s题，未答%s题", examInfo.rightCounts,
                    examInfo.wrongCounts,
                    examInfo.unDoneCounts));

            // An empty or null rating hides the whole achievement row rather than showing blank
            // text.
            if (TextUtils.isEmpty(examInfo.scoreRating)) {
                achievementLayout.setVisibility(View.GONE);
            } else {
                rateText.setText(examInfo.scoreRating);
                rateDescText.setText(examInfo.scoreDesc);
            }

            answerGrid.setAdapter(new SingleAdapter(examInfo.answerList));
            // Any non-zero needSupply shows the make-up test button; zero leaves it with its
            // layout visibility.
            if (examInfo.needSupply != 0) {
                examButton.setVisibility(View.VISIBLE);
                examButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The confirmation is a compact dialog built on the same host activity,
                        // passing 189 as its horizontal margin.
                        final CommonDialog dialog = (CommonDialog) FrameDialog.createCompactDialog(getActivity(), CommonDialog.class, 189);
                        dialog.showContent("确定补测？", "补测机会只有一次，请规划好时间，认真做题哦～", "取消", "确定", new CommonDialog.OnCallBack() {
                            @Override
                            public void onLeftClick() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightClick() {
                                // The confirmation and this dialog are both dismissed before the
                                // listener hears of the make-up test.
                                dialog.dismiss();
                                dismiss();
                                if (questionChangeListener != null) {
                                    questionChangeListener.onSupplementConfirmed();
                                }

                            }
                        });
                        dialog.show(ExamResultDialog.this);
                    }
                });
            }

            answerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps are ignored when no question list arrived, even though the grid may
                    // still show answers.
                    if (questions == null || questions.size() <= 0) {
                        return;
                    }

                    if (questionChangeListener != null) {
                        // The grid position is passed unchanged as the question index, so the
                        // answer list and question list must share order.
                        questionChangeListener.onQuestionSelected(position);
                    }

                    if (examInfo.paperInfo != null) {
                        dismiss();
                    }

                }
            });
        }

    }

    /**
     * Tallies each answer into exactly one bucket: no answer_info or an empty answer counts as
     * unanswered, isRight of 1 as right, anything else as wrong. For example, entries with null
     * info, isRight 1, and isRight 0 with answer "B" give 1 unanswered, 1 right, 1 wrong. examInfo
     * and its answerList must be non-null, since the loop does not check them.
     */
    public void countAnswers() {
        examInfo.unDoneCounts = 0;
        examInfo.rightCounts = 0;
        examInfo.wrongCounts = 0;

        for (ExamQuestionInfo.AnswerListInfo answerListInfo : examInfo.answerList) {
            if (answerListInfo.answer_info == null) {
                examInfo.unDoneCounts += 1;
            } else if (answerListInfo.answer_info.isRight == 1) {
                examInfo.rightCounts += 1;
            } else if (!TextUtils.isEmpty(answerListInfo.answer_info.answer)) {
                examInfo.wrongCounts += 1;
            } else {
                examInfo.unDoneCounts += 1;
            }
        }
    }

    /**
     * Grid adapter over the exam's answer list; the item object and id are just the position.
     */
    class SingleAdapter extends BaseAdapter {

        List<ExamQuestionInfo.AnswerListInfo> answers;

        public SingleAdapter(List<ExamQuestionInfo.AnswerListInfo> answers) {
            this.answers = answers;
        }

        @Override
        public int getCount() {
            if (answers == null) {
                return 0;
            }
            return answers.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call, and convertView is not used.
            View view = LayoutInflater.from(getActivityIn()).inflate(
                    R.layout.exam_dialog_item, null);
            TextView textView = (TextView) view.findViewById(R.id.exam_dialog_item_num);
            ExamQuestionInfo.AnswerInfo info = answers.get(position).answer_info;
            textView.setText(numberFormat.format(position + 1));
            // The checks follow the same order as countAnswers, so each cell's color matches the
            // bucket it was counted in.
            if (info == null) {
                // 未答
                textView.setBackgroundResource(R.drawable.bg_stoke_dcdcdc_coner_10);
                textView.setTextColor(0xFFA1A6C1);
            } else if (info.isRight == 1) {
                //答对
                textView.setBackgroundResource(R.drawable.bg_stoke_62d983_coner_10);
                textView.setTextColor(getContext().getResources().getColor(R.color.right_answer));
            } else {
                if (TextUtils.isEmpty(info.answer)) {
                    // 未答
                    textView.setBackgroundResource(R.drawable.bg_stoke_dcdcdc_coner_10);
                    textView.setTextColor(0xFFA1A6C1);
                } else {
                    //答错
                    textView.setBackgroundResource(R.drawable.bg_stoke_ff8373_coner_10);
                    textView.setTextColor(getContext().getResources().getColor(R.color.wrong_answer));
                }
            }
            return view;
        }
    }

    /**
     * Unlike FrameDialog's factories, this one aligns the panel to the right with a right-to-left
     * animation and no margin. The host must be set before createContentView, because inflation
     * uses getActivityIn; a null or finishing activity returns null.
     */
    public static ExamResultDialog createDialog(Activity activity,
                                                Class<?> dialogClass, AnimStyle animType) {

        if (activity == null || activity.isFinishing()) {
            return null;
        }

        ExamResultDialog dialog = (ExamResultDialog) newFragment(activity,
                dialogClass);
        dialog.setAnimationType(AnimType.RIGHT_TO_LEFT);
        dialog.setSlideable(false);
        dialog.setAnimStyle(animType);
        dialog.setTitleStyle(1);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setAlign(RelativeLayout.ALIGN_PARENT_RIGHT);
        dialog.setMargin(0);
        dialog.setHostActivity(activity);
        View contentView = dialog.createContentView();
        dialog.setContent(contentView);
        return dialog;
    }

    @Override
    protected int getWinsHorizontalMarginDp() {
        return 0;
    }

    @Override
    public View createContentView() {
        final View view = View.inflate(getActivityIn(),
                R.layout.exam_result_dialog, null);
        // A tap on the content root dismisses the dialog; child views with their own listeners
        // take their taps first.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void initContent(View view) {
        if (view != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Insets the content 60dp left and right and 16dp top and bottom; the superclass
            // version is not called, so this placement replaces it.
            params.setMargins(UIUtils.dip2px(60), UIUtils.dip2px(16), UIUtils.dip2px(60), UIUtils.dip2px(16));
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mContentPanel.addView(view, params);
            mContentPanel.setLayoutParams(containerParams);
        }
    }

}
