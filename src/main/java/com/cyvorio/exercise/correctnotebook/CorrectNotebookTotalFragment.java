/*
 * Shows the wrong-question notebook summary for three subjects (math, Chinese, English), one
 * ViewPager page each, switched by three tabs. onProcess fetches a CorrectNotebookCollectInfo from
 * the online service, and onGet stores it in mInfos and rebuilds the pager adapter. Each page
 * shows a progress ring, corrected and pending counts and buttons for that subject's data. The
 * buttons report an action code through the OnClick callback, and the fragment then opens the
 * matching fragment for the current subject. The tab value stored in mCurrentSubjetType (0 math, 1
 * Chinese, 2 English) differs from the pager order (0 Chinese, 1 math, 2 English), and
 * showCurrentSubject maps one to the other.
 */
package com.cyvorio.exercise.correctnotebook;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.exercise.ExerciseUnitListFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.chinese.ExerciseChineseUnitListFragment;
import com.cyvorio.exercise.correctnotebook.bean.CorrectNotebookCollectInfo;
import com.cyvorio.exercise.english.ExerciseEnglishUnitListFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.widgets.AnnularProgressBar;
import com.cyvorio.rc.commons.widgets.NoScrollViewPager;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.HashMap;

/**
 * 错题本总页面
 */
@Scene("correctNotebookTotalFragment")
public class CorrectNotebookTotalFragment extends BaseUIFragment implements View.OnClickListener {

    /**
     * Action codes that a page button passes to mClickListener; refreshData maps each code to the
     * method that opens the next screen.
     */
    private static final int CLICK_TYPE_DOMORE_EXERCISE = 1001;         //去更多练习
    private static final int CLICK_TYPE_DOMORE_WRONG_EXERCISE = 1002;   //去订正更多错题
    private static final int CLICK_TYPE_REVIEW_WRONG_EXERCISE = 1003;   //查看订正记录



    @AttachViewStrId("img_back")
    private View mBack;
    @AttachViewStrId("tv_tab_chinese")
    private View mTabChinese;
    @AttachViewStrId("tv_tab_math")
    private View mTabMath;
    @AttachViewStrId("tv_tab_english")
    private View mTabEnglish;
    @AttachViewStrId("viewpager_content")
    private NoScrollViewPager mViewPager;
    private TabAdapter mAdapter;


    /**
     * Selected subject: 0 math, 1 Chinese, 2 English. It starts at 0, so math is shown first, and
     * both analytics events and navigation read it.
     */
    private int mCurrentSubjetType = 0;

    /**
     * Stays null until onGet delivers data; the pager pages show their counts and buttons only
     * once it is set.
     */
    private CorrectNotebookCollectInfo mInfos;
    private UmengService mUmengService;
    private OnClick mClickListener;

    /**
     * called  to do initial creation of a fragment.
     */

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // This must run before onViewCreatedImpl, because uMengCount(1) there uses mUmengService.
        mUmengService = (UmengService) getSystemService("service_umeng");
        View view = View.inflate(getContext(), R.layout.correct_notebook_total_fragment, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The pager is sized before any data arrives, so pages created later fill the fixed
        // height.
        reLayoutViewPager();
        registListeners();
        // Data is requested here and arrives later through onGet, which builds the adapter; until
        // then the pager has no adapter.
        loadDefaultData(1);
        uMengCount(1);
    }

    /**
     * Sets the pager height to the window's visible height minus 78dp, with a floor of 550dp. For
     * example, a visible height of 700dp gives 622dp, and 600dp gives 522dp, which is raised to
     * 550dp.
     */
    private void reLayoutViewPager() {
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int height = rect.height();
        height = height - UIUtils.dip2px(78.0F);
        if(height <= UIUtils.dip2px(550.0F)) {
            height = UIUtils.dip2px(550.0F);
        }
        ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
        lp.height = height;
        mViewPager.setLayoutParams(lp);
        mViewPager.setForbidenDirection(2);
    }

