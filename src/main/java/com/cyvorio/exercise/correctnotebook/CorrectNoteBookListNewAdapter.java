/*
 * Builds each row of the wrong-question list from one QuestionInfo. A row is the common item
 * layout plus a question layout chosen by questionType, and that question type is also the row's
 * view type. The question is drawn through an IHWQuestionView found in that inner layout. The
 * action button reads review or correct depending on isCorrect, and the tag image depends on
 * sourceType. Button taps pass the row position to the listener given to setOnItemClickListener,
 * which must be set before any row is tapped.
 */
package com.cyvorio.exercise.correctnotebook;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWAdapterClickListener;
import com.cyvorio.rc.commons.player.question.homework.HWAudioQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWEnAudioQuestionView;
import com.cyvorio.rc.commons.player.question.homework.IHWQuestionView;
import com.cyvorio.rc.commons.widgets.NewListView;

import java.util.Arrays;
import java.util.List;

public class CorrectNoteBookListNewAdapter extends SingleTypeAdapter<QuestionInfo> {

    public Context context;
    private BaseUIFragment fragment;
    /**
     * When this equals "-1", audio question views are switched into exam mode during binding; here
     * it only starts as "".
     */
    protected String examState = "";
    private SparseArray<SparseArray<String>> cachedTexts = new SparseArray<SparseArray<String>>();
    private LinearLayout.LayoutParams wrapLayoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams zeroHeightLayoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0);

    public CorrectNoteBookListNewAdapter(Context context, BaseUIFragment fragment) {
        super(context);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public void setItems(List<QuestionInfo> data) {
        super.setItems(data);
    }

    @Override
    public int getViewTypeCount() {
        // Arrays.sort reorders QuestionInfo.typeOrder itself, which puts the largest type last.
        // The count is that maximum plus one, so every type from 0 to the maximum is a valid
        // view-type index; a largest type of 75 gives 76.
        int[] types = QuestionInfo.typeOrder;
        Arrays.sort(types);
        return types[types.length - 1] + 1;
    }

    @Override
    public int getCount() {
        // A null item list counts as an empty list.
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        QuestionInfo data = getItem(position);
        // The raw question type serves as the view type, so it must lie between 0 and
        // getViewTypeCount() minus 1.
        return data.questionType;
    }

    /**
     * Caches the row's views in the tag so recycled rows skip findViewById; questionView stays
     * null for type 10.
     */
    private static final class ViewHolder {
        private ImageView tagView;
        private TextView actionButton;
        IHWQuestionView questionView;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // While NewListView is measuring, a recycled row is handed back unbound to skip binding.
        // The list cannot measure a missing row, so without one a row is made and bound as usual.
        if (parent instanceof NewListView && ((NewListView) parent).isMeasuring && convertView != null) {
            return convertView;
        }
        final int viewType = getItemViewType(position);
        QuestionInfo info = getItem(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Each view type gets its own recycled rows, so the inner layout chosen below is
            // inflated only once per row and is never swapped.
            convertView = View.inflate(context, R.layout.correct_note_book_list_item, null);
            RelativeLayout questionLayout = (RelativeLayout) convertView.findViewById(R.id.question_layout);
            holder.tagView = (ImageView) convertView.findViewById(R.id.tag);
            holder.actionButton = (TextView) convertView.findViewById(R.id.question_btn);
            View view = null;
            // pick the question layout by question type; unknown types get no view
            switch (viewType) {
                case 0:
                case 8:
                case 23:
                    view = View.inflate(context, R.layout.correct_item_homework_englishchinese_blank, null);
                    break;
                case 5:
                case 27:
                case 75:
                    view = View.inflate(context, R.layout.correct_item_homework_englishchinese_judge, null);
                    break;
                case 1:
                case 7:
                case 24:
                    view = View.inflate(context, R.layout.correct_item_homework_englishchinese_choice, null);
                    break;
                case 2:
                case 28:
                    view = View.inflate(context, R.layout.correct_item_homework_englishchinese_select_word, null);
                    break;
                case 3:
                case 74:
                    view = View.inflate(context, R.layout.correct_item_homework_englishchinese_connect_word, null);
                    break;
                case 4:
                case 6:
                    view = View.inflate(context, R.layout.correct_item_homework_englishchinese_audio, null);
                    break;
                case 10:
                    view = View.inflate(context, R.layout.correct_item_homework_problem_solving, null);
                    break;
                case 11:
                case 26:
                case 71:
                    view = View.inflate(context, R.layout.correct_item_homework_englishchinese_match, null);
                    break;
                case 12:
                case 72:
                    view = View.inflate(context, R.layout.correct_item_homework_englishchinese_arrange, null);
                    break;
                case 15:
                case 69:
                    view = View.inflate(context, R.layout.correct_item_homework_math_vertical, null);
                    break;
                case 16:
                case 25:
                case 73:
                    view = View.inflate(context, R.layout.correct_item_homework_englishchinese_sort, null);
                    break;
                case 17:
                case 30:
                    view = View.inflate(context, R.layout.correct_item_homework_englishchinese_read, null);
                    break;
                case 18:
                case 19:
                case 20:
                    view = View.inflate(context, R.layout.correct_item_homework_en_audio, null);
                    break;
                case 21:
                    view = View.inflate(context, R.layout.correct_item_homework_listen_text, null);
                    break;
                case 22:
                    view = View.inflate(context, R.layout.correct_item_homework_chinese_newword, null);
                    break;
                case 29:
                case 70:
                    view = View.inflate(context, R.layout.correct_item_homework_math_degenerate_calculation, null);
                    break;
            }
            // This bare view carries no tag; when it is recycled, the null-holder check in the
            // else branch returns it unchanged.
            if (view == null)
                return new View(context);
            questionLayout.addView(view);
            if (convertView == null)
                return convertView;
            // The problem-solving layout of type 10 has no questionView, so every use of
            // holder.questionView below is behind the same type check.
            if (viewType != 10) {
                holder.questionView = (IHWQuestionView) convertView
                        .findViewById(R.id.questionView);
                holder.questionView.setIsFillAnswer(false);
            }
            convertView.setTag(holder);
        } else {
            // Reused rows carry their holder in the tag set when the row was first built; the empty
            // row made for an unknown type carries none and is handed back as it is.
            holder = (ViewHolder) convertView.getTag();
            if (holder == null)
                return convertView;
        }
        if (viewType != 10) {
            // Both audio view kinds receive the same exam flag, taken from examState each time the
            // row is bound.
            if (holder.questionView instanceof HWAudioQuestionView) {
                ((HWAudioQuestionView)holder.questionView).setIsExam("-1".equals(examState));
            } else if (holder.questionView instanceof HWEnAudioQuestionView) {
                ((HWEnAudioQuestionView)holder.questionView).setIsExam("-1".equals(examState));
            }
            ViewHolder finalHolder = holder;
            // Activity.runOnUiThread runs the binding at once when getView is already on the UI
            // thread, and posts it otherwise. The item is read again by position when the binding
            // runs.
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finalHolder.questionView.bindQuestion(parent, getItem(position), position + "");
                }
            });
            // Sets a listener that does nothing, replacing any listener left on a recycled
            // question view.
            holder.questionView.setOnItemClickListener(new HWAdapterClickListener() {
                @Override
                public void onItemClick(QuestionInfo questionInfo, String s) {
                }
            });
        }
        if ("13".equals(info.homeworkType)) {
            int step_pos = info.subIndex;
        }
        /**
         * 题目已经订正
         * -> 我们显示"复习"
         *
         * 题目未订正
         * -> 我们显示"订正"
         */
        if (info.isCorrect == 1){
            // Any isCorrect value other than 1, including 0, takes the green correct branch below.
            holder.actionButton.setText("复习");
            holder.actionButton.setBackgroundResource(R.drawable.exercise_correct_note_list_item_red);
        } else {
            holder.actionButton.setText("订正");
            holder.actionButton.setBackgroundResource(R.drawable.exercise_correct_note_list_item_green);
        }
        // Only sourceType 1 gets the math tag; every other source shows the homework tag.
        if (info.sourceType == 1) {
            holder.tagView.setImageResource(R.drawable.exercise_correct_note_list_tag_math);
        } else {
            holder.tagView.setImageResource(R.drawable.exercise_correct_note_list_tag_homework);
        }
        // The listener is set again on every bind, so a recycled button reports its current
        // position rather than the one it was first built for.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(position);
            }
        });
        return convertView;
    }


    /**
     * Receives the adapter position of the row whose action button was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }
}
