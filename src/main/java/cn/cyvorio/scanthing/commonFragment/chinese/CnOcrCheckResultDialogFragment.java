/*
 * Shows a bottom-anchored popup that pages through a list of wrong-result entries, one child page
 * per entry, and lets the user send feedback that the check on the current entry was wrong. The
 * arguments supply the list, the start index and the image and task ids. onViewCreatedImpl wires
 * the pager, the adapter and a shared pager listener, then slides the pager up from below the
 * window. The listener and the adapter together track whether the panel sits at its lower or upper
 * offset, and taps on a page's icon switch between the two. The report button starts request
 * REQUEST_CODE_REPORT, whose post body onProcess builds from the current entry's correction box,
 * and closing the popup clears the wrong-image file cache and the shared bitmap cache.
 */
package cn.cyvorio.scanthing.commonFragment.chinese;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.viewpager.widget.ViewPager;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.commonFragment.IOcrCheckViewPagerListener;
import cn.cyvorio.scanthing.commonFragment.OcrCheckResultViewPager;
import cn.cyvorio.scanthing.net.OcrOnlineServices;
import cn.cyvorio.scanthing.utils.BitmapCacheUtils;
import cn.cyvorio.scanthing.widget.CnScanCheckView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.config.FrameworkConfig;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 批改结果查看弹窗
 */
public class CnOcrCheckResultDialogFragment extends FrameDialog {

    public static final String TAG = CnOcrCheckResultDialogFragment.class.getSimpleName();
    /**
     * Request type that the report button passes to loadData; onProcess matches it to build the
     * feedback post, and any other type goes to the base class.
     */
    private static int REQUEST_CODE_REPORT = 1;

    private OcrCheckResultViewPager viewPager;
    private TextView positionText;//xx/x
    private CnOcrCheckResultPagerAdapter adapter;
    private ArrayList<CnScanCheckView.WrongResult> wrongResults;
    private int startPosition;
    private ObjectAnimator animator;
    private View bgView;
    /**
     * Pager translationY in pixels for the lower resting position: window height minus 380 dp, so
     * the 380 dp panel sits flush with the bottom; e.g. a 2000 px window at density 3 gives 2000 -
     * 1140 = 860.
     */
    private int translationBottom;
    /**
     * Upper translationY, 50 dp below the top of the window.
     */
    private int translationTop;
    private IOcrCheckViewPagerListener pagerListener;
    private String imgId, taskId;
    /**
     * Index of the shown page; starts at 0, is set in the pager's onPageSelected, and picks the
     * entry used for the report body and the button state.
     */
    private int currentPosition;
    private TextView reportBtn;
    private OnReportListener reportListener;
    /**
     * Gates only the network post in the report click; only markReported sets it, and after that a
     * click still marks the entry and notifies the listener but posts nothing.
     */
    private boolean reported = false;