    /**
     * The final call you receive before your fragment is destroyed.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    @Override
    public void onClick(View view) {
        // Each tab only stores its subject code and refreshes; pages are not rebuilt, because all
        // three already exist in the adapter.
        if (view.getId() == R.id.img_back) {
            finish();
        } else if (view.getId() == R.id.tv_tab_math) {
            mCurrentSubjetType = 0;
            refreshTabSubject();
        } else if (view.getId() == R.id.tv_tab_chinese) {
            mCurrentSubjetType = 1;
            refreshTabSubject();
        } else if (view.getId() == R.id.tv_tab_english) {
            mCurrentSubjetType = 2;
            refreshTabSubject();
        }
    }

    @Override
    public BaseObject onProcess(int action, int flag, Object... objects) {
        // Every call builds the same request; action and flag are not read, so both the first load
        // and a reload fetch the full summary for all three subjects.
        DataAcquirer<CorrectNotebookCollectInfo> dataAcquirer = new DataAcquirer<CorrectNotebookCollectInfo>();
        String urlMethod = OnlineServices.getShowWrongQuestionInfoUrl();
        return dataAcquirer.acquire(urlMethod, new CorrectNotebookCollectInfo(), (long) -1);
    }

    @Override
    public void onGet(int action, int flag, BaseObject baseObject, Object... objects) {
        super.onGet(action, flag, baseObject, objects);
        // The cast requires the service to return a CorrectNotebookCollectInfo; refreshData then
        // rebuilds every page from it.
        mInfos = (CorrectNotebookCollectInfo)baseObject;
        refreshData();
    }

    private void refreshData() {
        // A new adapter is made on every load, so reloading after a submit rebuilds all three
        // pages from the fresh mInfos.
        mAdapter = new TabAdapter();
        mClickListener = new OnClick() {
            @Override
            public void onClickType(int clickType) {
                switch (clickType) {
                    case CLICK_TYPE_DOMORE_EXERCISE:
                        doMoreExercise();
                        break;
                    case CLICK_TYPE_DOMORE_WRONG_EXERCISE:
                        doMoreWrongExercise();
                        break;
                    case CLICK_TYPE_REVIEW_WRONG_EXERCISE:
                        reviewWrongExercise();
                        break;
                    default:
                        break;
                }
            }
        };
        mAdapter.setClickListener(mClickListener);
        mViewPager.setAdapter(mAdapter);
        // Reapplies the selected tab so the new adapter reopens the subject the user was on; it
        // also logs the subject-switch event on every load.
        refreshTabSubject();
    }

    /**
     * Opens the unit exercise list for the current subject: 0 math, 1 Chinese, 2 English.
     */
    private void doMoreExercise() {
        uMengCount(5);
        switch (mCurrentSubjetType){
            case 0:
                ExerciseUnitListFragment fragment = (ExerciseUnitListFragment)BaseUIFragment.newFragment(getContext(), ExerciseUnitListFragment.class);
                showFragment(fragment);
                break;
            case 1:
                ExerciseChineseUnitListFragment fragment1 = (ExerciseChineseUnitListFragment)BaseUIFragment.newFragment(getContext(), ExerciseChineseUnitListFragment.class);
                showFragment(fragment1);
                break;
            case 2:
                ExerciseEnglishUnitListFragment fragment2 = (ExerciseEnglishUnitListFragment)BaseUIFragment.newFragment(getContext(), ExerciseEnglishUnitListFragment.class);
                showFragment(fragment2);
                break;
            default:
                break;
        }
    }

