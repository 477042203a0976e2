/*
 * Runs a scripted two-step demo of homework checking, with no real photo. In step 0 a sample
 * picture, grid and tip are shown. Tapping the shoot button starts a progress animation, rotating
 * status text and a scanning sweep, and parses a bundled JSON result into photoCheckResult. When
 * the sweep's AnimatorSet ends, its listener sets step to 1 and updateStepUi marks the parsed
 * results on the check view. A second tap opens the real ShootFragment and closes the guide. The
 * field step drives both onClick and updateStepUi; animatorSet is created in startCheckAnimation
 * and cancelled in step 1 or on view destruction.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.guide;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.ShootFragment;
import cn.cyvorio.androidaiclass.utils.Utils;
import cn.cyvorio.scanthing.commonFragment.chinese.CnOcrCheckResultDialogFragment;
import cn.cyvorio.scanthing.newalbum.beans.CnPhotoCheckResult;
import cn.cyvorio.scanthing.utils.OcrToastUtils;
import cn.cyvorio.scanthing.widget.ChangeContentTextView;
import cn.cyvorio.scanthing.widget.CnScanCheckView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.library.camera.Grid;
import com.cyvorio.library.camera.GridLinesLayout;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CnOcrGuideFragment extends BaseUIFragment<CommonUIFragmentHelper> implements View.OnClickListener {

    /**
     * Value 0 is before the check and 1 after results are shown. Only the animator end listener
     * moves it to 1.
     */
    private int step = 0;
    private ImageView takeButton, tipView, picView, checkAnimView;
    private LinearLayout bottomProgressLayout;
    private RelativeLayout bottomPanel;
    private LottieAnimationView progressAnimView;
    private ChangeContentTextView contentTextView;
    private GridLinesLayout gridLinesLayout;
    /**
     * Filled from photoResultJson on the step-0 tap. The step-1 UI reads
     * taskDetails.get(0).results from it.
     */
    private CnPhotoCheckResult photoCheckResult;
    private String photoResultJson;
    private CnScanCheckView scanCheckView;
    /**
     * Created fresh in startCheckAnimation. It is only non-null after the first tap, and
     * onDestroyViewImpl resets it to null.
     */
    private AnimatorSet animatorSet;
    private View backView;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_ocr_cn_guide, null);
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        takeButton = view.findViewById(R.id.iv_take);
        picView = view.findViewById(R.id.img_pic);
        bottomProgressLayout = view.findViewById(R.id.id_bottom_progress_ll);
        progressAnimView = view.findViewById(R.id.id_bottom_progress_im);
        bottomPanel = view.findViewById(R.id.rl_bottom_panel);
        checkAnimView = view.findViewById(R.id.id_checking_ani);
        scanCheckView = view.findViewById(R.id.scan_check_view);
        gridLinesLayout = view.findViewById(R.id.grid_lines_layout);
        tipView = view.findViewById(R.id.tv_tip);
        contentTextView = view.findViewById(R.id.id_ani_tv);
        backView = view.findViewById(R.id.iv_back);

        gridLinesLayout.setGridMode(Grid.DRAW_3X3);
        // When a marked point in the check view is tapped, the dialog gets the wrong-result list,
        // the selected index and fixed "0" image and task ids.
        scanCheckView.setOnPointClipListener(new CnScanCheckView.OnPointClipListener() {
            @Override
            public void onPointClip(final ArrayList<CnScanCheckView.WrongResult> wrongResults, int selectIndex) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("OCR_QUESTION_POINT_LIST", wrongResults);
                bundle.putInt("OCR_QUESTION_POINT_LIST_POSITION", selectIndex);
                bundle.putString("img_id", "0");
                bundle.putString("task_id", "0");
                CnOcrCheckResultDialogFragment dialogFragment = CnOcrCheckResultDialogFragment.newInstance(getActivity());
                dialogFragment.setArguments(bundle);
                dialogFragment.setOnReportListener(new CnOcrCheckResultDialogFragment.OnReportListener() {
                    @Override
                    public void onReport(int position) {
                        // Flags the reported entry in the list the check view passed to this
                        // callback.
                        wrongResults.get(position).selected = true;
                    }
                });
                dialogFragment.markReported();
                showFragment(dialogFragment);
            }
        });
        takeButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        // Sets the step-0 layout before any tap.
        updateStepUi();
        //使用方格纸效果最佳哦
        OcrToastUtils.showToast(getContext(), true, true, 0, "使用方格纸效果最佳哦");
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        // The result is stored as raw JSON text and is parsed only when the shoot button is tapped
        // in step 0.
        photoResultJson = "{\"data\": \"wp0HmeOIqBWaGoK/d8erwDAPt+whoJ2WzrzuGPr5qHor9LL9TCqtO8QeYwnQU8tdVe4SSOL41Hsf6o7U1Vz0VppS4O3uq5EhZTlC5RujzB8TnskUP+sDtXeUrLezASVhGO9J5lythO97zWawTPCaXE+iO5pZriAzd6HnwukFCo85MFqeeocyc6hVf42EIYvWHRRs/WS6X+XgbV5pAlp0quDPzqJrcbRC1cwqfpAa7q9OZUbCvrcpp1IfdjST+J8ci8zAxfcs2sfbWmlMI6AN10CC4QB/CMLgqFV/jYQhi9YdFGz9ZLpf5Z2ofL0/sM9h9NxgAxwMouUp+MU9/4J3GKyPHvtytjpeUys7qyEp9sCqc4MLbY5qnFYmWj+FMtgWcamEDFgGHNiRvsECuWhOw6DkRiSqKBmQpY9sN8olkrGBV+Ci/xU2dhV0dkfHHqoO66sSpfeDeIGSXCES8dvB4rymvPuP+Vo6oOA3jwVmW6ZIS7ZEbBDOHEXFq4/7g7mFb+rTcyjreAKdVuMDsv+KG7QxBatKkRUfbUga9jxyEJWoh134S4OUUKc/1FvgEMQWzQvJn7NQLltZqV54HSc2VGSugtrF3rTn6Xt/nVrt5zIeJKga+KVzKyztzNAJ7BA2xh2/yvCYMc2d5T5IVw8Y2eN+rhNtlLC4qnODC22Oapzv1B6kSnCm3ANrl+ETCxLonogq1PZESdbTwRlCM4POmqWPbDfKJZKxgVfgov8VNnanoyDKKCi243pnTHlivV2JAQE4bEAmhSe68Pof82xmKB7zOEhjPbtE4ayVm+CxfAuzYQouVLk3M3/uyiwb2uIYPun6vO5e6WKK9IEl9W9V9565P7NliGN12DlDdEOigXKnP9Rb4BDEFs0LyZ+zUC5bVDcN1BR4r5Y/ObnP3w3Wxn2sgr/p0AKSKzwLS3LL/q8gb92iUrv0aRgd4dkX11yRI2OcURYMfe5NoVMgrrbyT3iAqbw7+Iub8YgakBzXRYfj+h5VPkPQDH4LcqFpRVVcn3OE1kHmYrydJYffzFtHBWROFIwLP5I17wJusk6PNqdo9DdjBs5H9Lg6Z2PEl8I3F6zVwBRYtnP7VttVY3c8jO83hSnC8xe4jffdzZ9FkAhYfU7HWm8/BvA5CcoFMmcSFJQqIMuM63sZVV82Ec5udKPsaTnLKffgpz/UW+AQxBbNC8mfs1AuW1Q3DdQUeK+Wtk1wcrfqt03nXk9EwzedDzxovQASx2J9BFXrtnpH/RwojtTEoMjDtRtqHc5Jw0FBM672so+Aa7NnhWmnypJO9Y3lxdHHn7X5sMaIAks7Ng/j+h5VPkPQDCTzVRMCK3nOn3OE1kHmYrydJYffzFtHBWROFIwLP5I19fdgSBHo9GfibczNFi2Pb0hs7CmNlpXjERDKC0VpzY/uGfzPBMF+5CuSB1JJKOoXlV2UgYekWrdYfU7HWm8/BvsX8x1Pf6bzdQTLouYw8M3heysZt6HyUy+4l4Z/WoQSMEFJd+6Bww/nHG/3qKp4JNWW+39ITCb7888f0SZY+VfPo/Ho+HysEYe7PvTGL5j4+4Z5SveXKtlycZ3u/Qqpa4Ut4ZUfSIB6L3Jme/xp0J/t6ny1Lbm1c9rTxnpH/dYE+Gmf4c+8yg09h+aYVETyMz0dUMFPBLweBPYsE+v/qsEkxoBTu7fZrMjIK1T+0vP2Z4Vpp8qSTvXZmyW7F8HszNvJmPtD8QKXIo+YL12+WzqjWbVjmq49EqWPbDfKJZKxgVfgov8VNnYPRDpTdz+CyMmCKa+WXyX31KBJ2IuGpRJb1YC4/74+i79kpcTp8XSv5R2nJaDygmFAYGQ3nZXoTyZ3n8Dz1thpWH1Ox1pvPwb5tpc5ZoM7/kflWSt6razYAbHVqEqCFXQw2XO3nOGaAqc/1FvgEMQWzQvJn7NQLltZqV54HSc2VJYWaegzr4WGIWpBb76yUj4pcpmvlw+kjfXswzfwLsKRHCL5cIot2fmp8x4JqyBpMITxUHUQKQleUhO0MCU5gQt/7sosG9riGJCkghuyCMZqh0bOKW2ONwUNzuTBmbTdg6NOCF3Qzuwdpz/UW+AQxBbNC8mfs1AuWxEWcR3U63rrvnRtrzp9n0ULUgMPCTG5ua3zi9dH7gZOEZwD3+iHU5v47eiLhSF0OxOEdR+HA7Cv1ovBFXX9JOfkWxq8WchnbKtn5WKmtpFddBIy9Ft+7rPusdfI8olZpcXd55Ou7oPnjQr/gzu+o8AJDD20sp/U4ZBGVPGsC50hnNt26nOBpFMY4/3rDDqPdZxgM5zQoZw7eY2OUWPTGnrWkehxNP+pL69DplQ4zlNjoGBLNNndZtqSwG/f/2LOCMWI0AppLj0E2vhmRVh5/Z362nDdtATK3pJP2AD12QB3jB/S5PIngfTbWmlMI6AN10CC4QB/CMLgCAA5vdxELtSV8iRthWSHC2q+2yW97SCBmbni7UXMr2eVkRpnEcNIZSkCHo4oKu84eu9AIDfrtYwaF1IUvR1974WyhpglVuVH9MzEIweMh3xtSBr2PHIQlRQ8U2LB45YVpz/UW+AQxBbNC8mfs1AuW1Q3DdQUeK+WJVf1gXObPdr/h9v/7AxpVdsPMo1DJtwHXDbM6mDStA4rJ+q7aUlk4K72XKOhDFHJEFGfe6W/HNWEdbQ6fVjqV6tn5WKmtpFdgwa2WMIaJTHusdfI8olZpfOpNWXHackdCahiSFEaV88JDD20sp/U4ZBGVPGsC50hpYLEtbSRTL99SY7twrtvFDX0L4gefddPBvBJQ6Ut9N1ZNi41qmIPAJGlduf8bH+rZgOiu5/3KXIcAQIODJjzQcxqSyULhj2FGwMaZsWcsfQW6nn2f+NvMy+13eWOySulr0s+m/RTzytZPoF56h5bZl3ssIlY9r7a1E7QiEO85qD7bnp7vbljjIKsGOa2N2d2Ye6Ttpl5ipB/7sosG9riGIzzpbRwIya9X0CTjJAc9TGz9SV2ly3y6e/+5nbGHVqTw5ZJUokEtU60FzNJ5JZK42Adx4LPawANgKZqrKQ09hzeLTE+iBjW2vdGqhlX2IjDNNO5GGOwGUhNOk3sjG2AZLDM5XdCYQ+6Z4Vpp8qSTvVNmppUyT5zyvIufUfQDgk8HO31ONUY9CFpHI05dyz2zZ9zhNZB5mK8rMZ37i5vvExYfjMuZgbEKw==\"}";
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.iv_take) {
            if (step == 0) {
                // The Lottie asset and its settings are applied only while getAnimation() returns
                // null, so they are not set up again on a later pass.
                if (progressAnimView.getAnimation() == null) {
                    progressAnimView.setAnimation("ocr/paizhao.json");
                    progressAnimView.setImageAssetsFolder("ocr/images/");
                    progressAnimView.loop(true);
                    progressAnimView.setScale(0.5f);
                }
                progressAnimView.setVisibility(View.VISIBLE);
                progressAnimView.playAnimation();
                contentTextView.setVisibility(View.VISIBLE);
                contentTextView.setContent(
                        new String[]{"照片上传中...", "文字提取中...", "语义分析中...", "智能检查中..."});
                contentTextView.startChange();
                // The shoot button, and below it the back button, are hidden while checking.
                // Together with onKeyDown swallowing BACK, the user cannot leave or tap again
                // until the animation ends.
                takeButton.setVisibility(View.GONE);
                hideTip();
                bottomProgressLayout.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE lets the view take part in layout. Posting
                // startCheckAnimation defers it until after that layout, so getHeight() is
                // measured instead of 0.
                checkAnimView.setVisibility(View.INVISIBLE);

                photoCheckResult = new CnPhotoCheckResult();
                checkAnimView.post(new Runnable() {
                    @Override
                    public void run() {
                        startCheckAnimation();
                    }
                });
                backView.setVisibility(View.GONE);
                // Parsing runs right away, before the posted animation starts, so the result is in
                // place when step 1 is drawn. A JSONException is only printed.
                try {
                    photoCheckResult.parse(new JSONObject(photoResultJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (step == 1) {
                // If the parent is already a ShootFragment, finishing is enough to return to it.
                // Otherwise a ShootFragment with ocr_type 1 is opened first.
                BaseUIFragment fragment = (BaseUIFragment) getParent();
                if (fragment == null || !(fragment instanceof ShootFragment)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ocr_type", 1);
                    showFragment(ShootFragment.class, bundle);
                }
                finish();
            }
        } else if (viewId == R.id.iv_back) {
            finish();
        }

    }

    /**
     * Replays the slide-in animation on every call. The caller sets the tip image afterwards.
     */
    private void showTip() {
        TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(),
                R.anim.ani_ocr_reward_translate);
        tipView.setVisibility(View.VISIBLE);
        tipView.startAnimation(animation);
    }

    private void hideTip() {
        tipView.setVisibility(View.GONE);
        // Clearing the animation stops any slide-in still running, so the view stays hidden.
        tipView.clearAnimation();
    }

    /**
     * Applies the visibility set for the current step. Step 1 also stops the status text, tears
     * down the sweep and records that the guide is finished.
     */
    private void updateStepUi() {
        if (step == 0) {
            contentTextView.setVisibility(View.GONE);
            progressAnimView.setVisibility(View.GONE);
            takeButton.setVisibility(View.VISIBLE);
            picView.setVisibility(View.VISIBLE);
            gridLinesLayout.setVisibility(View.VISIBLE);
            bottomProgressLayout.setVisibility(View.GONE);
            scanCheckView.setVisibility(View.GONE);
            checkAnimView.setVisibility(View.GONE);
            showTip();
            tipView.setImageResource(R.drawable.ic_cn_ocr_guide_tip_1);
        } else if (step == 1) {
            contentTextView.setVisibility(View.GONE);
            contentTextView.stopChange();
            progressAnimView.clearAnimation();
            progressAnimView.setVisibility(View.GONE);
            takeButton.setVisibility(View.VISIBLE);
            takeButton.setImageResource(R.drawable.ic_chinese_guide_shoot);
            picView.setVisibility(View.GONE);
            checkAnimView.setVisibility(View.GONE);
            // Listeners are removed before cancel() because cancelling an Animator fires
            // onAnimationEnd, which would call updateStepUi again.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            picView.setVisibility(View.GONE);
            gridLinesLayout.setVisibility(View.GONE);
            bottomProgressLayout.setVisibility(View.GONE);
            scanCheckView.setVisibility(View.VISIBLE);
            // Needs the parse to have produced at least one task detail; the first one's results
            // are drawn over the guide image.
            scanCheckView.loadResourceImage(R.drawable.ic_cn_ocr_guide, photoCheckResult.taskDetails.get(0).results);
            showWrongCharTip();
            showTip();
            tipView.setImageResource(R.drawable.ic_cn_ocr_guide_tip_2);
            // Per-user flag, keyed with the user token like the invite flag, written once the
            // results screen is reached.
            AppPreferences.setBoolValue("finish_cn_ocr_guide" + Utils.getUserToken(), true);
        }
    }

    /**
     * Runs three animators together: a 1000 ms fade-in, a 2500 ms linear slide and a 340 ms
     * fade-out delayed by 2500 ms, for about 2840 ms in total. For example, with screen height
     * 1920, view height 100, bottom panel 300 and title bar 150, the view slides from -100 to
     * 1920-100-300-150 = 1370.
     */
    private void startCheckAnimation() {
        animatorSet = new AnimatorSet();
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(checkAnimView, "alpha", 0, 1).setDuration(1000);
        float fromY = -checkAnimView.getHeight();
        float toY = getResources().getDisplayMetrics().heightPixels -
                checkAnimView.getHeight() - bottomPanel.getHeight() -
                getUIFragmentHelper().getTitleBarHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(checkAnimView, "translationY", fromY, toY).setDuration(2500);
        animator.setInterpolator(new LinearInterpolator());
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(checkAnimView, "alpha", 1, 0);
        hideAnimator.setStartDelay(2500);
        hideAnimator.setDuration(340);
        animatorSet.playTogether(showAnimator, animator, hideAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The end listener is the only place the demo moves to step 1.
                step = 1;
                updateStepUi();
            }
        });
        // Made visible just before start. The fade-in begins at alpha 0, so it does not flash in
        // at full opacity.
        checkAnimView.setVisibility(View.VISIBLE);
        animatorSet.start();
    }

    /**
     * BACK is always consumed, so the guide can only be left through the back button or the step-1
     * shoot button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a hint with an inline image. The ImageGetter parses the img src as an integer
     * resource id, and parseInt throws NumberFormatException on non-numeric text. Bounds widen the
     * drawable by 10 px and start 5 px above the top; a 40x40 icon gets (0,-5,50,45).
     */
    private void showWrongCharTip() {
        Spanned spanned = Html.fromHtml("点击<img src='2131232344'/>查看错别字详情", new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id =Integer.parseInt(source);
                Drawable drawable = getResources().getDrawable(id);
                drawable.setBounds(0, -5, drawable.getIntrinsicWidth() + 5 + 5,
                        drawable.getIntrinsicHeight() + 5);
                return drawable;
            }
        }, null);

        OcrToastUtils.showText(getContext(), spanned);

    }

    /**
     * The running sweep is cancelled after its listeners are removed, so the end callback cannot
     * run updateStepUi on a destroyed view. The text changer is stopped and released.
     */
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        animatorSet = null;
        if (tipView != null) {
            tipView.clearAnimation();
        }
        if (contentTextView != null) {
            contentTextView.stopChange();
            contentTextView = null;
        }
    }
}
