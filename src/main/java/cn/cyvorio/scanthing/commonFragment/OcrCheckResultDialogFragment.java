/*
 * Shows a paged dialog of OCR-checked question points and lets the user add or remove the current
 * point from the wrong-question book, or re-judge it or send feedback on it. onCreateImpl reads
 * the point list, start page and mode flags from the arguments, and initViews builds the pager,
 * wires its listeners and slides it up into place. Each page change stores currentIndex and
 * refreshes both buttons from that page's point. Adding first uploads the point image and then
 * sends request 1001 with the returned URL, while removing sends request 1002 directly; onProcess
 * builds each post and onGet writes the new state back into pointInfos. Changes and closing are
 * reported through OnKeyEventListener, and onDestroyImpl releases the upload service and clears
 * the cached wrong-question files and bitmaps.
 */
package cn.cyvorio.scanthing.commonFragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.viewpager.widget.ViewPager;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.bean.Point;
import cn.cyvorio.scanthing.dialog.OcrFinishDialog;
import cn.cyvorio.scanthing.dialog.OcrNewCommonDialog;
import cn.cyvorio.scanthing.net.OcrOnlineServices;
import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;
import cn.cyvorio.scanthing.utils.BitmapCacheUtils;
import cn.cyvorio.scanthing.utils.OcrDialogUtils;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.config.FrameworkConfig;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.upload.AliUploadServiceImpl;
import com.cyvorio.base.service.upload.QNUploadServiceImpl;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.library.upload.UploadBackUpService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for both bottom buttons; the commute button's listener is detached
 * and reattached by updateCommuteButton.
 */
public class OcrCheckResultDialogFragment extends FrameDialog implements View.OnClickListener {

    public static final String logTag = OcrCheckResultDialogFragment.class.getSimpleName();
    private OcrCheckResultViewPager viewPager;
    private TextView positionText;
    private TextView addGroupButton;
    private TextView commuteButton;
    private OcrCheckResultPagerAdapter pagerAdapter;
    /**
     * Start page taken from the arguments; it stays fixed while currentIndex follows the page the
     * user is on.
     */
    private int currentPosition;
    private ArrayList<OcrCheckResultPointInfo> pointInfos;
    private View bgView;
    private ObjectAnimator translationAnimator;
    /**
     * Index of the page now shown, written in onPageSelected; every button action and the confirm
     * dialog read the point at this index.
     */
    private int currentIndex;
    private boolean isExample;
    private View tipView;
    private int comeFrom;
    private OnKeyEventListener keyEventListener;
    private boolean hideAddGroup;// 添加/移除错题本隐藏
    private IOcrCheckViewPagerListener viewPagerListener;

    public void setOnKeyEventListener(OnKeyEventListener onKeyEventListener) {
        keyEventListener = onKeyEventListener;
    }

    /**
     * Host callbacks that keep the caller's copy of the points in step with edits made in this
     * dialog.
     */
    public interface OnKeyEventListener {

        // 点位编辑更新
        void onPointUpdated(Point point, int pos, boolean hideAddGroup);

        /**
         * correctCount is 1 after a successful add and 0 after a removal, and newPosition is the
         * index of the page that was changed.
         */
        void onCorrectStatusChanged(int correctCount, int newPosition);

        void onClose();
    }

    /**
     * Created in onCreateImpl and released and nulled in onDestroyImpl; uploadImageAndLoad does
     * nothing while it is null.
     */
    private UploadBackUpService uploadService;

