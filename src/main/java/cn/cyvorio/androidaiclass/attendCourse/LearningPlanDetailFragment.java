/*
 * Shows one class of a learning plan: the app bar holds the class name and up to two teachers, and
 * a list holds the courses under a recommendation header, plus buttons to contact the teacher,
 * fill in a questionnaire or open the class WeChat account. Every request goes through the base
 * fragment's load calls: onProcess fetches a bean in the background, choosing the URL by action
 * code, and onGet or onFail then handle the result by the same code. Codes 1000, 1001 and 1002
 * fetch the teacher QR code, the teacher mini-program link and the public-account mini-program
 * link; any other code fetches the class detail. The results are kept in detailBean and qrBean,
 * and later clicks read them, so initViews must run before the first result arrives.
 */
package cn.cyvorio.androidaiclass.attendCourse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.adapter.CourseSectionRecommendAdapter;
import cn.cyvorio.androidaiclass.attendCourse.adapter.LearningPlanDetailListAdapter;
import cn.cyvorio.androidaiclass.attendCourse.dialog.QuestionnaireDialog;
import cn.cyvorio.androidaiclass.attendCourse.dialog.TeacherQRSaveDialog;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;
import cn.cyvorio.androidaiclass.base.dialog.SimpleDialog;
import cn.cyvorio.androidaiclass.bean.LearningPlanAppletBean;
import cn.cyvorio.androidaiclass.bean.LearningPlanDetailBean;
import cn.cyvorio.androidaiclass.bean.LearningPlanQRBean;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.wxapi.WXUtils;
import cn.sharesdk.wechat.friends.Wechat;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.live.base.AIClassOnlineServices;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LearningPlanDetailFragment extends BaseUIFragment<UIFragmentHelper> {
    
    /**
     * 班级ID
     */
    private static final String ARG_CLASS_ID = "ARG_CLASS_ID";

    /**
     * 大班ID
     */
    private static final String ARG_BIG_CLASS_ID = "ARG_BIG_CLASS_ID";

    /**
     * 课程ID
     */
    private static final String ARG_COURSE_ID = "ARG_COURSE_ID";

    /**
     * Argument key for the class type, which is sent only with the class-detail request.
     */
    private static final String ARG_CLASS_TYPE = "ARG_CLASS_TYPE";

    /**
     * Argument key for whether the screen was opened from a live lesson.
     */
    private static final String ARG_OPEN_LIVE = "ARG_OPEN_LIVE";

    /**
     * 班级ID
     */
    private String classId;
    
    /**
     * 大班ID
     */
    private String bigClassId;
    
    /**
     * 课程ID
     */
    private String courseId;

    /**
     * 班级类型
     */
    private int classType;

    /**
     * Stays true once the questionnaire popup has been shown, so the popup appears at most once
     * for each instance of this fragment.
     */
    private boolean questionnaireShown = false;

    /**
     * True while the screen is in its opened-from-live state; onResumeImpl clears it when it
     * starts a reload.
     */
    private boolean openLiveFlag = false;


    /**
     * The fields below are bound to layout views by their string ids through the annotation.
     */
    @AttachViewStrId("iv_bar_back_1")
    private ImageView backButton;

    @AttachViewStrId("tv_appbar_title")
    private TextView titleView;

    @AttachViewStrId("tv_appbar_name_1")
    private TextView teacherNameView1;

    @AttachViewStrId("tv_appbar_sub_name_1")
    private TextView teacherRoleView1;

    @AttachViewStrId("iv_appbar_avatar_1")
    private ImageView teacherAvatarView1;

    @AttachViewStrId("rl_info_1")
    private RelativeLayout teacherInfoLayout1;

    @AttachViewStrId("tv_appbar_name_2")
    private TextView teacherNameView2;

    @AttachViewStrId("tv_appbar_sub_name_2")
    private TextView teacherRoleView2;

    @AttachViewStrId("iv_appbar_avatar_2")
    private ImageView teacherAvatarView2;

    @AttachViewStrId("rl_info_2")
    private RelativeLayout teacherInfoLayout2;

    @AttachViewStrId("tv_appbar_touch")
    private TextView connectTeacherView;

    @AttachViewStrId("tv_questionnaire")
    private View questionnaireView;

    @AttachViewStrId("tv_wechat_public_account")
    private View wechatPublicAccountView;

    @AttachViewStrId("tv_list")
    private RecyclerView courseListView;

    /**
     * Starts with an empty list; onGet swaps in the course list of each class-detail result.
     */
    private LearningPlanDetailListAdapter courseAdapter;
    /**
     * A footer that reads "no more" and stays below the last course.
     */
    protected View footerView;

    /**
     * The latest class-detail result, or null until the first one arrives; the click handlers
     * check it before use.
     */
    private LearningPlanDetailBean detailBean;
    /**
     * The latest teacher QR result, read by showTeacherQRDialog.
     */
    private LearningPlanQRBean qrBean;

    /**
     * Looked up once the view exists and may be null, so each use checks it first.
     */
    private ShareService shareService;

    /**
     * Same as launchWithLive with the live flag off.
     */
    public static void launch(BaseUIFragment currentFragment, String bigClassId, String classId, String courseId, int classType) {
        launchWithLive(currentFragment, bigClassId, classId, courseId, classType, false);
    }

    /**
     * Does nothing when there is no fragment or activity to start from; otherwise it packs the ids
     * into arguments that onViewCreatedImpl reads back.
     */
    public static void launchWithLive(BaseUIFragment currentFragment, String bigClassId, String classId, String courseId, int classType, boolean openLive) {
        if (currentFragment == null || currentFragment.getActivity() == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(ARG_BIG_CLASS_ID, bigClassId);
        args.putString(ARG_CLASS_ID, classId);
        args.putInt(ARG_CLASS_TYPE, classType);
        args.putString(ARG_COURSE_ID, courseId);
        args.putBoolean(ARG_OPEN_LIVE, openLive);
        LearningPlanDetailFragment fragment = BaseUIFragment.newFragment(currentFragment.getActivity(), LearningPlanDetailFragment.class);
        fragment.setArguments(args);
        currentFragment.showFragment(fragment);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Lets the screen be closed by sliding, sets the title bar style and turns off the status
        // bar tint.
        setSlideable(true);
        setTitleStyle(1);
        setStatusTintBarEnable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View contentView = mInflater.inflate(R.layout.fragment_learning_plan_detail, null, false);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Without arguments the ids stay null, classType stays 0 and openLiveFlag stays false.
        if (getArguments() != null) {
            classId = getArguments().getString(ARG_CLASS_ID);
            bigClassId = getArguments().getString(ARG_BIG_CLASS_ID);
            courseId = getArguments().getString(ARG_COURSE_ID);
            classType = getArguments().getInt(ARG_CLASS_TYPE);
            openLiveFlag = getArguments().getBoolean(ARG_OPEN_LIVE);
        }
        shareService = (ShareService) getSystemService("service_share");
        initViews();

        // Skips the first detail request when a load is already running, so it is not sent twice.
        if (!isLoading()) {
            loadDefaultData(1);
        }
        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("bigclassid", bigClassId);
        BoxLogUtils.logEvent("hzxx2564", logMap,false);

        // The live-entry event is logged only when the screen was opened from a live lesson.
        if (openLiveFlag) {
            HashMap<String, String> liveLogMap = new HashMap<>();
            liveLogMap.put("finalposition", "coursedetails");
            liveLogMap.put("lessonsID", courseId);
            BoxLogUtils.logEvent("hzxx3270", liveLogMap, false);
        }
    }

    private void initViews() {
        backButton.setOnClickListener(this::onBackClick);
        connectTeacherView.setOnClickListener(this::onConnectTeacherClick);
        questionnaireView.setOnClickListener(this::onResearchClick);
        wechatPublicAccountView.setOnClickListener(this::onWechatClick);
        // The header and footer are added before the adapter is attached to the RecyclerView.
        courseAdapter = new LearningPlanDetailListAdapter(new ArrayList<>(), this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        courseListView.setLayoutManager(manager);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.new_reading_foot, 
                null);
        courseAdapter.addFooterView(footerView);
        TextView tvContent = footerView.findViewById(R.id.view_text);
        tvContent.setText("- 没有更多了 -");
        // These assign the recommendation fields declared near the end of the class;
        // showRecommendSection reads them and needs them set first.
        recommendHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_learning_recomend_header, null);
        recommendListView = recommendHeaderView.findViewById(R.id.rv_recommend);
        recommendLayout = recommendHeaderView.findViewById(R.id.ll_recommend);
        courseAdapter.addHeaderView(recommendHeaderView);
        courseListView.setAdapter(courseAdapter);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Tries the mini-program path (1001) only when the class detail asks for contact method 2 and
     * WeChat is installed; in every other case, including before the detail has loaded, it goes
     * straight to the QR code (1000).
     */
    private void onConnectTeacherClick(View v) {
        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("bigclassid", bigClassId);
        BoxLogUtils.logEvent("hzxx2696", logMap,false);
        if (detailBean != null && detailBean.connectTeacherMethod == 2 
                && shareService != null && getActivity() != null && shareService.isPlatformInstalled(getActivity(),Wechat.NAME)) {
            loadData(1001, 2);
        } else {
            loadData(1000, 2);
        }
    }

    private void onResearchClick(View v) {
        // Does nothing until the class detail has loaded.
        if (!isDetached() && detailBean != null) {
            WebUtils.openHybridInMain(this, detailBean.classResearchUrl);
        }
    }

    private void onWechatClick(View v) {
        // Unlike contacting the teacher, this has no QR fallback; launchMiniProgram does the
        // checks.
        loadData(1002, 2);
    }

    private void showQuestionnaireDialog() {
        if (questionnaireShown) {
            return;
        }
        // The popup is only possible when the class has a questionnaire URL.
        if (detailBean != null && !TextUtils.isEmpty(detailBean.classResearchUrl)) {
            QuestionnaireDialog dialog = FrameDialog.createCenterDialog(getActivity(),QuestionnaireDialog.class,0);
            Bundle bundle = new Bundle();
            bundle.putString("STUDENT_NAME", detailBean.studentName);
            dialog.setArguments(bundle);
            if (dialog != null) {
                dialog.setListener(new QuestionnaireDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onActivate() {
                        WebUtils.openHybridInMain(LearningPlanDetailFragment.this, detailBean.classResearchUrl);
                    }
                });
                // The flag is set before show, so the popup does not open again on later reloads.
                questionnaireShown = true;
                dialog.show(null);
            }
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (!isLoading()) {
            openLiveFlag = false;
            loadDefaultData(2);
        }
    }

    private void showTeacherQRDialog() {
        // With no QR result or an empty URL, a toast says that no contact method is available.
        if (qrBean != null && !TextUtils.isEmpty(qrBean.qrCodeUrl)) {
            TeacherQRSaveDialog dialog = FrameDialog.createCenterDialog(getActivity(),TeacherQRSaveDialog.class,0);
            Bundle bundle = new Bundle();
            bundle.putString("qr_url", qrBean.qrCodeUrl);
            // The big-class id is passed to the dialog along with the QR URL.
            bundle.putString("big_class_id",bigClassId);
            dialog.setArguments(bundle);
            dialog.show(null);
        } else {
            ToastUtils.showLongToast(getContext(),"暂无联系方式");
        }
    }

    @Override
    public BaseObject onProcess(int action, final int type, Object... ext) {
        if (action == 1002) {
            String url = AIClassOnlineServices.getWechatAccountSchemaUrl(bigClassId, this.classId);
            DataAcquirer<LearningPlanAppletBean> acquirer = new DataAcquirer<>();
            return acquirer.get(url, new LearningPlanAppletBean());
        } else if (action == 1001) {
            String url = AIClassOnlineServices.getConnectTeacherSchemaUrl(bigClassId, this.classId);
            DataAcquirer<LearningPlanAppletBean> acquirer = new DataAcquirer<>();
            return acquirer.get(url, new LearningPlanAppletBean());
        } else if (action == 1000) {
            String url = AIClassOnlineServices.getClassQrcodeUrl(bigClassId, this.classId);
            DataAcquirer<LearningPlanQRBean> acquirer = new DataAcquirer<>();
            return acquirer.get(url, new LearningPlanQRBean());
        } else {
            String url = AIClassOnlineServices.getClassDetailUrl(bigClassId, this.classId, this.classType);
            DataAcquirer<LearningPlanDetailBean> acquirer = new DataAcquirer<>();
            return acquirer.get(url, new LearningPlanDetailBean());
        }
    }

    @Override
    public void onGet(int action, final int type, BaseObject bean, Object... ext) {
        super.onGet(action, type, bean, ext);
        if (action == 1002) {
            launchMiniProgram((LearningPlanAppletBean) bean);
        } else if (action == 1001) {
            LearningPlanAppletBean itemEntity = (LearningPlanAppletBean) bean;
            if (itemEntity != null && !TextUtils.isEmpty(itemEntity.appId)
                    && !TextUtils.isEmpty(itemEntity.path)
                    && !TextUtils.isEmpty(itemEntity.userName)) {
                launchMiniProgram(itemEntity);
            } else {
                loadData(1000, 2);
            }
        } else if (action == 1000) {
            qrBean = (LearningPlanQRBean) bean;
            showTeacherQRDialog();
        } else {
            // Each class-detail result refreshes the title and decides whether to show the
            // questionnaire, contact and public-account buttons.
            detailBean = (LearningPlanDetailBean) bean;
            titleView.setText(detailBean.className);
            //问卷调查UI
            questionnaireView.setVisibility(TextUtils.isEmpty(detailBean.classResearchUrl) ? View.GONE : View.VISIBLE);
            //联系方式
            connectTeacherView.setVisibility(detailBean.connectTeacherMethod == 0 ? View.GONE : View.VISIBLE);
            //班级公众号
            wechatPublicAccountView.setVisibility(detailBean.showWechatAccount ? View.VISIBLE : View.GONE);
            //老师信息
            if (detailBean.teacherList.size() >= 1) {
                teacherInfoLayout1.setVisibility(View.VISIBLE);
                LearningPlanDetailBean.TeacherInfoBean teacher = detailBean.teacherList.get(0);
                teacherNameView1.setText(teacher.teacherName);
                teacherRoleView1.setText(teacher.teacherRole);
                ImageFetcher.getInstance().displayWithDisplayer(teacher.teacherAvatar,
                        new RoundedBitmapDisplayer(teacherAvatarView1, UIUtils.dip2px(25.0F)), R.drawable.new_reading_list_pic_loading_default);
            }
            if (detailBean.teacherList.size() >= 2) {
                teacherInfoLayout2.setVisibility(View.VISIBLE);
                LearningPlanDetailBean.TeacherInfoBean teacher = detailBean.teacherList.get(1);
                teacherNameView2.setText(teacher.teacherName);
                teacherRoleView2.setText(teacher.teacherRole);
                ImageFetcher.getInstance().displayWithDisplayer(teacher.teacherAvatar,
                        new RoundedBitmapDisplayer(teacherAvatarView2, UIUtils.dip2px(25.0F)), R.drawable.new_reading_list_pic_loading_default);
            }

            // Each course gets its list index. When a course id was passed in, only the matching
            // course is expanded. For example, with id "c2" and courses c1, c2 and c3, only the
            // second is expanded; with no id, the isExpand flags stay as delivered.
            for (int i = 0; i < detailBean.courseList.size(); i++) {
                detailBean.courseList.get(i).showPosition = i;
                if (!TextUtils.isEmpty(courseId)) {
                    detailBean.courseList.get(i).isExpand = TextUtils.equals(courseId, detailBean.courseList.get(i).courseId);
                }
            }
            // The live flag is passed before the data is set, so the adapter has it when it binds
            // the rows.
            courseAdapter.setLiveScean(openLiveFlag);
            courseAdapter.setNewData(detailBean.courseList);

            // The questionnaire popup needs three things: a questionnaire URL, the live flag off
            // and the server's popup flag set.
            if (!TextUtils.isEmpty(detailBean.classResearchUrl) && !openLiveFlag && detailBean.showClassResearchPopup) {
                showQuestionnaireDialog();
            }
            showRecommendSection();
        }
    }

    @Override
    public void onFail(int action, int type, BaseObject resultObj, Object... ext) {
        super.onFail(action, type, resultObj, ext);
        if (action == 0 && openLiveFlag && TextUtils.equals("1009", resultObj.getRawResult())) {
            showSwitchAccountDialog();
        }
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{"MainFragment"};
    }

    /**
     * The header views are created in initViews and are not null afterwards.
     */
    private View recommendHeaderView, recommendLayout;
    private RecyclerView recommendListView;

    /**
     * Hides the recommendation block when the class detail has no recommendation info or an empty
     * list. Otherwise it builds a new horizontal list and adapter on each call.
     */
    private void showRecommendSection() {
        if (detailBean.recommendInfo == null || detailBean.recommendInfo.recommendItems.size() <= 0) {
            recommendLayout.setVisibility(View.GONE);
            return;
        }
        recommendLayout.setVisibility(View.VISIBLE);
        LinearLayoutManager manager= new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recommendListView.setLayoutManager(manager);
        CourseSectionRecommendAdapter recommendAdapter= new CourseSectionRecommendAdapter(this);
        recommendAdapter.setItems(detailBean.recommendInfo.recommendItems);
        recommendListView.setAdapter(recommendAdapter);
    }

    private void showSwitchAccountDialog() {
        // If the user confirms, a preference flag is cleared and the user is logged out through
        // the login service. If the user cancels, every fragment is removed and the friends are
        // told to change tab.
        SimpleDialog dialog = FrameDialog.createCenterDialog(getActivity(),SimpleDialog.class, 43);
        dialog.setTitle("直播课非当前账号下课程，是否切换账号?");
        dialog.setFinishListener(new SimpleDialog.OnFinishListener() {
            @Override
            public void onConfirm() {
                AppPreferences.putBoolean("key_protect_eye_mode_status", false);
                LoginService service = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
                service.logout(null);
            }

            @Override
            public void onCancel() {
                getNavigateActivity().removeAllFragment();
                Bundle bundle = new Bundle();
                bundle.putString("friend_action", "friend_action_change_tab");
                notifyFriendsDataChange(bundle);
            }
        });
        dialog.show(this);
    }

    /**
     * Checks everything again, because the public-account path calls this without checks. It does
     * nothing when WeChat is missing or a field is empty, and a failure to open the mini program
     * is only printed.
     */
    private void launchMiniProgram(LearningPlanAppletBean itemEntity) {
        if (shareService != null && shareService.isPlatformInstalled(getActivity(), Wechat.NAME)
                && itemEntity != null && !TextUtils.isEmpty(itemEntity.appId)
                && !TextUtils.isEmpty(itemEntity.path)
                && !TextUtils.isEmpty(itemEntity.userName)) {
            try {
                WXUtils.openMiniProgram(getContext(), itemEntity.appId,
                        itemEntity.userName, itemEntity.path, itemEntity.miniprogramType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
