/*
 * Binds one correction-record row: a wrong-answer summary, a rounded thumbnail, and a selection
 * tick shown only in selection mode. bindItem sizes the content container to the width passed in
 * and fills the views from the item's CorrectRecordInfo value. It also wires the row click to
 * report the position given at bind time. updateSelection refreshes only the tick when the
 * selection mode or state changes, without a full rebind.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.OnItemClickListener;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.RatioImageView;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.BaseItemInfo;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.OnlineOcrCorrectRecordInfo;

import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.StringUtils;

public class CorrectRecordHolder extends RecyclerView.ViewHolder {
    View rootView;
    TextView summaryText;
    RatioImageView thumbImage;
    ImageView selectIcon;

    protected OnItemClickListener clickListener;
    private boolean selectMode = false;
    View contentHolder;
    public CorrectRecordHolder(View itemView, boolean recyleView) {
        super(itemView);
        this.rootView = itemView;
        summaryText = (TextView) itemView.findViewById(R.id.ocr_record_text);
        thumbImage = (RatioImageView) itemView.findViewById(R.id.ocr_record_image);
        selectIcon = (ImageView) itemView.findViewById(R.id.ocr_record_select);
        contentHolder =  itemView.findViewById(R.id.id_holder);
    }

    /**
     * When noSelect is true the select icon is shown, reflecting info.selected. item.getValue()
     * must hold a CorrectRecordInfo, or the cast fails.
     */
    public void bindItem(final BaseItemInfo item, boolean noSelect, final int position, int width) {
        // Fresh params on every bind; the given width overrides MATCH_PARENT.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = width;
        contentHolder.setLayoutParams(params);
        selectMode = noSelect;
        OnlineOcrCorrectRecordInfo.CorrectRecordInfo info = (OnlineOcrCorrectRecordInfo.CorrectRecordInfo) item.getValue();

        // Only the first detail is summarised. With no details the summary text is cleared.
        if (null != info.details && info.details.size() > 0) {
            // Example: wrongCount 3 of totalQuestionCount 10 renders "3/10" with the 3 in red,
            // followed by the wrong-question label; zero wrong shows the all-correct text with the
            // total.
            if (info.details.get(0).wrongCount > 0) {
                String str = "<font color=\"#e65448\">" +
                        info.details.get(0).wrongCount + "</font>/" + info.details.get(0).totalQuestionCount + "道错题";
                StringUtils.setHtmlText(summaryText, str);
            } else {
                summaryText.setText("全对 (共" + info.details.get(0).totalQuestionCount + "道)");
            }
        } else {
            summaryText.setText("");
        }
        // The default record drawable is passed along with the URL, and corners are rounded by 5
        // dp.
        ImageFetcher.getInstance().displayWithDisplayer(info.miniPicUrl, new RoundedBitmapDisplayer(thumbImage, UIUtils.dip2px(5f)), R.drawable.orc_corret_record_default);

        // The position is fixed at bind time, while clickListener is read at click time, so a
        // listener set after binding still receives clicks.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != clickListener) {
                    clickListener.onItemClick(view, position);
                }
            }
        });

        if (noSelect) {
            selectIcon.setVisibility(View.VISIBLE);
            if (info.selected) {
                selectIcon.setImageResource(R.drawable.correct_record_selected);
            } else {
                selectIcon.setImageResource(R.drawable.correct_record_select);
            }
        } else {
            selectIcon.setVisibility(View.GONE);
        }


    }

    /**
     * With a null item nothing visible changes, though selectMode is still updated.
     */
    public void updateSelection(OnlineOcrCorrectRecordInfo.CorrectRecordInfo item, boolean isSelected) {
        selectMode = isSelected;
        if (null != item) {
            if (isSelected) {
                selectIcon.setVisibility(View.VISIBLE);
                if (item.selected) {
                    selectIcon.setImageResource(R.drawable.correct_record_selected);
                } else {
                    selectIcon.setImageResource(R.drawable.correct_record_select);
                }
            } else {
                selectIcon.setVisibility(View.GONE);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener lis) {
        this.clickListener = lis;
    }
}
