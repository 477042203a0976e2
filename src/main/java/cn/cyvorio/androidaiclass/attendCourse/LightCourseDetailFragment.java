/*
 * Shows one lesson's detail page. It fetches the lesson detail from the server and binds it to the
 * header, the study button, a module list or a description, the reward rows and a learning-report
 * entry. It also starts the Unity player for study. Network work runs in onProcess, chosen by
 * action number, and results arrive in onGet. For action 4 onGet shows a reward dialog; for other
 * results it stores the detail and calls bindData. setLessonInfo must be called before loading,
 * because the fetch URL and several bound fields come from that list entry.
 */
package cn.cyvorio.androidaiclass.attendCourse;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.adapter.LightCourseExpandableListAdapter;
import cn.cyvorio.androidaiclass.attendCourse.bean.AwardInfo;
import cn.cyvorio.androidaiclass.attendCourse.bean.LessonListInfo;
import cn.cyvorio.androidaiclass.attendCourse.bean.LightCourseModule;
import cn.cyvorio.androidaiclass.attendCourse.dialog.RewardDialog;
import cn.cyvorio.androidaiclass.attendCourse.listener.OnUnityQuitListener;
import cn.cyvorio.androidaiclass.base.AIBaseObject;
import com.solsabex.live.base.AIUser;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.utils.DateUtils;
import cn.cyvorio.androidaiclass.utils.UnityUtils;
import cn.cyvorio.androidaiclass.widgets.UnfoldExpandableListView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.hjq.toast.ToastUtils;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.xiaoheketang.u3d.UnityMessage;
import com.xiaoheketang.u3d.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as a Unity quit listener for the fragment's lifetime, so the detail is reloaded
 * when the player returns.
 */
public class LightCourseDetailFragment extends UIFragment implements OnUnityQuitListener {

    private TextView className;
    private TextView date;
    private TextView diamondNumber;
    private View divider;
    private TextView bananaNumber;
    private View topRewardLayout;
    private TextView goStudy;
    private TextView unlockText;

    private TextView courseDesc;

    private View prizeLayoutAdd;

    private View prizeNumberLayout;
    private TextView prizeTitle;
    private TextView prizeFinish;

    private TextView prizeNumber;
    private LottieAnimationView statusAnimation;

    private View goldCupLayout;
    private TextView goldCup;
    private TextView goldCupDiamond;
    private TextView goldCupBanana;

    private View agCupLayout;
    private TextView agCup;
    private TextView agCupDiamond;
    private TextView agCupBanana;

    private View cuCupLayout;
    private TextView cuCup;
    private TextView cuCupDiamond;
    private TextView cuCupBanana;

    private View addCupLayout;
    private TextView addCup;
    private TextView addCupDiamond;
    private TextView addCupBanana;

    private TextView currentDay;
    private TextView currentDayStatus;
    private TextView addDiamond;
    private TextView addBanana;

    private View addPrizeItem;

    private View addDiamondLayout;
    private View addBananaLayout;

    private View reportEntry;
    private View reportLayout;
    private TextView detailText;
    private TextView emptyText;
    private TextView score;
    private TextView rank;
    private TextView finishRate;

    private View scoreTitle;
    private View rankTitle;
    private View finishTitle;

    /**
     * Shown only for courseType 5, where the lesson is split into modules; other course types show
     * courseDesc instead.
     */
    private UnfoldExpandableListView expandListView;

    private LightCourseExpandableListAdapter adapter;
    /**
     * Starts empty and is handed to the adapter when the view is created; module data arrives
     * later through adapter.updateModules.
     */
    private List<LightCourseModule> moduleList = new ArrayList<>();

    /**
     * Server-side detail from the latest fetch; bindData, the study button and the report link all
     * read it.
     */
    private LessonListInfo lessonDetail;
    /**
     * List entry passed in by the caller; it supplies the ids for the detail URL, and bindData
     * copies classNumber and classId from it.
     */
    private LessonListInfo lessonInfo;
    private View bottomDivide;