    /**
     * Builds the dialog with bottom animation and outside-touch cancel turned off; the caller must
     * attach the argument bundle that onCreateImpl reads.
     */
    public static OcrCheckResultDialogFragment newInstance(Activity activity) {
        OcrCheckResultDialogFragment fragment = (OcrCheckResultDialogFragment) FrameDialog.create(activity, OcrCheckResultDialogFragment.class, 0, 0,
                DialogFragment.AnimStyle.STYLE_DROP);
        fragment.setAlign(12);
        fragment.setAnimationType(AnimType.ANIM_NONE);
        fragment.setAnimStyle(DialogFragment.AnimStyle.STYLE_BOTTOM);
        fragment.setCanceledOnTouchOutside(false);
        return fragment;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        // Backs the upload with both upload services fetched by their system-service names from
        // the hosting activity.
        uploadService = new UploadBackUpService(1,
                ((QNUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_qiniu")), ((AliUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_aliyun")));
        if (getArguments() != null) {
            isExample = getArguments().getBoolean("params_example");
            hideAddGroup = getArguments().getBoolean("params_bufm");
            // The list is shared with the pager adapter, so state changes written here
            // (inWrongQuestion, wrong, checked, feedback) are the same objects the pages display.
            pointInfos = (ArrayList<OcrCheckResultPointInfo>) getArguments().getSerializable("OCR_QUESTION_POINT_LIST");
            currentPosition = getArguments().getInt("OCR_QUESTION_POINT_LIST_POSITION");
            comeFrom = getArguments().getInt("fragment_come_from", 0);
            feedbackMode = getArguments().getBoolean("feed_back_or_change");
            imgId = getArguments().getString("img_id");
            homeworkId = getArguments().getString("homework_id");
        }
        // Falls back to an empty list so that the later size checks and the adapter never see
        // null.
        if (pointInfos == null) {
            pointInfos = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.fragment_ocr_check_result_dialog, null);
    }

