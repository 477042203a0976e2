/*
 * Binds wrong-question items to rows of a list, using one row layout for item type 0, which every
 * QuestionItem reports. Each row compares its item with the previous item in the data. A date
 * header is shown for the first row and wherever the day changes, and it is hidden when the day
 * repeats, so rows group by day only when equal days sit next to each other in the data. In edit
 * mode each row shows a question selector and each visible header shows a day selector. Clicks go
 * to the listener, which decides the new selection.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.adapter;

import android.view.View;
import android.view.ViewGroup;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.OnlineWrongQuestionListInfo;
import cn.cyvorio.androidaiclass.utils.DateUtils;
import cn.cyvorio.scanthing.utils.ViewUtil;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseMultiItemQuickAdapter;

import java.util.List;

/***
 * 错题本adapter
 */
public class WrongQuestionBookAdapter extends BaseMultiItemQuickAdapter<OnlineWrongQuestionListInfo.QuestionItem, WrongQuestionBookItemHolder> {

    /**
     * Reports a tap on a day header's selector with the day's full date text and its current
     * selected flag. Reports a tap on a question's selector with that date, the question id and
     * the row's position.
     */
    public interface OnItemClickQuestionListener{
        void onTimeSelected(String time, boolean selected);
        void onQuestionSelected(String time, int wrongQuestionId, int position);
    }

    private boolean isCompile = false;//当前是否处于编辑状态

    public WrongQuestionBookAdapter(List<OnlineWrongQuestionListInfo.QuestionItem> data) {
        super(data);
        addItemType(0, R.layout.view_wrong_question_item);
    }

    /**
     * Only stores the flag; rows already bound keep their old look until they are bound again.
     */
    public void setCompile(boolean compile){
        isCompile = compile;
    }

    public boolean getCompile(){
        return isCompile;
    }

    public void setOnItemClickQuestionListener(OnItemClickQuestionListener listener ){
        mOnItemClickQuestionListener = listener;
    }
    private OnItemClickQuestionListener mOnItemClickQuestionListener;
    @Override
    protected void convert(WrongQuestionBookItemHolder helper, OnlineWrongQuestionListInfo.QuestionItem item) {
        switch (item.getItemType()){

            case 0:
                // The first row has no previous item, which setData treats as the start of a new
                // day.
                if(helper.getLayoutPosition()==0){
                    setData(helper,item,null,helper.getLayoutPosition());
                }else{
                    setData(helper,item,mData.get(helper.getLayoutPosition() -1),helper.getLayoutPosition());
                }
                break;
        }
    }


    private void setData(WrongQuestionBookItemHolder holder, final OnlineWrongQuestionListInfo.QuestionItem item, OnlineWrongQuestionListInfo.QuestionItem item2, final int layoutPosition){
        LogUtil.debug("dev_tag", " layoutPosition:" + layoutPosition + "   getAdapterPosition:" + holder.getAdapterPosition() + "  getLayoutPosition:" + holder.getLayoutPosition());
        //图片参数
        int width = 500;
        ViewGroup.LayoutParams params = holder.mViewQuestion.getLayoutParams();
        // The picture takes 500 of 750 units of screen width, so on a screen 1080 pixels wide it
        // is 720 pixels wide.
        params.width = (int) (ViewUtil.screenWidth / 750f * width);
        holder.mViewQuestion.setLayoutParams(params);
        //图片
        ImageFetcher.getInstance().display(item.imageUrl,holder.mViewQuestion,0);
        // The first row shows the date without connecting lines. A row on the same day as the one
        // above hides the header. A row on a new day shows the date with both lines.
        if (item2 == null) {
            holder.mViewLine1.setVisibility(View.GONE);
            holder.mViewLine2.setVisibility(View.GONE);
            holder.mViewTimeParent.setVisibility(View.VISIBLE);
            holder.mViewTime.setText(DateUtils.formatDateWithWeekday(item.addTime)) ;
        } else {
            if (DateUtils.isSameDayInMillis(item.addTime, item2.addTime)) {
                holder.mViewLine1.setVisibility(View.GONE);
                holder.mViewLine2.setVisibility(View.GONE);
                holder.mViewTimeParent.setVisibility(View.GONE);
            } else {
                holder.mViewLine1.setVisibility(View.VISIBLE);
                holder.mViewLine2.setVisibility(View.VISIBLE);
                holder.mViewTimeParent.setVisibility(View.VISIBLE);
                holder.mViewTime.setText(DateUtils.formatDateWithWeekday(item.addTime)) ;
            }
        }

        // Only the last row in the data shows the bottom line.
        if (holder.getAdapterPosition() == this.getData().size() -1) {
            holder.mViewLineBottom.setVisibility(View.VISIBLE);
        } else {
            holder.mViewLineBottom.setVisibility(View.GONE);
        }

        if (isCompile) {
            // The day selector is offered only on rows whose header is shown, which are the first
            // row of each day.
            if (holder.mViewTimeParent.getVisibility() == View.VISIBLE) {
                holder.mViewSelectTime.setVisibility(View.VISIBLE);
                holder.mViewSelectTime.setSelected(item.timeSelected);
                holder.mViewSelectTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickQuestionListener != null) {
                            // Sends the selected flag as it was at bind time; this adapter does
                            // not change the flag itself.
                            mOnItemClickQuestionListener.onTimeSelected(DateUtils.formatFullDate(item.addTime),item.timeSelected);
                        }
                    }
                });
            }
            holder.mViewSelectIcon.setVisibility(View.VISIBLE);
            holder.mViewSelectIcon.setSelected(item.selected);
            holder.mViewSelectIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnItemClickQuestionListener != null) {
                        // layoutPosition is the position captured when the row was bound, not read
                        // again at click time.
                        mOnItemClickQuestionListener.onQuestionSelected(DateUtils.formatFullDate(item.addTime),item.wrongQuestionId, layoutPosition);
                    }
                }
            });
        } else {
            holder.mViewSelectTime.setVisibility(View.GONE);
            holder.mViewSelectIcon.setVisibility(View.GONE);
        }
        // Marked not recyclable, so RecyclerView does not reuse this holder for other items.
        holder.setIsRecyclable(false);
    }

}