    /**
     * Creates the popup through FrameDialog.create with the drop style, then switches to the
     * bottom style with no fragment animation and no dismissal on an outside touch; the caller
     * sets the arguments that onCreateImpl reads.
     */
    public static CnOcrCheckResultDialogFragment newInstance(Activity activity) {
        CnOcrCheckResultDialogFragment dialogFragment = FrameDialog.create(activity, CnOcrCheckResultDialogFragment.class, 0, 0,
                DialogFragment.AnimStyle.STYLE_DROP);
        dialogFragment.setAlign(12);
        dialogFragment.setAnimationType(AnimType.ANIM_NONE);
        dialogFragment.setAnimStyle(DialogFragment.AnimStyle.STYLE_BOTTOM);
        dialogFragment.setCanceledOnTouchOutside(false);
        return dialogFragment;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        if (getArguments() != null) {
            // The list is read as a serialized ArrayList of WrongResult; a missing key leaves the
            // field null, and the check below replaces that with an empty list so later size
            // checks and the adapter count still work.
            wrongResults = (ArrayList<CnScanCheckView.WrongResult>) getArguments().getSerializable("OCR_QUESTION_POINT_LIST");
            // getInt yields 0 when the key is absent, so the popup then opens on the first entry.
            startPosition = getArguments().getInt("OCR_QUESTION_POINT_LIST_POSITION");
            imgId = getArguments().getString("img_id");
            taskId = getArguments().getString("task_id");
        }
        if (wrongResults == null) {
            wrongResults = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.fragment_cn_ocr_check_result_dialog, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getRootView().setBackgroundResource(R.color.color_black_10);

        bindViews(view);
        // Sets the report button for the entry at currentPosition; with an empty list the method
        // returns early and the button keeps its layout state.
        updateCurrentResult();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Stops the entry slide if it is still running, so it does not go on moving the pager
        // after the popup is destroyed.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }

        //wrongCache下是否检查错误的图片缓存，关闭时清除缓存
        String wrongCachePath = FrameworkConfig.getConfig().getAppRootDir() + "/wrongCache";
        // BitmapCacheUtils holds the source bitmap that every page crops from, so it is emptied
        // only when the whole popup goes away, not when single pages are destroyed.
        FileUtils.deleteFile(wrongCachePath);
        BitmapCacheUtils.getInstance().clearCache();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the popup and consumes the key instead of passing it on to the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initAllViews() {
        super.initAllViews();
        mRootView.setBackgroundColor(getResources().getColor(R.color.color_black_70));
    }

    @Override
    public BaseObject onProcess(int type, int arg0, Object... arg1) {
        // The body is the device info JSON plus imgId, taskId and pos, where pos is the current
        // entry's correction box as a JSON array string in the order x, y, width, height, e.g.
        // "[10,20,30,40]".
        if (type == REQUEST_CODE_REPORT) {
            String url = OcrOnlineServices.getArticleFeedbackUrl();
            JSONObject obj;
            try {
                obj = OcrOnlineServices.getDeviceInfoJson();
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(wrongResults.get(currentPosition).correctPoint.x);
                jsonArray.put(wrongResults.get(currentPosition).correctPoint.y);
                jsonArray.put(wrongResults.get(currentPosition).correctPoint.width);
                jsonArray.put(wrongResults.get(currentPosition).correctPoint.height);
                obj.put("imgId", imgId);
                obj.put("pos", jsonArray.toString());
                obj.put("taskId", taskId);
                DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<>();
                return dataAcquirer.post(url, obj.toString(), new BaseObject());
            } catch (Exception e) {
                DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<>();
                return dataAcquirer.post(url, "", new BaseObject());
            }
        }
        return super.onProcess(type, arg0, arg1);
    }

    @Override
    public void onGet(int type, int arg0, BaseObject baseObject, Object... arg1) {
        super.onGet(type, arg0, baseObject, arg1);
    }

    @Override
    public void onFail(int type, int arg0, BaseObject result, Object... arg1) {

    }

    @Override
    public void onPreAction(int type, int arg0) {
    }

    private void bindViews(View view) {
        viewPager = view.findViewById(R.id.viewpager_ocr_check_result);
        positionText = view.findViewById(R.id.tv_ocr_result_position);
        bgView = view.findViewById(R.id.id_view_bg);
        reportBtn = view.findViewById(R.id.id_report_bug_btn);

        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post is sent only while reported is false, but the entry is marked selected
                // either way, which turns the button into its disabled feedback-done state, and
                // the listener receives the index.
                if (!reported) {
                    loadData(REQUEST_CODE_REPORT, 1);
                }


                CnScanCheckView.WrongResult wrongResult = wrongResults.get(currentPosition);
                wrongResult.selected = true;
                updateReportButton(wrongResult);

                if (reportListener != null) {
                    reportListener.onReport(currentPosition);
                }
            }
        });


        // Keeps up to three pages on each side of the current one alive, so their views and their
        // reported content heights persist while swiping.
        viewPager.setOffscreenPageLimit(3);
        int windowHeight = UIUtils.getWindowHeight(getActivity());
        translationTop = UIUtils.dip2px(getActivity(), 50);
        translationBottom = windowHeight - UIUtils.dip2px(getContext(), 380);//弹出窗口高度380dp