    /**
     * The two resting vertical offsets of the pager, in pixels, computed once in initViews and
     * handed to the view pager.
     */
    private int translationTop;
    private int translationBottom;

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getRootView().setBackgroundResource(R.color.color_black_10);
        initViews(view);
        // Runs after initViews so that the buttons reflect the point at the start page.
        updateSelectedState();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (uploadService != null) {
            uploadService.release();
            uploadService = null;
        }
        // The animator is cancelled and cleared only while it is running; a finished animator is
        // left referenced.
        if (translationAnimator != null && translationAnimator.isRunning()) {
            translationAnimator.cancel();
            translationAnimator = null;
        }
        // Deletes the wrongCache folder under the app root and empties the shared bitmap cache
        // each time the dialog is destroyed.
        FileUtils.deleteFile(FrameworkConfig.getConfig().getAppRootDir() + "/wrongCache");
        BitmapCacheUtils.getInstance().clearCache();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes through finish so that the host also receives onClose.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // onClose is posted to the UI thread handler, so it runs after super.finish() has returned
        // rather than before it.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (keyEventListener != null) {
                    keyEventListener.onClose();
                }
            }
        });
        super.finish();
    }

    @Override
    protected void initAllViews() {
        super.initAllViews();
        mRootView.setBackgroundColor(getResources().getColor(R.color.color_black_70));
    }

    @Override
    public BaseObject onProcess(int id, int what, Object... params) {

        // Both requests act on the page index passed in params, which is the page that was tapped.
        // For a point with x 0.1, y 0.2, width 0.5 and height 0.1, an add sends
        // point "[0.1,0.2,0.5,0.1]". A removal sends points "[\"[0.1,0.2,0.5,0.1]\"]", imgIds
        // "[\"<imgId>\"]" and isAll 0.
        if (id == 1001) {
            // 添加错题本
            String imgUrl = (String) params[0];
            // For 1001 the params are the uploaded image URL and then the page index, in the order
            // uploadImageAndLoad passes them to loadData.
            int index = (Integer) params[1];
            String addWrongQuestionUrl = OcrOnlineServices.getAddWrongQuestionUrl();
            try {
                JSONObject jsonObject = OcrOnlineServices.getDeviceInfoJson();
                JSONArray pointArray = new JSONArray();
                pointArray.put(pointInfos.get(index).point.x);
                pointArray.put(pointInfos.get(index).point.y);
                pointArray.put(pointInfos.get(index).point.width);
                pointArray.put(pointInfos.get(index).point.height);

                jsonObject.put("imgId", imgId);
                jsonObject.put("point", pointArray.toString());
                jsonObject.put("imgUrl", imgUrl);

                return new DataAcquirer<BaseObject>().post(addWrongQuestionUrl, jsonObject.toString(), new BaseObject());
            } catch (Exception e) {
                // If building the JSON body fails, the same URL is still posted, but with an empty
                // body.
                return new DataAcquirer<BaseObject>().post(addWrongQuestionUrl, "", new BaseObject());
            }
        } else if (id == 1002) {
            // 移除错题本
            String delWrongQuestionUrl = OcrOnlineServices.getDelWrongQuestionUrl();
            // For 1002 the only param is the page index, which was currentIndex when the button
            // was tapped.
            int index = (Integer) params[0];
            try {
                JSONObject jsonObject = OcrOnlineServices.getDeviceInfoJson();
                JSONArray pointArray = new JSONArray();
                JSONArray innerNewArray = new JSONArray();
                innerNewArray.put(pointInfos.get(index).point.x);
                innerNewArray.put(pointInfos.get(index).point.y);
                innerNewArray.put(pointInfos.get(index).point.width);
                innerNewArray.put(pointInfos.get(index).point.height);
                // The coordinate array is turned into a string before it goes into the outer
                // array, so points becomes an array of strings rather than an array of arrays.
                pointArray.put(innerNewArray.toString());
                JSONArray imgIdsArray = new JSONArray();
                imgIdsArray.put(imgId);
                jsonObject.put("imgIds", imgIdsArray.toString());
                jsonObject.put("points", pointArray.toString());
                jsonObject.put("isAll", 0);

                return new DataAcquirer<BaseObject>().post(delWrongQuestionUrl, jsonObject.toString(), new BaseObject());
            } catch (Exception e) {
                return new DataAcquirer<BaseObject>().post(delWrongQuestionUrl, "", new BaseObject());
            }
        }
        // Request ids other than 1001 and 1002 go to the base class.
        return super.onProcess(id, what, params);
    }

    @Override
    public void onGet(int id, int what, BaseObject baseObject, Object... params) {
        super.onGet(id, what, baseObject, params);
        if (id == 1001) {
            // 添加错题本
            int index = (Integer) params[1];
            ToastUtils.showShortToast(getContext(), "已添加到错题本");
            // The user may have paged away while the upload or request was in flight, so the
            // button changes only if the changed page is still shown; the point's state is updated
            // either way.
            if (index == currentIndex) {
                updateAddGroupButton(true);
            }
            pointInfos.get(index).point.inWrongQuestion = 1;
            if (keyEventListener != null) {
                keyEventListener.onCorrectStatusChanged(1, index);
            }
        } else if (id == 1002) {
            // 移除错题本
            int index = (Integer) params[0];
            ToastUtils.showShortToast(getContext(), "已从错题本中移除");
            // Same rule as the add path: the button follows only when the removed page is still
            // current, and inWrongQuestion is cleared regardless.
            if (index == currentIndex) {
                updateAddGroupButton(false);
            }
            pointInfos.get(index).point.inWrongQuestion = 0;
            if (keyEventListener != null) {
                keyEventListener.onCorrectStatusChanged(0, index);
            }
        }
    }

    @Override
    public String[] getFriendIds(Bundle arguments) {
        return new String[]{"CorrectRecordListFragment"};
    }

    @Override
    public void onFail(int id, int what, BaseObject baseObject, Object... params) {
        // Only delegates to the base class, so on failure neither inWrongQuestion nor the button
        // changes here.
        super.onFail(id, what, baseObject, params);
    }

    @Override
    public void onClick(View v) {
        // The commute button is either feedback or self re-judging, depending on feedbackMode read
        // from the arguments.
        if (v.getId() == R.id.tv_commute) {
            //点击的改判选框
            if (pointInfos.size() <= currentIndex) {
                return;
            }
            OcrCheckResultPointInfo item = pointInfos.get(currentIndex);
            if (null == item) {
                return;
            }
            // In feedback mode the point is sent to the feedback page as a JSON string, e.g.
            // "[0.1,0.2,0.5,0.1]", along with img_id and homework_id.
            if (feedbackMode) {
                //跳转到反馈页面
                Bundle bundle = new Bundle();
                bundle.putString("img_id", imgId);
                bundle.putString("homework_id", homeworkId);
                if (pointInfos != null && pointInfos.get(currentIndex).point != null) {
                    JSONArray pointArray = new JSONArray();
                    try {
                        pointArray.put(pointInfos.get(currentIndex).point.x);
                        pointArray.put(pointInfos.get(currentIndex).point.y);
                        pointArray.put(pointInfos.get(currentIndex).point.width);
                        pointArray.put(pointInfos.get(currentIndex).point.height);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    bundle.putString("point_str", pointArray.toString());
                }
                EnOcrFeedbackFragment enOcrFeedbackFragment = newFragment(getContext(), EnOcrFeedbackFragment.class);
                enOcrFeedbackFragment.setArguments(bundle);
                enOcrFeedbackFragment.setOnFinishListener(new EnOcrFeedbackFragment.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        //弹出一个提示
                        showFeedbackDialog();
                        pointInfos.get(currentIndex).point.feedback = 1;
                        // Passing true locks the button as done and removes its click listener, so
                        // the same point can't be sent twice.
                        updateCommuteButton(Boolean.valueOf(pointInfos.get(currentIndex).point.feedback == 1));
                        if (null != keyEventListener) {
                            keyEventListener.onPointUpdated(pointInfos.get(currentIndex).point, currentIndex, hideAddGroup);
                        }
                    }
                });
                showFragment(enOcrFeedbackFragment);

            } else {
                // Logs the tap with comeFrom as the function value, then asks for confirmation
                // before anything changes.
                HashMap<String, String> params = new HashMap<>();
                params.put("function", comeFrom + "");
                BoxLogUtils.logEvent("600389", params, false);
                //自行改判
                showChangeConfirmDialog();
            }
        } else if (v.getId() == R.id.tv_add_group) {
            //点击了添加到错题本
            if (pointInfos.size() <= currentIndex) {
                return;
            }
            OcrCheckResultPointInfo item = pointInfos.get(currentIndex);
            // Example mode only toggles inWrongQuestion and the button locally, with no upload and
            // no request.
            if (isExample) {
                if (item.point.inWrongQuestion == 1) {
                    ToastUtils.showShortToast(getContext(), "已从错题本中移除");
                    updateAddGroupButton(false);
                    pointInfos.get(currentIndex).point.inWrongQuestion = 0;
                } else {
                    ToastUtils.showShortToast(getContext(), "已添加到错题本");
                    updateAddGroupButton(true);
                    pointInfos.get(currentIndex).point.inWrongQuestion = 1;
                }
                return;
            }
            if (null == item) {
                return;
            }
            // Removal needs only the point and image id, so it posts at once; adding needs an
            // image URL, so the image is uploaded first.
            if (item.point.inWrongQuestion == 1) {
                //移除错题本
                loadData(1002, 2, currentIndex);
            } else {
                //添加错题本
                uploadImageAndLoad();
            }
        }
    }

    private void initViews(View rootView) {
        tipView = rootView.findViewById(R.id.id_change_tip);
        viewPager = (OcrCheckResultViewPager) rootView.findViewById(R.id.viewpager_ocr_check_result);
        positionText = (TextView) rootView.findViewById(R.id.tv_ocr_result_position);
        addGroupButton = (TextView) rootView.findViewById(R.id.tv_add_group);
        addGroupButton.setOnClickListener(this);
        commuteButton = (TextView) rootView.findViewById(R.id.tv_commute);
        commuteButton.setOnClickListener(this);
        bgView = rootView.findViewById(R.id.id_view_bg);
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackgroundClicked();
            }
        });
        // Keeps up to three pages on each side alive, so nearby pages keep their fragment state
        // while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        int windowHeight = UIUtils.getWindowHeight(getActivity());
        translationTop = UIUtils.dip2px(getActivity(), 50);
        // For example, a 2000 px window at density 3 gives translationTop 150 px (50dp) and
        // translationBottom 2000 − 1140 = 860 px (380dp).
        translationBottom = windowHeight - UIUtils.dip2px(getContext(), 380);
        viewPager.setWindowHeight(windowHeight);
        viewPager.setTranslationTop(translationTop);
        viewPager.setTranslationBottom(translationBottom);
        pagerAdapter = new OcrCheckResultPagerAdapter(getChildFragmentManager(), getActivity(), pointInfos);
        if (feedbackMode) {
            addGroupButton.setVisibility(View.GONE);
            commuteButton.setText("反馈");
        } else {
            if (hideAddGroup) {
                addGroupButton.setVisibility(View.GONE);
            } else {
                addGroupButton.setVisibility(View.VISIBLE);
            }
            commuteButton.setText("改判");
        }

        viewPagerListener = new IOcrCheckViewPagerListener() {
            @Override
            public void onPageChanged() {
                // Despite the names, onPageChanged calls animateToTop with the lower offset and
                // onRefresh calls animateToBottom with the upper one; the pager's own code decides
                // where each one ends.
                viewPager.animateToTop(translationBottom);
            }

            @Override
            public void onRefresh() {
                viewPager.animateToBottom(translationTop);
            }

            @Override
            public void onPageSelected(int pos, boolean isSelected) {
                if (pagerAdapter != null) {
                    pagerAdapter.onPageSelected(pos, isSelected);
                    // Only a selection event for the start page changes canScrollToTop here; for
                    // other pages this is set in onPageSelected of the page-change listener below.
                    if (pos == currentPosition) {
                        viewPager.setCanScrollToTop(isSelected);
                    }
                }

            }

            @Override
            public Statue getStatue() {
                if (pagerAdapter != null) {
                    return pagerAdapter.getStatue();
                }
                // With no adapter yet, the state is reported as BOTTOM.
                return Statue.BOTTOM;
            }
        };
        pagerAdapter.setListeners(viewPagerListener, new OcrQuestionSingleResultFragment.OCRClickIconListener() {

            @Override
            public void onIconClick() {
                String manufacturer = Build.MANUFACTURER;
                LogUtil.debug(logTag, "jumpPermissionPage --- name : " + manufacturer + " Build.VERSION.SDK_INT" + Build.VERSION.SDK_INT);
                Log.d(logTag, "  mOcrCheckViewPagerListener.getScrollStatue():" + viewPagerListener.getStatue());
                if (viewPagerListener.getStatue() == IOcrCheckViewPagerListener.Statue.TOP) {
                    // In TOP state the pager is refreshed unless the device is HUAWEI or Xiaomi on
                    // API 28 or later. For example, Xiaomi on API 27 refreshes, while HUAWEI on
                    // API 29 does nothing.
                    if (!(manufacturer.equals("HUAWEI") || manufacturer.equals("Xiaomi")) || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        viewPagerListener.onRefresh();
                        Log.d(logTag, "  scrollToBottom ");
                    }
                } else {
                    // In any state other than TOP, the icon tap calls onPageChanged.
                    viewPagerListener.onPageChanged();
                    Log.d(logTag, "  scrollToTop ");
                }
            }
        });
        // The adapter itself serves as the pager's listener, so the pager and its pages share one
        // state source.
        viewPager.setOcrCheckViewPagerListener(pagerAdapter);
        // This listener is added before setAdapter and setCurrentItem, so the jump to a non-zero
        // start page also fires onPageSelected and sets currentIndex.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateSelectedState();
                // Counter is one-based, e.g. the third of eight pages shows "3/8".
                positionText.setText((position + 1) + "/" + pagerAdapter.getCount());
                if (viewPager != null && pagerAdapter != null) {
                    // The adapter tracks flags by the page index as a string, and that flag
                    // decides whether the new page may scroll to the top.
                    viewPager.setCanScrollToTop(pagerAdapter.isItemFlagged(String.valueOf(position)));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        positionText.setText((currentPosition + 1) + "/" + pagerAdapter.getCount());
        // Built once: it slides the pager from just below the screen (windowHeight) up to
        // translationBottom over 300 ms, speeding up as it goes.
        if (translationAnimator == null) {
            translationAnimator = ObjectAnimator.ofFloat(viewPager, "translationY", windowHeight, translationBottom);
            translationAnimator.setInterpolator(new FastOutLinearInInterpolator());
            translationAnimator.setDuration(300);
        }
        translationAnimator.start();

        HashMap<String, String> params = new HashMap<>();
        params.put("function", comeFrom + "");
        // Logs that the dialog was opened, tagged with comeFrom.
        BoxLogUtils.logEvent("600384", params, false);
    }

    /**
     * The commute button follows point.feedback == 1 in feedback mode and item.checked otherwise,
     * and the add button follows inWrongQuestion == 1. An
     * out-of-range index or a null item leaves both untouched.
     */
    public void updateSelectedState() {
        if (pointInfos.size() <= currentIndex) {
            return;
        }
        OcrCheckResultPointInfo item = pointInfos.get(currentIndex);
        if (null == item) {
            return;
        }
        updateCommuteButton(feedbackMode ? item.point.feedback == 1 : item.checked);
        updateAddGroupButton(item.point.inWrongQuestion == 1);
    }

    private void showChangeConfirmDialog() {
        String title;
        String content;
        // comeFrom 2 gets wording saying the change is sent to the teacher; any other value gets
        // the plain confirm-to-correct text.
        if (comeFrom == 2) {
            title = "确定要改判？";
            content = "改判后的记录将发送给老师，且不能再次修改";
        } else {
            title = "确认要改判为正确?";
            content = "改判后不能再次修改";
        }

        OcrNewCommonDialog ocrNewCommonDialog = OcrDialogUtils.createNewCommonDialog(getActivity(), title, content, "确定", "取消", new CommonDialogUtils.OnDialogButtonClickListener() {

            @Override
            public void onButtonClick(FrameDialog frameDialog, int which) {
                if (which == 0) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("function", comeFrom + "");
                    BoxLogUtils.logEvent("600390", params, false);
                    // Confirming flips the verdict (wrong) rather than setting it, and marks the item checked.
                    // The button then locks through updateCommuteButton. which == 0 is the confirm
                    // button.
                    pointInfos.get(currentIndex).point.wrong = !pointInfos.get(currentIndex).point.wrong;
                    pointInfos.get(currentIndex).checked = true;
                    updateCommuteButton(Boolean.valueOf(pointInfos.get(currentIndex).checked));
                    showChangeTip();
                    if (null != keyEventListener) {
                        keyEventListener.onPointUpdated(pointInfos.get(currentIndex).point, currentIndex, hideAddGroup);
                    }

                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("function", comeFrom + "");
                    // Any button other than confirm only logs the cancel event.
                    BoxLogUtils.logEvent("600391", params, false);
                }
                // Both buttons dismiss the dialog after handling.
                frameDialog.dismiss();
            }
        });
        // Shown only when the helper returned a dialog that is not already showing, so repeated
        // taps don't stack dialogs.
        if (ocrNewCommonDialog != null && !ocrNewCommonDialog.isShown()) {
            ocrNewCommonDialog.show(OcrCheckResultDialogFragment.this);
        }
    }

    /**
     * Shows the tip at once, waits 2000 ms, fades it from opaque to clear over 500 ms, then hides
     * it, so it is visible about 2.5 seconds.
     */
    private void showChangeTip() {
        tipView.setVisibility(View.VISIBLE);
        tipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != tipView) {
                    AlphaAnimation mAnimation = new AlphaAnimation(1, 0);
                    mAnimation.setDuration(500);
                    mAnimation.setFillAfter(false);
                    mAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tipView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    tipView.startAnimation(mAnimation);
                }
            }
        }, 2000);
    }


    /**
     * Selected means done: the text changes and the click listener is removed. Only a later call
     * with false, for example from updateSelectedState after paging to a point that isn't checked,
     * attaches it again.
     */
    private void updateCommuteButton(Boolean isSeleted) {
        commuteButton.setSelected(isSeleted);
        if (isSeleted) {
            commuteButton.setText(feedbackMode ? "已反馈" : "已改判");
            commuteButton.setOnClickListener(null);
        } else {
            commuteButton.setText(feedbackMode ? "反馈" : "改判");
            commuteButton.setOnClickListener(OcrCheckResultDialogFragment.this);
        }
    }

    private void updateAddGroupButton(Boolean isSeleted) {
        addGroupButton.setSelected(isSeleted);
        // Selected shows the remove label and unselected shows the add label, so onClick reads
        // inWrongQuestion rather than this button's state to pick the request.
        addGroupButton.setText(isSeleted ? "移出错题本" : "添加到错题本");
    }


    private void onBackgroundClicked() {
        finish();
    }

    private String imgId;
    private String homeworkId;
    /**
     * Set from the arguments; it switches the commute button between feedback and re-judging and
     * hides the add button.
     */
    private boolean feedbackMode = false;

    private void showFeedbackDialog() {
        OcrFinishDialog finishDialog = OcrDialogUtils.createFinishDialog(getActivity(), "感谢反馈", "已取消对该内容的错误批改。我们正在马不停蹄地提升识别准确率，你的反馈是我们前进的最大动力", "确定", new CommonDialogUtils.OnDialogButtonClickListener() {

            @Override
            public void onButtonClick(FrameDialog frameDialog, int which) {
                // Both buttons only dismiss; the feedback state has already been saved by the
                // caller before this dialog is shown.
                if (which == 0) {
                    frameDialog.dismiss();
                } else {
                    frameDialog.dismiss();
                }
            }
        });
        if (finishDialog != null && !finishDialog.isShown()) {
            // Unlike this fragment, the thank-you dialog can be dismissed by tapping outside it.
            finishDialog.setCanceledOnTouchOutside(true);
            finishDialog.show(this);
        }
    }


    /**
     * Guards against a missing list, an index out of range or a null point before reading the
     * image path.
     */
    private void uploadImageAndLoad() {
        if (null == pointInfos || currentIndex >= pointInfos.size() || pointInfos.get(currentIndex).point == null) {
            return;
        }
        final String upParam = pointInfos.get(currentIndex).point.imagePath;
        // Captures the index now, so the add request goes to the page that was tapped even if the
        // user swipes before the upload ends.
        final int index = currentIndex;
        if (TextUtils.isEmpty(upParam)) {
            return;
        }
        // With no network, or with an empty image path, the method returns without any message.
        if (!NetworkHelpers.isNetworkAvailable(getContext())) {
            return;
        }
        if (uploadService != null) {
            uploadService.upload(upParam, new UploadListener() {
                @Override
                public void onUploadStarted(UploadTask task) {
                    LogUtil.debug(logTag, "开始上传图片");

                }

                @Override
                public void onUploadSuccess(UploadTask task, String uploadUrl) {
                    LogUtil.debug(logTag, "上传成功,图片地址" + uploadUrl);
                    // Passes the URL and then the index, matching params[0] and params[1] that
                    // onProcess and onGet read for 1001.
                    loadData(1001, 2, uploadUrl, index);
                }

                @Override
                public void onUploadRetry(UploadTask task, int errorCode, String message, String detailMessage) {
                }

                @Override
                public void onUploadProgress(UploadTask task, double progress) {
                }

                @Override
                public void onUploadError(UploadTask task, int errorCode, String message, String detailMessage) {
                    // The failure toast is posted through UiThreadHandler rather than shown
                    // directly in the callback, and the point's state is left as it was.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(getContext(), "图片上传失败");
                        }
                    });
                }
            }, null);
        }
    }
}
