/*
 * Binds a time header row in the records list, showing the item's value as text. The divider above
 * it is hidden only for position 0, so the list does not start with a line, and shown for every
 * other header.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.BaseItemInfo;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.CorrectRecordTimeItemInfo;

public class CorrectRecordTimeHolder extends RecyclerView.ViewHolder {
    private TextView timeText;
    private View divider;

    public CorrectRecordTimeHolder(View itemView) {
        super(itemView);
        timeText = (TextView) itemView.findViewById(R.id.orc_record_time);
        divider = itemView.findViewById(R.id.id_divider);

    }

    public void bind(BaseItemInfo item, int position) {
        CorrectRecordTimeItemInfo timeItem = (CorrectRecordTimeItemInfo) item;

        timeText.setText(timeItem.getValue());
        if (position == 0){
            divider.setVisibility(View.GONE);
        }else{
            divider.setVisibility(View.VISIBLE);
        }
    }
}