        viewPager.setWindowHeight(windowHeight);
        viewPager.setTranslationTop(translationTop);
        viewPager.setTranslationBottom(translationBottom);
        adapter = new CnOcrCheckResultPagerAdapter(getChildFragmentManager(), getActivity(), wrongResults);
        // Listener handed to every page through the adapter: onPageChanged raises the panel with
        // animateToTop given translationBottom, onRefresh lowers it with animateToBottom given
        // translationTop, and the content-height reports from pages arrive in onPageSelected.
        pagerListener = new IOcrCheckViewPagerListener() {

            @Override
            public void onPageChanged() {
                viewPager.animateToTop(translationBottom);
            }

            @Override
            public void onRefresh() {
                viewPager.animateToBottom(translationTop);
            }

            @Override
            public void onPageSelected(int position, boolean canScroll) {
                if (adapter != null) {
                    adapter.onPageSelected(position, canScroll);
                    // The start page's report is applied to the pager at once; for every other
                    // page the stored value is read when that page is selected, in the page change
                    // listener below.
                    if (position == startPosition) {
                        viewPager.setCanScrollToTop(canScroll);
                    }

                }
            }

            @Override
            public Statue getStatue() {
                // Falls back to BOTTOM while the adapter does not exist yet; otherwise the
                // adapter's state, which its onPageChanged and onRefresh set, is used.
                return adapter != null ? adapter.getStatue(): Statue.BOTTOM;
            }
        };
        // Switches the panel on each icon tap: from TOP it drops back through onRefresh, otherwise
        // it rises through onPageChanged. On devices from two specific manufacturers running
        // Android P or later, a tap at TOP does nothing and the panel stays up.
        adapter.setListeners(pagerListener, new CnOcrQuestionSingleResultFragment.OCRClickIconListener() {
            @Override
            public void onIconClick() {
                String manufacturer = Build.MANUFACTURER;
                LogUtil.debug(TAG, "jumpPermissionPage --- name : " + manufacturer + " Build.VERSION.SDK_INT" + Build.VERSION.SDK_INT);
                Log.d(TAG, "  mOcrCheckViewPagerListener.getScrollStatue():" + pagerListener.getStatue());
                if (pagerListener.getStatue() == IOcrCheckViewPagerListener.Statue.TOP) {
                    if ((manufacturer.equals("HUAWEI") || manufacturer.equals("Xiaomi")) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return;
                    }
                    pagerListener.onRefresh();
                    Log.d(TAG, "  scrollToBottom ");
                } else {
                    pagerListener.onPageChanged();
                    Log.d(TAG, "  scrollToTop ");
                }
            }
        });
        // The pager gets the adapter as its listener, so calls made by the pager go to the
        // adapter's state and its live pages rather than to the dialog's listener above.
        viewPager.setOcrCheckViewPagerListener(adapter);
        // Registered before setAdapter and setCurrentItem, so moving to a non-zero start index
        // already updates currentPosition, the counter and the report button.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateCurrentResult();

                // The counter is one-based, e.g. the third of five entries shows 3/5.
                positionText.setText((position + 1) + "/" + adapter.getCount());
                if (viewPager != null && adapter != null) {
                    // Reads the height flag that the page stored after its layout; a page that has
                    // not reported yet gives false, which blocks the upward slide.
                    viewPager.setCanScrollToTop(adapter.canScrollToTop(String.valueOf(position)));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startPosition);
        // Set here as well because selecting index 0 on a new pager fires no selection event.
        positionText.setText((startPosition + 1) + "/" + adapter.getCount());

        if (animator == null) {
            //进入动画
            animator = ObjectAnimator.ofFloat(viewPager, "translationY", windowHeight, translationBottom);
            animator.setInterpolator(new FastOutLinearInInterpolator());
            animator.setDuration(300);
        }
        animator.start();
    }

    public void updateCurrentResult() {
        // Guards against an empty list, which is what wrongResults becomes when no arguments were
        // given.
        if (wrongResults.size() <= currentPosition) {
            return;
        }
        CnScanCheckView.WrongResult wrongResult = wrongResults.get(currentPosition);
        updateReportButton(wrongResult);
    }

    /**
     * A null entry leaves the button unchanged; otherwise selected chooses between the disabled
     * feedback-done label and the enabled prompt.
     */
    private void updateReportButton(CnScanCheckView.WrongResult wrongResult) {
        if (null != wrongResult) {
            if (wrongResult.selected) {
                reportBtn.setText("已反馈");
                reportBtn.setEnabled(false);
            } else {
                reportBtn.setText("检查有误，点击反馈");
                reportBtn.setEnabled(true);
            }
        }
    }

    /**
     * Lets the host stop further posts; it does not change the state of any entry or the button.
     */
    public void markReported() {
        reported = true;
    }

    public void setOnReportListener(OnReportListener reportListener) {
        this.reportListener = reportListener;
    }

    /**
     * Called with the page index on every report click, whether or not a post was sent.
     */
    public interface OnReportListener {
        void onReport(int currentPosition);
    }
}
