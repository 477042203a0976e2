/*
 * Shows a consent screen with agree and decline buttons, both handled by one click handler.
 * Agreeing stores a per-user flag, opens the Chinese OCR guide and closes this screen. Declining
 * only closes it.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.chinese;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.guide.CnOcrGuideFragment;
import cn.cyvorio.androidaiclass.utils.Utils;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;

public class OcrChineseInviteFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {

    @AttachViewId(R.id.id_agree)
    private TextView agreeView;
    @AttachViewId(R.id.id_not_agree)
    private TextView disagreeView;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_ocr_chinese_invite_fragment, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Both buttons share this fragment as their listener, so onClick tells them apart by view
        // id.
        agreeView.setOnClickListener(this);
        disagreeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.id_agree) {
            // The preference key is a fixed prefix plus the current user token, so each user has
            // their own flag. It is written before the guide opens.
            AppPreferences.setBoolValue("ocr_chinese_agree_invite" + Utils.getUserToken(), true);
            showFragment(CnOcrGuideFragment.class, null);
            finish();
        } else if (viewId == R.id.id_not_agree) {
            finish();
        }
    }
}
