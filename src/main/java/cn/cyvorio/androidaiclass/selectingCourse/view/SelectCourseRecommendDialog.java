/*
 * Shows a recommendation image whose size follows the screen width, with a close button and a tap
 * action on the image. createContentView inflates the layout, binds the close button to finish,
 * and sizes the image to the 620 by 696 ratio. setDialogInfo loads the picture and makes a tap
 * either open jumpUrl through the fragment's UIFragmentHelper or show a toast and close. The
 * imageView field is assigned only in createContentView, so that method must run before
 * setDialogInfo.
 */
package cn.cyvorio.androidaiclass.selectingCourse.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;
import cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.RecommendDialogInfo;

import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.live.rtc.dialog.FrameDialog;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

public class SelectCourseRecommendDialog extends FrameDialog {
    private ImageView imageView;
    private ImageView closeButton;

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(getActivityIn()).inflate(R.layout.select_course_recommend_dialog, null);
        imageView = view.findViewById(R.id.image);
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
        // The image spans the screen width minus UIUtils.dip2px(60f), and its height keeps the
        // 620:696 ratio. Multiplying before dividing limits the integer truncation. For example, a
        // width of 900 gives 900 * 696 / 620 = 626400 / 620, which truncates to 1010.
        int contentWidth = UIUtils.getScreenWidth(getActivityIn()) - UIUtils.dip2px(60f);
        int targetHeight = 696;
        int targetWidth = 620;
        int contentHeight = contentWidth * targetHeight / targetWidth;
        RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(contentWidth, contentHeight);

        imageView.setLayoutParams(imageViewLayoutParams);
        return view;
    }

    public void setDialogInfo(RecommendDialogInfo dialogInfo, UIFragment fragment) {
        // A null dialogInfo leaves the image empty and the image tap unbound.
        if (dialogInfo == null) {
            return;
        }
        ImageFetcher.getInstance().display(dialogInfo.pictureUrl, imageView, 0);
        imageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // With an empty jumpUrl, the toast appears only while an activity is attached, and
                // the dialog then closes. With a valid url, the page opens and the dialog is left
                // open.
                if (TextUtils.isEmpty(dialogInfo.jumpUrl)) {
                    if (getActivity() != null) {
                        ToastUtils.showShortToast(getActivity(), "错误的跳转链接");
                    }
                    finish();
                } else {
                    UIFragmentHelper helper = (UIFragmentHelper) fragment.getUIFragmentHelper();
                    helper.openWebUrl(dialogInfo.jumpUrl);
                }
                // The event is logged on every image tap, whichever branch ran.
                BoxLogUtils.logEvent("aizbk693");
            }
        });
    }
}
