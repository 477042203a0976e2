/*
 * Shows a general-purpose dialog with an icon, a title, a subtitle, an OK button and an optional
 * PK card with a count. The views are found in onCreateView, so the setters work only after the
 * view has been created. By default OK dismisses the dialog, until setOkListener replaces that
 * action.
 */
package com.cyvorio.exercise.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ExercisePkBaseDialog extends FrameDialog {
    private ImageView pkCard, iconView;
    private TextView pkNum, titleView, subTitleView;
    private Button okButton;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.exercise_pk_base_dialog, null);
        pkCard = (ImageView) view.findViewById(R.id.pk_card);
        pkNum = (TextView) view.findViewById(R.id.pk_num);

        okButton = (Button) view.findViewById(R.id.btn_ok);
        iconView = (ImageView) view.findViewById(R.id.icon);
        titleView = (TextView) view.findViewById(R.id.title);
        subTitleView = (TextView) view.findViewById(R.id.sub_title);

        // This default dismiss action stays in place until setOkListener overwrites it.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Only hides the card and count; passing true does not show them again if they were hidden
     * earlier.
     */
    public void setPkInfoVisible(boolean flag) {
        if (!flag) {
            pkCard.setVisibility(View.GONE);
            pkNum.setVisibility(View.GONE);
        }
    }

    public void setContent(int iconResId, String title, String subTitle, String okTxt) {
        iconView.setImageResource(iconResId);
        titleView.setText(title);
        // An empty or null subtitle hides its view, and the text is still assigned afterwards.
        if(TextUtils.isEmpty(subTitle)){
            subTitleView.setVisibility(View.GONE);
        }
        subTitleView.setText(subTitle);
        okButton.setText(okTxt);
    }

    /**
     * Replaces the default dismiss action, so the new listener must dismiss the dialog itself if
     * it should close.
     */
    public void setOkListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }


}
