/*
 * Pages through correction record details in a swipeable pager, starting at the index and history
 * page number passed in the arguments. Nearing the last page or swiping past it requests action
 * type 1, which onProcess turns into a history request; onGet flattens the returned records'
 * details onto the list and notifies the pager adapter. Tapping a marked question opens a dialog
 * whose updates adjust the current detail's error count and post the changed point as action type
 * 0. The details list, currentDetail, currentPage and hasMore are shared by the page listener, the
 * dialog callbacks and the network results.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.adapter.OcrCheckDetailPagerAdapter;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.OnlineCorrectRecordInfo;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.OnlineOcrCorrectRecordInfo;
import cn.cyvorio.androidaiclass.web.WebFragment;
import cn.cyvorio.androidaiclass.widgets.TouchViewpager;
import cn.cyvorio.scanthing.bean.Point;
import cn.cyvorio.scanthing.commonFragment.OcrCheckResultDialogFragment;
import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;

import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class OcrCheckRecordDetailFragment extends BaseUIFragment<UIFragmentHelper> {

    private ImageView backButton;
    private ImageView loadingIcon;
    private TouchViewpager viewPager;
    private TextView positionText;
    private DrawerLayout drawerLayout;
    private View feedbackView;
    private View shareView;
    /**
     * Index into details that is shown first and supplies the first currentDetail.
     */
    private int startPosition;
    /**
     * Page number sent with the next history request; replaced by the next page number each
     * response reports.
     */
    private int currentPage;
    private int currentIndex;
    /**
     * Only the value 1 allows further pages to be requested.
     */
    private int hasMore;
    /**
     * Endless rotation of the loading icon, restarted on each load-more swipe and cancelled when
     * the request ends.
     */
    private ObjectAnimator loadingAnimator;

    /**
     * Flat list with one pager page per detail; later history pages are appended to its end.
     */
    private ArrayList<OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo> details;
    /**
     * Detail of the selected page; its taskId and imageId feed the feedback URL, the point dialog
     * and the point update request.
     */
    private OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo currentDetail;
    private OcrCheckDetailPagerAdapter pagerAdapter;

    /**
     * 是否有弹框正在弹出
     */
    private boolean pointDialogShowing;

    @SystemService("service_config")
    private OnlineConfigService configService;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        // startPosition read below must be a valid index into this list, since it is looked up
        // directly once the view is created.
        details = (ArrayList) getArguments().getSerializable("OCR_CHECK_RESULT_DETAIL_LIST");
        startPosition = getArguments().getInt("OCR_CHECK_RESULT_DETAIL_POSITION");
        currentPage = getArguments().getInt("OCR_CHECK_RESULT_DETAIL_PAGE");
        hasMore = getArguments().getInt("OCR_CHECK_RESULT_DETAIL_HAS_MORE");

    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), R.layout.fragment_ocr_check_record_detail, null);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        loadingIcon = (ImageView) view.findViewById(R.id.iv_ocr_loading);
        viewPager = (TouchViewpager) view.findViewById(R.id.vp_record);
        positionText = (TextView) view.findViewById(R.id.tv_position);
        drawerLayout = (DrawerLayout) view.findViewById(R.id.id_drawerLayout);
        shareView = view.findViewById(R.id.id_ocr_share);
        feedbackView = view.findViewById(R.id.id_feedback);

        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                // Without config or its picture config the tap does nothing.
                if (configService.getConfigInfo() == null || configService.getConfigInfo().ocrPicConfig == null) {
                    return;
                }
                String url = OnlineServices.buildWebUrl(configService.getConfigInfo().ocrPicConfig.feedbackUrl, new NameValuePair[0]);
                // The current page's taskId and imageId are joined to the feedback URL as extra
                // query parameters, with type fixed at 0.
                args.putString("weburl", url + "&taskId=" + currentDetail.taskId + "&imgId=" + currentDetail.imageId + "&type=0");
                WebFragment fragment = newFragment(getContext(), WebFragment.class);
                fragment.setArguments(args);
                showFragment(fragment);
            }
        });

        // Keeps three pages on each side of the current one alive, so neighbouring images stay
        // loaded while swiping.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new OcrCheckDetailPagerAdapter(getActivity());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The swipe-edge checks and the dialog callbacks read these, so they must follow
                // every selection.
                currentIndex = position;
                currentDetail = details.get(position);

                // 距离末尾还剩三页时预加载下一页
                if (position == details.size() - 3 && hasMore == 1) {
                    // With 10 details this fires on selecting index 7, and only when the server
                    // reported more pages.
                    loadData(1, 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setOnViewPagerTouchEventListener(new TouchViewpager.OnViewPagerTouchEvent() {
            @Override
            public void onSwipeLeft() {
                // Only a left swipe on the last page counts; with more pages the right drawer is
                // opened from code as a loading panel, since it stays locked closed for the user.
                if (currentIndex == pagerAdapter.getCount() - 1) {
                    if (hasMore == 1) {
                        drawerLayout.openDrawer(Gravity.RIGHT);
                        if (loadingAnimator != null) {
                            // Cancelling before starting restarts the rotation if an earlier load
                            // left it running.
                            loadingAnimator.cancel();
                            loadingAnimator.start();
                        }
                        loadData(1, 1);
                    } else {
                        ToastUtils.showShortToast(getActivity(), "已经是最后一张了");
                    }
                }
            }

            @Override
            public void onSwipeRight() {
                if (currentIndex == 0) {
                    ToastUtils.showShortToast(getActivity(), "已经是第一张了");
                }
            }
        });

        // Pages must be set before startPosition is selected below.
        pagerAdapter.setItems(details);

        /**
         * 点击题目对集红框进行修改
         */
        pagerAdapter.setOnPointClipListener(new OcrCheckDetailPagerAdapter.OnPointClipListener() {

            @Override
            public void onPointClip(ArrayList<OcrCheckResultPointInfo> correctPoints, int position) {
                // Set after the dialog is shown and cleared in onClose, so another tap cannot
                // stack a second dialog.
                if (pointDialogShowing) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("fragment_come_from", 0);//纠错详情里
                bundle.putSerializable("OCR_QUESTION_POINT_LIST", correctPoints);
                bundle.putInt("OCR_QUESTION_POINT_LIST_POSITION", position);
                bundle.putString("img_id", "" + currentDetail.imageId);
                final OcrCheckResultDialogFragment ocrCheckDlgFragment = OcrCheckResultDialogFragment.newInstance(getActivity());
                ocrCheckDlgFragment.setArguments(bundle);
                ocrCheckDlgFragment.setOnKeyEventListener(new OcrCheckResultDialogFragment.OnKeyEventListener() {
                    @Override
                    public void onClose() {
                        pointDialogShowing = false;
                    }

                    @Override
                    public void onPointUpdated(Point point, int pointIndex, boolean isCorrect) {
                        // A point no longer marked wrong lowers the current detail's error count
                        // by one and a newly wrong one raises it; the pager then highlights the
                        // point and action type 0 posts it.
                        if (!point.wrong) {
                            currentDetail.errorQuestionCount--;
                        } else {
                            currentDetail.errorQuestionCount++;
                        }
                        pagerAdapter.highlightPoint(point);
                        loadData(0, 2, point);
                    }

                    @Override
                    public void onCorrectStatusChanged(int status, int index) {
                        // Writes the new status into the point of the list handed to this dialog,
                        // at the index the dialog reports.
                        correctPoints.get(index).point.correctStatus = status;
                    }
                });

                ocrCheckDlgFragment.setCanceledOnTouchOutside(true);
                ocrCheckDlgFragment.show(OcrCheckRecordDetailFragment.this);
                pointDialogShowing = true;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Locked closed so the user cannot drag the drawer out; only onSwipeLeft opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                // The first child is the main content, slid left by drawer width times offset: a
                // 300-pixel drawer at offset 0.5 moves it 150 pixels. Scale is reset to 1, so it
                // only moves, and only a drawer tagged "RIGHT" moves it.
                View mContent = drawerLayout.getChildAt(0);
                if (drawerView.getTag().equals("RIGHT")) {
                    ViewHelper.setTranslationX(mContent, -drawerView.getMeasuredWidth() * slideOffset);
                    ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                    ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight());
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, 1f);
                    ViewHelper.setScaleY(mContent, 1f);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Relocks after every close, so the user still cannot open it by dragging.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }
        });

        // Set here directly because the feedback and point handlers read it even if no page change
        // has been reported yet.
        currentDetail = details.get(startPosition);
        viewPager.setCurrentItem(startPosition);

        // One full turn every 2000 ms, eased at both ends and repeated without end (-1); built
        // here but only started by onSwipeLeft.
        loadingAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 360f);
        loadingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        loadingAnimator.setDuration(2000);
        loadingAnimator.setRepeatCount(-1);

        shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public void onPreAction(int actionType, int flag) {
        // Every request first returns the fragment to its content view.
        showContent();
    }

    @Override
    public BaseObject onProcess(int actionType, int flag, Object... objects) {
        BaseObject baseObject = null;
        if (actionType == 0) {
            Point point = (Point) objects[0];
            // Packs the box as a bracketed list: x 10, y 20, width 30, height 40 gives
            // "[10,20,30,40]"; the same string goes into the URL and the JSON body.
            String pointData = "[" + point.x + "," + point.y + "," + point.width + "," + point.height + "]";
            String ocrUrl = OnlineServices.getUpdatePointUrl(0, 0, pointData);
            try {
                JSONObject jsonObject = OnlineServices.getDeviceInfoJson();
                jsonObject.put("taskId", currentDetail.taskId);
                jsonObject.put("imgId", currentDetail.imageId);
                jsonObject.put("data", pointData);
                baseObject = new DataAcquirer().post(ocrUrl,
                        jsonObject.toString(), new BaseObject());
            } catch (Exception ignored) {
                // If building the JSON body throws, the update is still posted to the same URL
                // with an empty body.
                baseObject = new DataAcquirer().post(ocrUrl,
                        "", new BaseObject());
            }
        } else if (actionType == 1) {
            // currentPage starts from the arguments and later comes from each response.
            String url = OnlineServices.getOcrHistoryUrl(currentPage);
            baseObject = new DataAcquirer<OnlineCorrectRecordInfo>().get(url, new OnlineCorrectRecordInfo());
        } else {
            // Other action types are handled by the base fragment.
            baseObject = super.onProcess(actionType, flag, objects);
        }
        return baseObject;
    }

    @Override
    public void onGet(int actionType, int flag, BaseObject result, Object... objects) {
        super.onGet(actionType, flag, result, objects);
        if (actionType == 0) {
            LogUtil.debug("Tag", "改判成功");
        }
        if (actionType == 1) {
            OnlineCorrectRecordInfo onlineCorrectRecordInfo = (OnlineCorrectRecordInfo) result;
            // Page and hasMore are taken from the response, so the next request uses the next page
            // the server reports.
            currentPage = onlineCorrectRecordInfo.nextPageNo;
            hasMore = onlineCorrectRecordInfo.hasMore;

            // Details from every record of the page go after the existing ones, then the pager is
            // redrawn and the loading drawer and animation are stopped.
            details.addAll(flattenDetails(onlineCorrectRecordInfo));
            pagerAdapter.notifyDataSetChanged();

            drawerLayout.closeDrawer(Gravity.RIGHT);

            if (loadingAnimator != null) {
                loadingAnimator.cancel();
            }
        }
    }

    /**
     * Keeps record order and the order inside each record; a null or empty record list, or a
     * record with no details, adds nothing.
     */
    private ArrayList<OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo> flattenDetails(OnlineCorrectRecordInfo correctRecordInfo) {
        ArrayList<OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo> detailInfos = new ArrayList<>();
        ArrayList<OnlineOcrCorrectRecordInfo.CorrectRecordInfo> recordInfos = correctRecordInfo.records;
        if (recordInfos != null && recordInfos.size() > 0) {
            for (int i = 0, size = recordInfos.size(); i < size; i++) {
                OnlineOcrCorrectRecordInfo.CorrectRecordInfo info = recordInfos.get(i);
                ArrayList<OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo> inDetails = info.details;
                if (inDetails != null && inDetails.size() > 0) {
                    for (int j = 0, dSize = inDetails.size(); j < dSize; j++) {
                        detailInfos.add(inDetails.get(j));
                    }
                }
            }
        }
        return detailInfos;
    }

    @Override
    public void onFail(int actionType, int flag, BaseObject result, Object... objects) {
        super.onFail(actionType, flag, result, objects);
        showContent();
        if (actionType == 0) {
            LogUtil.debug("Tag", "改判失败");
        }
        if (actionType == 1) {
            // A failed page load closes the drawer and stops the spinner; currentPage and hasMore
            // keep their values, so the next load-more swipe asks for the same page.
            drawerLayout.closeDrawer(Gravity.RIGHT);
            if (loadingAnimator != null) {
                loadingAnimator.cancel();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back closes this fragment directly and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
