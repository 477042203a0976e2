/*
 * Looks up the views of one wrong-question row once and keeps them, so the adapter can set them
 * directly through the public fields on each bind.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.widgets.CornerImageView;

import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

public class WrongQuestionBookItemHolder extends BaseViewHolder {

    /**
     * The two lines that the adapter shows or hides together with a new day's header.
     */
    public View mViewLine1;
    public View mViewLine2;
    public View mViewLineBottom;

    public View mViewTimeParent;
    public TextView mViewTime;
    public CornerImageView mViewQuestion;

    public ImageView mViewSelectTime;
    public ImageView mViewSelectIcon;


    public WrongQuestionBookItemHolder(View itemView) {
        super(itemView);
        mViewLine1 = itemView.findViewById(R.id.view_line_1) ;
        mViewLine2 = itemView.findViewById(R.id.view_line_2) ;
        mViewLineBottom = itemView.findViewById(R.id.view_line_bottom);

        mViewTimeParent = itemView.findViewById(R.id.time_parent);
        mViewTime = (TextView) itemView.findViewById(R.id.tv_time) ;
        mViewQuestion = (CornerImageView) itemView.findViewById(R.id.iv_question) ;

        mViewSelectIcon = (ImageView) itemView.findViewById(R.id.iv_selsect_icon) ;
        mViewSelectTime = (ImageView) itemView.findViewById(R.id.iv_selsect_time) ;

        // Storing the holder as the item view's tag lets code that holds only the view get back to
        // its holder.
        itemView.setTag(this) ;
    }
}
