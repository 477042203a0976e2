/*
 * A centered dialog that shows two texts from an OnlinePunchInfo. onCreateView builds the view and
 * keeps the text views, onViewCreatedImpl wires the three buttons, and bindPunchInfo fills the
 * texts. The go_punch button clears the activity's fragments and asks the "MainFragment" friend to
 * change to tab 3; the other buttons close the dialog.
 */
package com.example.rapid.arena.freepractice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.bean.OnlinePunchInfo;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class SignInDialog extends FrameDialog {

    private TextView hasPunchedText;
    private TextView punchContinueText;
    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.layout_signin_dialog, null);
        hasPunchedText = view.findViewById(R.id.tv_has_punched);
        punchContinueText = view.findViewById(R.id.punch_continue);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        view.findViewById(R.id.go_punch).setOnClickListener(clickListener);
        view.findViewById(R.id.know).setOnClickListener(clickListener);
        view.findViewById(R.id.iv_close).setOnClickListener(clickListener);
    }

    /**
     * go_punch does not call finish(); it removes all fragments, then sends the tab-change action
     * with tabId 3. The know and close buttons, and any other id, call finish().
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.go_punch) {
                getNavigateActivity().removeAllFragment();
                Bundle bundle = new Bundle();
                bundle.putString("friend_action", "com.cyvorio.rc.action_tab_change");
                bundle.putInt("tabId", 3);
                notifyFriendsDataChange(bundle);

            } else {
                finish();

            }
        }
    };


    /**
     * Must be called after onCreateView, since both text views stay null before it.
     */
    public void bindPunchInfo(OnlinePunchInfo punchInfo){
        hasPunchedText.setText(punchInfo.hasPunchedText);
        punchContinueText.setText(punchInfo.continueText);
    }


    /**
     * Addressee of notifyFriendsDataChange: the tab-change bundle from go_punch goes to
     * "MainFragment".
     */
    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{"MainFragment"};
    };

}
