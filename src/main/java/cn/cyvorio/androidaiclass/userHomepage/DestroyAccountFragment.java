/*
 * Shows the account-deletion warning with the user's round avatar and masked phone, and leads to
 * the SMS verification screen. The action button is enabled, and a click opens
 * DestroyAccountAuthFragment, only when there is a current user with a non-empty mobile number.
 * Otherwise the button stays disabled.
 */
package cn.cyvorio.androidaiclass.userHomepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.utils.Utils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.database.bean.UserItem;

public class DestroyAccountFragment extends UIFragment {

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.fragment_account_destroy, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("注销账号");
        TextView textView = (TextView) view.findViewById(R.id.account);
        TextView actionButton = (TextView) view.findViewById(R.id.action);
        ImageView photoView = (ImageView) view.findViewById(R.id.head_photo);
        UserItem userItem = Utils.getCurrentUser();
        if (userItem != null) {
            ImageFetcher.getInstance().displayWithDisplayer(userItem.headPhoto, new RoundDisplayer(photoView), R.drawable.default_student);
            if (!TextUtils.isEmpty(userItem.mobile)) {
                // Uses the same masking as the verification screen: first three characters, four
                // asterisks, then the rest from index 7, so the mobile must have at least seven
                // characters.
                String maskedPhone = userItem.mobile.substring(0, 3) +
                        "****" + userItem.mobile.substring(7, userItem.mobile.length());
                String text = "将" + maskedPhone + "所绑定的账号注销后\n以下信息将被清空且无法找回";
                textView.setText(text);
                // This is the only path that enables the button, since deletion is verified by a
                // code sent to this number.
                actionButton.setEnabled(true);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the verification screen, which reads the current user again rather
                        // than receiving the number from here.
                        showFragment(BaseUIFragment.newFragment(getActivity(),
                                DestroyAccountAuthFragment.class));
                    }
                });
            } else {
                // Without a mobile number no code can be sent, so deletion stays blocked.
                actionButton.setEnabled(false);
            }
        } else {
            actionButton.setEnabled(false);
        }
    }
}