    /**
     * Loaded once per view creation and applied to every reward number label.
     */
    private Typeface bebasTypeface;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Lets the page be closed by sliding.
        setSlideable(true);
        // Paired with the removal in onDestroyImpl, so the listener is never left registered after
        // the fragment is gone.
        addUnityQuitListener(this);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        removeUnityQuitListener(this);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_light_course_detail, null);
    }

    /**
     * Runs the request for an action and returns the parsed object that is later delivered to
     * onGet or onFail.
     */
    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        // Action 3 checks, using objects[0] as the course id string, whether the course may be
        // entered.
        if (action == 3) {
            String url = OnlineServices.getCheckEnterCourseUrl((String) objects[0]);
            DataAcquirer<AIBaseObject> dataAcquirer = new DataAcquirer<>();
            return dataAcquirer.get(url, new AIBaseObject());
        } else if (action == 4) {
            // Action 4 claims rewards. objects[0] is a comma-joined id list built by the award box
            // click handler, such as "7,9,". String.split drops trailing empty strings, so that
            // example gives two ids.
            String[] ids = ((String) objects[0]).split(",");
            String url = OnlineServices.getReceiveAwardUrl();
            String params = OnlineServices.getReceiveAwardParams(ids);
            DataAcquirer<AIBaseObject> dataAcquirer = new DataAcquirer<>();
            return dataAcquirer.post(url, params, new AIBaseObject());
        } else {
            String url = OnlineServices.getLessonDetailUrl(lessonInfo.classId, lessonInfo.miniClassLessonNumber,
                    lessonInfo.aiCourseId, lessonInfo.courseId, lessonInfo.startTime);
            DataAcquirer<LessonListInfo> dataAcquirer = new DataAcquirer<>();
            return dataAcquirer.get(url, new LessonListInfo());
        }
    }

    @Override
    public void onPreAction(int action, int type) {
        // The entry check with type 2 runs without the loading view, so the page does not flash a
        // spinner before launching Unity.
        if (action == 3 && type == 2) {
            getLoadingView().setVisibility(View.GONE);
        } else {
            super.onPreAction(action, type);
        }
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... objects) {
        super.onFail(action, type, result, objects);
        // For raw result "905" the empty view becomes tappable, and a tap reloads the data.
        if (TextUtils.equals(result.getRawResult(), "905")) {
            getUIFragmentHelper().getEmptyView().setOnEmptyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUIFragmentHelper().reloadData();
                }
            });
        }
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... objects) {
        super.onGet(action, type, result, objects);
        if(action == 3){
            // Raw result "1315" means another course is still in session, so entry is refused with
            // a toast.
            if(TextUtils.equals(((AIBaseObject) result).getRawResult(), "1315")){
                ToastUtils.show("您参与的课程尚未下课，暂时无法进入其他课程");
            }else{
                // Same launch message as the 11 study button: lesson JSON with message type 0.
                UnityMessage unityMessage = new UnityMessage();
                unityMessage.params = UnityUtils.lessonToJson(lessonDetail);
                unityMessage.mMsgType = 0;
                unityMessage = UnityUtils.fillUnityMessage(unityMessage);
                launchUnity(unityMessage);
            }
        }
        // objects[1..3] are the gold, banana and diamond totals passed by the award box click, in
        // that order. Closing the dialog reloads the detail so the claimed state appears.
        if (action == 4) {
            int gold = (int) objects[1];
            int banana = (int) objects[2];
            int diamond = (int) objects[3];
            RewardDialog.show(getActivity(), gold, banana, diamond).setOnCancelListener(
                    new DialogFragment.OnCancelListener() {
                        @Override
                        public void onCancel(DialogFragment<?> dialog) {
                            loadDefaultData(2);
                        }
                    }
            );
        } else {
            // A null detail shows the empty view. Otherwise the content is shown before binding,
            // so the views are visible when filled.
            lessonDetail = (LessonListInfo) result;
            if (lessonDetail == null) {
                getUIFragmentHelper().getEmptyView().showEmpty(0, "", "");
            } else {
                showContent();
                bindData();
            }
        }
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The font is read from assets, so the file must ship under fonts/ or this call fails.
        bebasTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/BebasNeueBold.otf");
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        className = (TextView) view.findViewById(R.id.tv_class_name);
        date = (TextView) view.findViewById(R.id.tv_date);
        diamondNumber = (TextView) view.findViewById(R.id.tv_diamond_number);
        divider = view.findViewById(R.id.divide);
        bananaNumber = (TextView) view.findViewById(R.id.tv_banana_number);
        topRewardLayout = view.findViewById(R.id.top_diamond_banana);
        goStudy = (TextView) view.findViewById(R.id.go_study);
        unlockText = (TextView) view.findViewById(R.id.unlock_text);

        statusAnimation = (LottieAnimationView) view.findViewById(R.id.lottie_status);

        courseDesc = (TextView) view.findViewById(R.id.course_desc);

        prizeTitle = (TextView) view.findViewById(R.id.prize_title);
        prizeFinish = (TextView) view.findViewById(R.id.prize_finish);

        prizeNumber = (TextView) view.findViewById(R.id.prize_number);
        prizeNumberLayout = view.findViewById(R.id.prize_number_layout);

        goldCupLayout = view.findViewById(R.id.gold_cup_layout);
        goldCup = (TextView) view.findViewById(R.id.gold_cup);
        goldCupDiamond = (TextView) view.findViewById(R.id.gold_cup_diamond);
        goldCupBanana = (TextView) view.findViewById(R.id.gold_cup_banana);

        agCupLayout = view.findViewById(R.id.ag_cup_layout);
        agCup = (TextView) view.findViewById(R.id.ag_cup);
        agCupDiamond = (TextView) view.findViewById(R.id.ag_cup_diamond);
        agCupBanana = (TextView) view.findViewById(R.id.ag_cup_banana);

        cuCupLayout = view.findViewById(R.id.cu_cup_layout);
        cuCup = (TextView) view.findViewById(R.id.cu_cup);
        cuCupDiamond = (TextView) view.findViewById(R.id.cu_cup_diamond);
        cuCupBanana = (TextView) view.findViewById(R.id.cu_cup_banana);

        addCupLayout = view.findViewById(R.id.add_cup_layout);
        addCup = (TextView) view.findViewById(R.id.add_cup);
        addCupDiamond = (TextView) view.findViewById(R.id.add_cup_diamond);
        addCupBanana = (TextView) view.findViewById(R.id.add_cup_banana);

        currentDay = (TextView) view.findViewById(R.id.current_day);
        currentDayStatus = (TextView) view.findViewById(R.id.current_day_status);
        addDiamond = (TextView) view.findViewById(R.id.add_diamond);
        addBanana = (TextView) view.findViewById(R.id.add_banana);
        addBananaLayout = view.findViewById(R.id.add_banana_layout);
        addDiamondLayout = view.findViewById(R.id.add_diamond_layout);

        prizeLayoutAdd = view.findViewById(R.id.prize_layout_add);

        addPrizeItem = view.findViewById(R.id.add_prize_item);

        reportEntry = view.findViewById(R.id.report);
        detailText = (TextView) view.findViewById(R.id.detail);
        emptyText = (TextView) view.findViewById(R.id.tv_show_empty);
        reportLayout = view.findViewById(R.id.report_layout);
        score = (TextView) view.findViewById(R.id.score);
        rank = (TextView) view.findViewById(R.id.rank);
        finishRate = (TextView) view.findViewById(R.id.tv_finish);

        scoreTitle = view.findViewById(R.id.score_title);
        rankTitle = view.findViewById(R.id.rank_title);
        finishTitle = view.findViewById(R.id.tv_finish_title);
        bottomDivide = view.findViewById(R.id.bottom_divide);

        diamondNumber.setTypeface(bebasTypeface);
        bananaNumber.setTypeface(bebasTypeface);

        goldCupBanana.setTypeface(bebasTypeface);
        goldCupDiamond.setTypeface(bebasTypeface);
        agCupDiamond.setTypeface(bebasTypeface);
        agCupBanana.setTypeface(bebasTypeface);
        cuCupDiamond.setTypeface(bebasTypeface);
        cuCupBanana.setTypeface(bebasTypeface);
        addBanana.setTypeface(bebasTypeface);
        addDiamond.setTypeface(bebasTypeface);


        statusAnimation = (LottieAnimationView) view.findViewById(R.id.lottie_status);
        // The animation is loaded asynchronously. The image folder is set before the composition
        // so its image layers resolve on first draw.
        LottieComposition.Factory.fromAssetFileName(
                statusAnimation.getContext(), "lottie/prize/data.json", new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        statusAnimation.setImageAssetsFolder("lottie/prize/images");
                        statusAnimation.setComposition(composition);
                        statusAnimation.b();
                    }
                });

        expandListView = (UnfoldExpandableListView) view.findViewById(R.id.expand_list_view);
        // Removes the default expand arrow.
        expandListView.setGroupIndicator(null);
        expandListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                //保持选中背景透明
                expandListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                // Returning false leaves expand and collapse to ExpandableListView's default
                // handling; the selector reset only keeps the row background transparent.
                return false;
            }
        });
        // The adapter is set up right after this call, using the same moduleList instance.
        loadDefaultData(2);
        adapter = new LightCourseExpandableListAdapter(getActivity(), moduleList);
        expandListView.setAdapter(adapter);

    }

    /**
     * Must be called before the fragment loads data. Both the detail request and bindData
     * dereference this value.
     */
    public void setLessonInfo(LessonListInfo lessonInfo) {
        this.lessonInfo = lessonInfo;
    }

    private void bindData() {
        if (lessonDetail != null) {
            // Copies identity fields from the list entry into the detail, because the Unity lesson
            // JSON and the report URL read them from lessonDetail.
            lessonDetail.classNumber = lessonInfo.classNumber;
            lessonDetail.classId = lessonInfo.classId;
            className.setText(lessonInfo.courseName);
            date.setText(DateUtils.formatDate(lessonDetail.startTime));

            // Each reward is shown only if it is nonzero, and the divider goes with the diamond.
            // For example, diamond 0 and banana 3 hide the diamond and divider, show "+3", and
            // keep the top row visible.
            if (lessonDetail.diamond != 0) {
                diamondNumber.setText("+" + lessonDetail.diamond);
                diamondNumber.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                diamondNumber.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
            if (lessonDetail.banana != 0) {
                bananaNumber.setText("+" + lessonDetail.banana);
                bananaNumber.setVisibility(View.VISIBLE);
            } else {
                bananaNumber.setVisibility(View.GONE);
            }
            if (lessonDetail.banana == 0 && lessonDetail.diamond == 0) {
                topRewardLayout.setVisibility(View.GONE);
            } else {
                topRewardLayout.setVisibility(View.VISIBLE);
            }

            // liveStatus 0 shows the unlock text instead of a button. Otherwise the buttonStatus
            // value picks the label and the launch message.
            if (lessonDetail.liveStatus != 0) {
                goStudy.setVisibility(View.VISIBLE);
                unlockText.setVisibility(View.GONE);
                // Values other than 11 and 12 leave the button's earlier text and click listener
                // unchanged.
                switch (lessonDetail.buttonStatus) {
                    case 11:
                        goStudy.setText("去学习");
                        goStudy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UnityMessage unityMessage = new UnityMessage();
                                // Reads lessonDetail when clicked, not when bound, so a reload
                                // that replaces the detail changes what is launched.
                                unityMessage.params = UnityUtils.lessonToJson(lessonDetail);
                                unityMessage.mMsgType = 0;
                                unityMessage = UnityUtils.fillUnityMessage(unityMessage);
                                launchUnity(unityMessage);
                            }
                        });
                        break;
                    case 12:
                        goStudy.setText("再学习");
                        goStudy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UnityMessage unityMessage = new UnityMessage();
                                // The second study pass sends lesson JSON tagged with type 3 and
                                // message type 1, unlike the first pass, which uses type 0.
                                unityMessage.params = UnityUtils.lessonToJsonWithType(lessonDetail, 3);
                                unityMessage.mMsgType = 1;
                                unityMessage = UnityUtils.fillUnityMessage(unityMessage);
                                launchUnity(unityMessage);
                            }
                        });
                        break;
                }
            } else {
                goStudy.setVisibility(View.GONE);
                unlockText.setVisibility(View.VISIBLE);
            }

            if (lessonDetail.courseType == 5) {
                expandListView.setVisibility(View.VISIBLE);
                courseDesc.setVisibility(View.GONE);
                if (lessonDetail.moduleList != null) {
                    adapter.updateModules(lessonDetail.moduleList);
                    // A lesson with exactly one module opens it at once. With more modules, all
                    // stay collapsed. A null list keeps the adapter's previous modules.
                    if (lessonDetail.moduleList.size() == 1) {
                        expandListView.expandGroup(0);
                    }
                }
            } else {
                expandListView.setVisibility(View.GONE);
                courseDesc.setVisibility(View.VISIBLE);
                courseDesc.setText(lessonDetail.videoDesc);
            }

            // Three display states: a reward already claimed (index of the chosen cup), an
            // unclaimed box waiting to be opened, or a preview of all cups. Index values below -1
            // change nothing here.
            if (lessonDetail.completionAward != null) {
                // -1 未领取奖励
                if (lessonDetail.completionAward.acceptedAwardIndex > -1) {
                    //已领取 仅显示领取的奖杯
                    prizeTitle.setText("我的奖励");
                    prizeFinish.setVisibility(View.VISIBLE);
                    prizeNumberLayout.setVisibility(View.GONE);
                    // acceptedAwardIndex is used directly as an index into awardList, so it must
                    // be within that list's range.
                    bindCupAwards(2, lessonDetail.completionAward.awardList
                            .get(lessonDetail.completionAward.acceptedAwardIndex));
                } else if (lessonDetail.completionAward.acceptedAwardIndex == -1) {
                    if (lessonDetail.awardBox != null && lessonDetail.awardBox.size() > 0) {
                        // 有奖励盒子
                        AwardInfo fixedAward = lessonDetail.awardBox.get(0);
                        prizeTitle.setText("您的奖励");
                        prizeFinish.setVisibility(View.GONE);
                        prizeNumberLayout.setVisibility(View.VISIBLE);
                        bindCupAwards(1, fixedAward);
                        prizeNumberLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Adds up the whole box before claiming. For type 1 awards, banana
                                // and diamond go to their own totals. For type 2 awards, the
                                // banana field counts as gold. Other types only add their id.
                                // Example: {type 1, banana 5, diamond 2} and {type 2, banana 1}
                                // give gold 1, banana 5, diamond 2.
                                int gold = 0;
                                int banana = 0;
                                int diamond = 0;
                                StringBuilder awardIds = new StringBuilder();
                                for (AwardInfo award : lessonDetail.awardBox) {
                                    awardIds.append(award.awardId + ",");
                                    switch (award.awardType) {
                                        case 1:
                                            banana += award.banana;
                                            diamond += award.diamond;
                                            break;
                                        case 2:
                                            gold += award.banana;
                                            break;
                                    }
                                }
                                // Action 4 with type 2. The totals ride along as extra objects so
                                // onGet can show them in the reward dialog after the claim
                                // succeeds.
                                loadData(4, 2, awardIds.toString(),
                                        gold, banana, diamond);
                            }
                        });
                    } else {
                        prizeTitle.setText("完课奖励预览");
                        prizeFinish.setVisibility(View.GONE);
                        prizeNumberLayout.setVisibility(View.GONE);
                        // Case 0 reads completionAward.awardList directly, so the null award
                        // argument is not used.
                        bindCupAwards(0, null);
                    }
                }
            }

            if (lessonDetail.additionalAward != null) {
                bindAdditionalAward(lessonDetail.additionalAward);
            }
            // reportStatus 0 hides the whole report section and its divider. Any other value shows
            // the entry and then picks a sub-state below.
            if (lessonDetail.reportStatus != 0) {
                reportEntry.setVisibility(View.VISIBLE);
                bottomDivide.setVisibility(View.VISIBLE);
                // isNew 0 shows only the arrow. Any other value also puts a red dot on the left.
                if (lessonDetail.isNew == 0) {
                    detailText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.mipmap.arrow_right, 0);
                } else {
                    detailText.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.red_dot, 0, R.mipmap.arrow_right, 0);
                }

                detailText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int subject = lessonDetail.subject;
                        String classNumber = lessonDetail.classNumber;
                        String aiCourseId = lessonDetail.aiCourseId;
                        String miniClassLessonNumber = lessonDetail.miniClassLessonNumber;
                        int inClass = lessonDetail.inClass;
                        final int isLowPrice = lessonDetail.isLowPrice;

                        // The lesson identifiers are added as extra query parameters after the
                        // built page URL, for example "&subject=2&classNumber=C1&...".
                        String url = OnlineServices.H5Url.buildUrl(lessonDetail.pageUrl);
                        url += "&subject=" + subject + "&classNumber=" + classNumber + "&aiCourseId=" + aiCourseId + "&miniClassLessonNumber=" + miniClassLessonNumber
                                + "&inClass=" + inClass + "&isLowPrice=" + isLowPrice;

                        getUIFragmentHelper().openWebFragment(url,
                                new HSlidingPaneLayout.PanelSlideListener() {
                                    @Override
                                    public void onPanelSlide(View panel, float slideOffset) {

                                    }

                                    @Override
                                    public void onPanelOpened(View panel) {

                                    }

                                    @Override
                                    public void onPanelClosed(View panel) {
                                        // When the report page slides closed, the detail is
                                        // reloaded so values such as isNew match the server again.
                                        loadDefaultData(2);
                                    }
                                });
                    }
                });
                // 1 is shown before the student attends the main class, 2 while the report is
                // being generated, and 3 when the report is ready with scores. 4 and 5 share the
                // absence message, but only 4 keeps the detail link visible. INVISIBLE rather than
                // GONE keeps the link's space in the layout.
                switch (lessonDetail.reportStatus) {
                    case 1:
                        emptyText.setVisibility(View.VISIBLE);
                        detailText.setVisibility(View.INVISIBLE);
                        emptyText.setText("参加正课以后才会生成学情报告哦～");
                        emptyText.setCompoundDrawablesWithIntrinsicBounds(
                                0, R.mipmap.report_empty_3, 0, 0);
                        reportLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        emptyText.setVisibility(View.VISIBLE);
                        detailText.setVisibility(View.INVISIBLE);
                        emptyText.setText("学情报告生成中...");
                        emptyText.setCompoundDrawablesWithIntrinsicBounds(
                                0, R.mipmap.report_empty_1, 0, 0);
                        reportLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        emptyText.setVisibility(View.GONE);
                        detailText.setVisibility(View.VISIBLE);
                        reportLayout.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        emptyText.setVisibility(View.VISIBLE);
                        detailText.setVisibility(View.VISIBLE);
                        emptyText.setText("本节课你缺勤了。来参加课程，才能获得学情报告哦~");
                        emptyText.setCompoundDrawablesWithIntrinsicBounds(
                                0, R.mipmap.report_empty_2, 0, 0);
                        reportLayout.setVisibility(View.GONE);
                        break;
                    case 5:
                        emptyText.setVisibility(View.VISIBLE);
                        detailText.setVisibility(View.INVISIBLE);
                        emptyText.setText("本节课你缺勤了。来参加课程，才能获得学情报告哦~");
                        emptyText.setCompoundDrawablesWithIntrinsicBounds(
                                0, R.mipmap.report_empty_2, 0, 0);
                        reportLayout.setVisibility(View.GONE);
                        break;
                }
                // Score is always titled. Rank and completion-rate titles appear only for the
                // module-based courseType 5.
                if (lessonDetail.courseType == 5) {
                    scoreTitle.setVisibility(View.VISIBLE);
                    rankTitle.setVisibility(View.VISIBLE);
                    finishTitle.setVisibility(View.VISIBLE);
                } else {
                    scoreTitle.setVisibility(View.VISIBLE);
                    rankTitle.setVisibility(View.GONE);
                    finishTitle.setVisibility(View.GONE);
                }

                // The value labels are filled whatever the sub-state is. They only show when
                // reportLayout is visible, which happens in case 3.
                score.setText(lessonDetail.evaluation);
                rank.setText(lessonDetail.rank);
                finishRate.setText(lessonDetail.rightRate);

            } else {
                reportEntry.setVisibility(View.GONE);
                bottomDivide.setVisibility(View.GONE);
            }
        }
    }

    /**
     * type 0 previews every cup in completionAward.awardList. Type 1 shows one cup picked from the
     * unclaimed awardBox. Type 2 shows only the claimed award passed in. Cup codes are 0 copper, 1
     * silver and 2 gold, and any other code is skipped.
     */
    private void bindCupAwards(int type, AwardInfo award) {
        switch (type) {
            case 0:
                // 预览全部奖杯
                for (AwardInfo award1 : lessonDetail.completionAward.awardList) {
                    switch (award1.cup) {
                        case 2:
                            goldCupDiamond.setText("+" + award1.diamond);
                            goldCupBanana.setText("+" + award1.banana);
                            break;
                        case 1:
                            agCupBanana.setText("+" + award1.banana);
                            agCupDiamond.setText("+" + award1.diamond);
                            break;
                        case 0:
                            cuCupBanana.setText("+" + award1.banana);
                            cuCupDiamond.setText("+" + award1.diamond);
                            break;
                    }
                }
                cuCupLayout.setVisibility(View.VISIBLE);
                agCupLayout.setVisibility(View.VISIBLE);
                goldCupLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                // 仅显示一种盒子样式  0.普通奖杯 1.白银奖杯 2.黄金奖杯
                for (AwardInfo award1 : lessonDetail.awardBox) {
                    // Only type 1 awards carry a cup. When several do, the last one in the box
                    // decides which single layout stays visible.
                    if (award1.awardType != 1) {
                        continue;
                    }
                    switch (award1.cup) {
                        case 2:
                            cuCupLayout.setVisibility(View.GONE);
                            agCupLayout.setVisibility(View.GONE);
                            goldCupLayout.setVisibility(View.VISIBLE);
                            goldCupDiamond.setText("+" + award1.diamond);
                            goldCupBanana.setText("+" + award1.banana);
                            break;
                        case 1:
                            cuCupLayout.setVisibility(View.GONE);
                            agCupLayout.setVisibility(View.VISIBLE);
                            goldCupLayout.setVisibility(View.GONE);
                            agCupBanana.setText("+" + award1.banana);
                            agCupDiamond.setText("+" + award1.diamond);
                            break;
                        case 0:
                            cuCupLayout.setVisibility(View.VISIBLE);
                            agCupLayout.setVisibility(View.GONE);
                            goldCupLayout.setVisibility(View.GONE);
                            cuCupBanana.setText("+" + award1.banana);
                            cuCupDiamond.setText("+" + award1.diamond);
                            break;
                    }
                }

                break;
            case 2:
                // 仅显示领取过的奖杯
                switch (award.cup) {
                    case 2:
                        cuCupLayout.setVisibility(View.GONE);
                        agCupLayout.setVisibility(View.GONE);
                        goldCupLayout.setVisibility(View.VISIBLE);
                        goldCupDiamond.setText("+" + award.diamond);
                        goldCupBanana.setText("+" + award.banana);
                        break;
                    case 1:
                        cuCupLayout.setVisibility(View.GONE);
                        agCupLayout.setVisibility(View.VISIBLE);
                        goldCupLayout.setVisibility(View.GONE);
                        agCupBanana.setText("+" + award.banana);
                        agCupDiamond.setText("+" + award.diamond);
                        break;
                    case 0:
                        cuCupLayout.setVisibility(View.VISIBLE);
                        agCupLayout.setVisibility(View.GONE);
                        goldCupLayout.setVisibility(View.GONE);
                        cuCupBanana.setText("+" + award.banana);
                        cuCupDiamond.setText("+" + award.diamond);
                        break;
                }
                break;
        }
    }

    /**
     * A zero amount hides its label as INVISIBLE, keeping the row's spacing. Labels are never made
     * visible again here, so a later nonzero amount stays hidden.
     */
    private void bindAdditionalAward(AwardInfo awardInfo) {
        if (awardInfo.diamond == 0) {
            addDiamond.setVisibility(View.INVISIBLE);
        }
        if (awardInfo.banana == 0) {
            addBanana.setVisibility(View.INVISIBLE);
        }
        // Status 1 marks the bonus as valid within 24 hours, 2 shows no tag, and 3 marks it
        // expired and dims the whole row to 40% opacity. Other statuses leave the amounts and tag
        // as they were.
        switch (awardInfo.status) {
            case 1:
                currentDayStatus.setText("(24h内)");
                addBanana.setText("+" + awardInfo.banana);
                addDiamond.setText("+" + awardInfo.diamond);
                break;
            case 2:
                currentDayStatus.setText("");
                addBanana.setText("+" + awardInfo.banana);
                addDiamond.setText("+" + awardInfo.diamond);
                break;
            case 3:
                currentDayStatus.setText("(已失效)");
                addPrizeItem.setAlpha(0.4f);
                addBanana.setText("+" + awardInfo.banana);
                addDiamond.setText("+" + awardInfo.diamond);
                break;
        }
    }

    private void launchUnity(UnityMessage unityMessage) {
        // The message travels as the "data" extra of the Unity player activity.
        Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
        intent.putExtra("data", unityMessage);
        startActivity(intent);
    }

    @Override
    protected void onUserChanged(AIUser oldUser) {
        loadDefaultData(2);
    }

    @Override
    public void onUnityQuit() {
        // Only reloads while the page is shown, so fragments in the background do not fetch when
        // the player exits.
        if (isShown()) {
            loadDefaultData(2);
        }
    }
}