    private void doMoreWrongExercise() {
        uMengCount(4);
        CorrectNotebookHomeFragment fragment = (CorrectNotebookHomeFragment)BaseUIFragment
                .newFragment(getActivity(), CorrectNotebookHomeFragment.class);
        Bundle bundle = new Bundle();
        // The subject code is passed as is, so the target fragment must read it with the same 0
        // math, 1 Chinese, 2 English scheme.
        bundle.putSerializable(CorrectNotebookHomeFragment.BUNDLE_AGRS_SUBJECT_TYPE, mCurrentSubjetType);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Opens the correction history for the current subject with its counts. It is reached only
     * from page buttons, which are created only after mInfos and that subject's info are set.
     * Chinese and English use their own list fragments but the same argument keys.
     */
    private void reviewWrongExercise() {
        uMengCount(3);
        Bundle bundle = new Bundle();
        switch (mCurrentSubjetType) {
            case 0:
                bundle.putInt(CorrectNoteBookDateListFragment.BUNDLE_AGRS_ERROR_NUM, mInfos.mathInfo.wrongCnt);
                bundle.putInt(CorrectNoteBookDateListFragment.BUNDLE_AGRS_CORRECT_NUM, mInfos.mathInfo.correctCnt);
                // The total is wrong plus corrected; for example, 4 pending and 6 corrected give
                // 10.
                bundle.putInt(CorrectNoteBookDateListFragment.BUNDLE_AGRS_SUMNUM_NUM, mInfos.mathInfo.wrongCnt + mInfos.mathInfo.correctCnt);
                bundle.putString(CorrectNoteBookDateListFragment.BUNDLE_AGRS_DATA_ACQUIRE_TYPE, CorrectNoteBookDateListFragment.DATA_ACQUIRE_TYPE_CORRECT_LIST);
                CorrectNoteBookDateListFragment fragment = (CorrectNoteBookDateListFragment) BaseUIFragment
                        .newFragment(getContext(), CorrectNoteBookDateListFragment.class);
                fragment.setArguments(bundle);
                showFragment(fragment);
                break;
            case 1:
                bundle.putInt(CorrectNoteBookDateListFragment.BUNDLE_AGRS_ERROR_NUM, mInfos.chineseInfo.wrongCnt);
                bundle.putInt(CorrectNoteBookDateListFragment.BUNDLE_AGRS_CORRECT_NUM, mInfos.chineseInfo.correctCnt);
                bundle.putInt(CorrectNoteBookDateListFragment.BUNDLE_AGRS_SUMNUM_NUM, mInfos.chineseInfo.wrongCnt + mInfos.chineseInfo.correctCnt);
                bundle.putString(CorrectNoteBookDateListFragment.BUNDLE_AGRS_DATA_ACQUIRE_TYPE, CorrectNoteBookDateListFragment.DATA_ACQUIRE_TYPE_CORRECT_LIST);
                CorrectNoteBookChineseDateListFragment fragment1 = (CorrectNoteBookChineseDateListFragment) BaseUIFragment
                        .newFragment(getContext(), CorrectNoteBookChineseDateListFragment.class);
                fragment1.setArguments(bundle);
                showFragment(fragment1);
                break;
            case 2:
                bundle.putInt(CorrectNoteBookDateListFragment.BUNDLE_AGRS_ERROR_NUM, mInfos.englishInfo.wrongCnt);
                bundle.putInt(CorrectNoteBookDateListFragment.BUNDLE_AGRS_CORRECT_NUM, mInfos.englishInfo.correctCnt);
                bundle.putInt(CorrectNoteBookDateListFragment.BUNDLE_AGRS_SUMNUM_NUM, mInfos.englishInfo.wrongCnt + mInfos.englishInfo.correctCnt);
                bundle.putString(CorrectNoteBookDateListFragment.BUNDLE_AGRS_DATA_ACQUIRE_TYPE, CorrectNoteBookDateListFragment.DATA_ACQUIRE_TYPE_CORRECT_LIST);
                CorrectNoteBookEnglishDateListFragment fragment2 = (CorrectNoteBookEnglishDateListFragment) BaseUIFragment
                        .newFragment(getContext(), CorrectNoteBookEnglishDateListFragment.class);
                fragment2.setArguments(bundle);
                showFragment(fragment2);
                break;
            default:
                break;
        }
    }

    /**
     * 注册所有事件响应
     */
    private void registListeners() {
        // All four views share this fragment's onClick, which tells them apart by view id.
        mBack.setOnClickListener(this);
        mTabChinese.setOnClickListener(this);
        mTabMath.setOnClickListener(this);
        mTabEnglish.setOnClickListener(this);
    }

    /**
     * 刷新tab显示
     */
    private void refreshTabSubject() {
        // The selected tab is disabled and the other two are enabled, which marks the current
        // subject in the tab bar and makes pressing it again do nothing.
        switch (mCurrentSubjetType) {
            case 0:
                mTabMath.setEnabled(false);
                mTabChinese.setEnabled(true);
                mTabEnglish.setEnabled(true);
                break;
            case 1:
                mTabMath.setEnabled(true);
                mTabChinese.setEnabled(false);
                mTabEnglish.setEnabled(true);
                break;
            case 2:
                mTabMath.setEnabled(true);
                mTabChinese.setEnabled(true);
                mTabEnglish.setEnabled(false);
                break;
            default:
                break;
        }
        showCurrentSubject();
        uMengCount(2);
    }

    private void showCurrentSubject() {
        // Turns the subject code into a pager position. Math (0) is page 1 and Chinese (1) is page
        // 0, because the adapter places Chinese first.
        switch (mCurrentSubjetType) {
            case 0:
                mViewPager.setCurrentItem(1);
                break;
            case 1:
                mViewPager.setCurrentItem(0);
                break;
            case 2:
                mViewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // Only an exercise submit or a correct-notebook submit triggers a reload; any other or
        // empty action is ignored.
        String intentAction = intent.getStringExtra(ActionUtils.friendAction);
        if (!TextUtils.isEmpty(intentAction)) {
            if (ActionUtils.exerciseSubmitAction.equals(intentAction) || ActionUtils.correctNotebookSubmitAction.equals(intentAction)) {
                loadDefaultData(2);
            }
        }
    }

    /**
     * Builds one page per subject. Position 0 uses chineseInfo, 1 uses mathInfo and 2 uses
     * englishInfo, so this order must match showCurrentSubject.
     */
    private class TabAdapter extends PagerAdapter {
        private OnClick clickListener;
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(getContext(), R.layout.correct_notebook_total_fragment_item, null);
            // Before data arrives, a page is added with the bare layout and no counts or buttons.
            if (mInfos != null) {
                CorrectNotebookCollectInfo.ProblemInfo info = null;
                if (position == 0) {
                    info = mInfos.chineseInfo;
                } else if (position == 1) {
                    info = mInfos.mathInfo;
                } else if (position == 2) {
                    info = mInfos.englishInfo;
                }
                View emptyView = view.findViewById(R.id.rl_empty);
                View contentView = view.findViewById(R.id.rl_content);

                View buttonTwoView = view.findViewById(R.id.rl_button_two);
                TextView buttonOneView = (TextView) view.findViewById(R.id.tv_button_one);
                TextView buttonLeftView = (TextView) view.findViewById(R.id.tv_button_left);
                TextView buttonRightView = (TextView) view.findViewById(R.id.tv_button_right);
                TextView correctCountView = (TextView) view.findViewById(R.id.tv_correct_count);
                TextView exerciseCorrectCountView = (TextView) view.findViewById(R.id.tv_exercise_correct_count);
                TextView homeworkCorrectCountView = (TextView) view.findViewById(R.id.tv_homework_correct_count);
                TextView wrongCountView = (TextView) view.findViewById(R.id.tv_wrong_count);
                TextView exerciseWrongCountView = (TextView) view.findViewById(R.id.tv_exercise_wrong_count);
                TextView homeworkWrongCountView = (TextView) view.findViewById(R.id.tv_homework_wrong_count);
                TextView toastView = (TextView) view.findViewById(R.id.tv_toast);
                AnnularProgressBar progressBar = (AnnularProgressBar) view.findViewById(R.id.progress_bar);
                TextView progressTextView = (TextView) view.findViewById(R.id.progress_text);
                TextView progressTipView = (TextView) view.findViewById(R.id.progress_tip);
                if (info != null) {
                    SpannableString correctCntSpan = null;
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ffffff"));
                    ForegroundColorSpan redColorSpan1 = null;
                    ForegroundColorSpan redColorSpan2 = null;
                    // The span runs from index 4 to length - 1 and so covers only the number
                    // between the 4-character prefix and the final character. For example,
                    // "已改正：12道" has length 7, so the span covers 4..6, which is "12".
                    String str = "已改正：" + info.correctCnt + "道";
                    correctCntSpan = new SpannableString(str);
                    correctCntSpan.setSpan(colorSpan, 4, correctCntSpan.length() - 1, 33);

                    SpannableString wrongSpan = null;
                    str = "待改正：" + info.wrongCnt + "道";
                    wrongSpan = new SpannableString(str);
                    wrongSpan.setSpan(colorSpan, 4, wrongSpan.length() - 1, 33);

                    correctCountView.setText(correctCntSpan);
                    str = "同步练错题：" + info.exerciseCorrectCnt + "道";
                    exerciseCorrectCountView.setText(str);
                    str = "练习错题：" + info.notebookCorrectCnt + "道";
                    homeworkCorrectCountView.setText(str);

                    wrongCountView.setText(wrongSpan);
                    str = "同步练错题：" + info.exerciseWrongCnt + "道";
                    exerciseWrongCountView.setText(str);
                    str = "练习错题：" + info.notebookWrongCnt + "道";
                    homeworkWrongCountView.setText(str);

                    // Button rules: no corrected and no pending questions gives one "more
                    // exercises" button. Any corrected questions give two buttons, review on the
                    // left and then correct or more exercises on the right depending on the
                    // pending count. Pending questions only give one correct button.
                    if ((info.correctCnt == 0) && (info.wrongCnt == 0)) {
                        buttonOneView.setVisibility(View.VISIBLE);
                        buttonTwoView.setVisibility(View.GONE);
                        buttonOneView.setText("练习更多题目");
                        buttonOneView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener is checked because it is set through
                                // setClickListener only after the adapter is built; refreshData
                                // sets it before attaching the adapter.
                                if (clickListener != null) {
                                    clickListener.onClickType(CLICK_TYPE_DOMORE_EXERCISE);
                                }
                            }
                        });
                    } else {
                        if (info.correctCnt > 0) {
                            buttonOneView.setVisibility(View.GONE);
                            buttonTwoView.setVisibility(View.VISIBLE);
                            buttonLeftView.setText("查看订正记录");
                            buttonLeftView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (clickListener != null) {
                                        clickListener.onClickType(CLICK_TYPE_REVIEW_WRONG_EXERCISE);
                                    }
                                }
                            });
                            // When everything has been corrected there is nothing left to fix, so
                            // the right button offers more exercises instead.
                            if(info.wrongCnt > 0) {
                                buttonRightView.setText("订正错题");
                                buttonRightView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (clickListener != null) {
                                            clickListener.onClickType(CLICK_TYPE_DOMORE_WRONG_EXERCISE);
                                        }
                                    }
                                });
                            } else {
                                buttonRightView.setText("练习更多题目");
                                buttonRightView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (clickListener != null) {
                                            clickListener.onClickType(CLICK_TYPE_DOMORE_EXERCISE);
                                        }
                                    }
                                });
                            }
                        } else {
                            buttonOneView.setVisibility(View.VISIBLE);
                            buttonTwoView.setVisibility(View.GONE);
                            buttonOneView.setText("订正错题");
                            buttonOneView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (clickListener != null) {
                                        clickListener.onClickType(CLICK_TYPE_DOMORE_WRONG_EXERCISE);
                                    }
                                }
                            });
                        }
                    }

                    // With no questions at all, the empty layout replaces the content; otherwise
                    // the ring's maximum is the total and its progress is the pending count.
                    if ((info.correctCnt == 0) && (info.wrongCnt == 0)) {
                        emptyView.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                        // For example, 3 corrected and 5 pending give a maximum of 8 and progress
                        // 5.
                        progressBar.setMaxProgress(info.correctCnt + info.wrongCnt);
                        progressBar.setProgress(info.wrongCnt);
                        // In these four branches, both counts are positive only in the last two,
                        // which both show pending/total.
                        if (info.correctCnt == 0 && info.wrongCnt > 0) {
                            toastView.setText("还没开始订正错题吗?及时消灭错题，学习效果更好哦!");
                            progressTipView.setText("- 待改正 -");
                            String text = info.wrongCnt + "道题";
                            SpannableString spannableText = new SpannableString(text);
                            // The last two characters, the unit suffix, are drawn at 12dp. For
                            // example, with 7 pending the text "7道题" has length 3, so the span
                            // covers 1..3.
                            spannableText.setSpan(new AbsoluteSizeSpan(12, true),
                                    spannableText.length() - 2, spannableText.length(), 33);
                            progressTextView.setTextColor(Color.parseColor("#ff5f45"));
                            progressTextView.setText(spannableText);
                        } else if (info.correctCnt > 0 && info.wrongCnt == 0) {
                            toastView.setText("太棒了 ，你已经改正了全部错题!前去练习更多同步好题、继续提升学习能力吧!");
                            progressTipView.setText("- 已改正 -");
                            String text = info.correctCnt + "道题";
                            SpannableString spannableText = new SpannableString(text);
                            spannableText.setSpan(new AbsoluteSizeSpan(12, true),
                                    spannableText.length() - 2, spannableText.length(), 33);
                            progressTextView.setTextColor(Color.parseColor("#20bcff"));
                            progressTextView.setText(spannableText);
                        } else if (info.correctCnt > 0 && info.wrongCnt > 0 && info.correctCnt < info.wrongCnt) {
                            toastView.setText("待改正错题较多哦，及时订正错题、养成良好的学习习惯吧");
                            progressTipView.setText("- 待改正 -");
                            // For example, 2 corrected and 5 pending give "5/7": the "5" gets the
                            // first color, and "/7" gets the second.
                            String totalCount = String.valueOf(info.wrongCnt + info.correctCnt);
                            String correctText = String.valueOf(info.wrongCnt);
                            SpannableString spannableText = new SpannableString(correctText + "/" + totalCount);
                            redColorSpan1 = new ForegroundColorSpan(Color.parseColor("#ff5f45"));
                            redColorSpan2 = new ForegroundColorSpan(Color.parseColor("#ff9670"));
                            spannableText.setSpan(redColorSpan1, 0, correctText.length(), 33);
                            spannableText.setSpan(redColorSpan2, correctText.length(), spannableText.length(), 33);
                            progressTextView.setText(spannableText);

                        } else if (info.correctCnt > 0 && info.wrongCnt > 0 && info.correctCnt >= info.wrongCnt) {
                            toastView.setText("及时消灭错题，学习成绩就能稳步提升哦!");
                            progressTipView.setText("- 待改正 -");
                            String totalCount = String.valueOf(info.wrongCnt + info.correctCnt);
                            String correctText = String.valueOf(info.wrongCnt);
                            SpannableString spannableText = new SpannableString(correctText + "/" + totalCount);
                            redColorSpan1 = new ForegroundColorSpan(Color.parseColor("#ff5f45"));
                            redColorSpan2 = new ForegroundColorSpan(Color.parseColor("#ff9670"));
                            spannableText.setSpan(redColorSpan1, 0, correctText.length(), 33);
                            spannableText.setSpan(redColorSpan2, correctText.length(), spannableText.length(), 33);
                            progressTextView.setText(spannableText);
                        }
                    }
                }
            }
            // The inflated page is added here and returned as the page key, which isViewFromObject
            // compares by identity.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // Always three pages, one per subject, whether or not data has loaded.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the ViewPager to treat every existing page as gone, so on a data
            // set change all pages are recreated instead of kept.
            return PagerAdapter.POSITION_NONE;
        }

        private void setClickListener(OnClick clickListener) {
            this.clickListener = clickListener;
        }
    }

    /**
     * Sends one analytics event per action code: 1 opens the page, 2 switches subject, 3 views
     * records, 4 corrects wrong questions, 5 opens more exercises. Codes 2 to 5 also send the
     * current subject code as "subject". Any other code sends nothing.
     */
    private void uMengCount(int count, Object... tipObjects) {
        HashMap<String,String> map = new HashMap<>();
        map.put("subject",""+mCurrentSubjetType);
        switch (count) {
            case 1://b_wrong_notebook_new_ver_load 订正错本总页面
                mUmengService.onEvent("b_wrong_notebook_new_ver_load");
                break;
            case 2://smai 切换科目
                BoxLogUtils.logEvent("smai",map,false);
                break;
            case 3://smaj 查看更多纠错记录
                BoxLogUtils.logEvent("smaj",map,false);
                break;
            case 4://智能答题订正错题 smak
                BoxLogUtils.logEvent("smak",map,false);;
                break;
            case 5://智能答题订正同步题库 smal
                BoxLogUtils.logEvent("smal",map,false);;
                break;
        }
    }

    /**
     * Lets the pager adapter pass a button action code back to the fragment without holding the
     * fragment's navigation methods itself.
     */
    private interface OnClick{
        public void onClickType(int clickType);
    }

}
