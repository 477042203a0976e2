/*
 * Builds the rows of a question review list. The row layout is chosen by each question's numeric
 * type, and the row's question view, index, section header and exam flag are bound every time
 * getView runs. A ViewHolder stored in the row's tag keeps the looked-up views for reuse.
 * Vertical-calculation views get a review-specific bind, and every other view uses the common
 * IHWQuestionView bind.
 */
package com.cyvorio.exercise;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWAudioQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWEnAudioQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWVerticalCalculationQuestionView;
import com.cyvorio.rc.commons.player.question.homework.IHWQuestionView;
import com.cyvorio.rc.commons.widgets.NewListView;

public class ExerciseWrongReviewAdapter extends SingleTypeAdapter<QuestionInfo> {
    /**
     * Kept for inflating rows, looking up colors and resolving resources during binding.
     */
    private final Context context;
    /**
     * Only the value "-1" turns on exam mode for the audio question views; the default "" leaves
     * it off.
     */
    protected String examFlag ="";

    public ExerciseWrongReviewAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns questionType directly, so ListView only hands back a recycled
        // row to items of the same questionType.
        return QuestionInfo.typeOrder.length;
    }

    @Override
    public int getCount() {
        // A null item list counts as zero rows.
        return getItems()==null?0:getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        QuestionInfo info = getItem(position);
        return info.questionType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // While NewListView is measuring, a recycled row is handed back as it is, unbound. The
        // list cannot measure a missing row, so without one a row is made and bound as usual.
        if (parent!=null && parent instanceof  NewListView){
            NewListView listview = (NewListView) parent;
            if (listview.isMeasuring && convertView != null){

                return convertView;
            }
        }
        
        int type = getItemViewType(position);
        final QuestionInfo questionInfo = getItem(position);

        final ViewHolder holder;
        // Several types share one layout: for example, 0, 8 and 23 all use the blank-fill layout,
        // and 15 and 69 the vertical-math layout.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type){
                case 0:
                case 8:
                case 23:
                    convertView = View.inflate(context, R.layout.item_exercise_englishchinese_blank_m, null);
                    break;
                case 1:
                case 7:
                case 24:
                case 63:
                    convertView = View.inflate(context, R.layout.item_exercise_englishchinese_choice_m, null);
                    break;
                case 5:
                case 27:
                    convertView = View.inflate(context, R.layout.item_exercise_englishchinese_judge_m, null);
                    break;
                case 11:
                case 26:
                    convertView = View.inflate(context, R.layout.item_exercise_englishchinese_match_m, null);
                    break;
                case 12:
                    convertView = View.inflate(context, R.layout.item_exercise_englishchinese_arrange_m, null);
                    break;
                case 16:
                case 25:
                    convertView = View.inflate(context, R.layout.item_exercise_englishchinese_sort_m, null);
                    break;
                case 2:
                case 28:
                case 64: /*英语选词填空*/
                    convertView = View.inflate(context, R.layout.item_exercise_englishchinese_select_word_m, null);
                    break;
                case 3:/*英语连词成句*/
                    convertView = View.inflate(context, R.layout.item_exercise_englishchinese_connect_word_m, null);
                    break;
                case 15:
                case 69:/*竖式计算题*/
                    convertView = View.inflate(context, R.layout.item_exercise_math_vertical_m, null);
                    break;
                case 29:
                case 70:
                    convertView = View.inflate(context, R.layout.item_exercise_math_degenerate_calculation_m, null);
                    break;
                    default:
                        break;
            }

            // Each row layout must provide a view with id questionView that implements
            // IHWQuestionView; the holder is stored in the tag so recycled rows skip these
            // lookups.
            holder.questionView = (IHWQuestionView) convertView.findViewById(R.id.questionView);
            holder.indexView = (TextView) convertView.findViewById(R.id.tv_index);

            holder.typeLayout = convertView.findViewById(R.id.type_layout);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The displayed index is 1-based: position 0 shows "1.".
        holder.indexView.setText((position+1)+".");
        // TextUtils.isEmpty covers both null and "", and either one hides the section header.
        if (TextUtils.isEmpty(questionInfo.sectionName)) {
            holder.typeLayout.setVisibility(View.GONE);
        } else {
            holder.typeLayout.setVisibility(View.VISIBLE);
            holder.typeView.setText(questionInfo.sectionName);
            holder.typeView.setTextColor(context.getResources().getColor(R.color.color_728ca3));
        }
        
        // Recycled rows keep whatever flag they were last given, so it is set again on every bind.
        if (holder.questionView instanceof HWAudioQuestionView) {
            HWAudioQuestionView audioQuestionView = (HWAudioQuestionView) holder.questionView;
            audioQuestionView.setIsExam("-1".equals(examFlag));
        } else if (holder.questionView instanceof HWEnAudioQuestionView) {
            HWEnAudioQuestionView audioQuestionView = (HWEnAudioQuestionView) holder.questionView;
            audioQuestionView.setIsExam("-1".equals(examFlag));
        }
        
        // The position is passed as a string, for example "0" for the first row.
        // Vertical-calculation views use the review bind with the extra true argument.
        if (holder.questionView instanceof HWVerticalCalculationQuestionView) {
            HWVerticalCalculationQuestionView questionView = (HWVerticalCalculationQuestionView)holder.questionView;
            questionView.bindReviewQuestion(parent, getItem(position), position + "", true);
        }else {
            // If the bind throws NumberFormatException, the row is still returned with whatever
            // was bound before the throw.
            try {
                holder.questionView.bindQuestion(parent, getItem(position), position + "");
            } catch (NumberFormatException e) {
                // 忽略题目数据中的数字格式异常
            }
        }
        return convertView;
    }
    
    /**
     * Holds the looked-up views of one row; it is stored in the row's tag.
     */
    class ViewHolder {
        IHWQuestionView questionView;
        TextView indexView;
        View typeLayout;
        TextView typeView;
    }
}
