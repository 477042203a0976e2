/*
 * Shows the detail page of one class. It reads a class id and a type from the fragment arguments,
 * fetches a ClassDetailInfo for them, and fills a header, a teacher block, a ranking block and a
 * lesson list from the result. Loading goes through loadDefaultData, which leads to onProcess for
 * the fetch and then to onGet, which copies the lessons into ClassDetailAdapter and calls
 * fillViews; onFail handles one raw result code. The type value 2 switches the page to its
 * light-course variant: background, ranking block, date text and the fragment opened for a lesson.
 * Data is reloaded when the user changes, when a lesson fragment's panel closes, and on
 * onUnityQuit while the page is shown.
 */
package cn.cyvorio.androidaiclass.attendCourse;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.bean.ClassDetailInfo;
import cn.cyvorio.androidaiclass.attendCourse.bean.LessonListInfo;
import cn.cyvorio.androidaiclass.attendCourse.listener.OnUnityQuitListener;
import com.solsabex.live.base.AIUser;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.utils.Utils;

import com.solsabex.framework.app.widget.AccuracListView;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BigClassDetailFragment extends UIFragment implements OnUnityQuitListener {

    public static final String TAG = BigClassDetailFragment.class.getSimpleName();

    /**
     * Page variant read from the "type" argument. 2 selects the light-course layout, background
     * and lesson fragment, and any other value selects the small-class ones. onProcess sends it
     * along with the class id.
     */
    private int type;

    private AccuracListView listView;

    private ClassDetailAdapter adapter;

    private View lightRankingLayout;
    private View teacherLayout;
    private View rankingLayout;
    private View helpTeacherLayout;

    private LinearLayout backgroundLayout;

    private TextView bigClassNameText;
    private TextView miniClassNameText;
    private TextView dateText;
    private TextView lectureNameText;
    private TextView lectureDescText;

    private TextView helpNameText;
    private TextView deepStuNameText;
    private TextView lightStuNameText;

    private TextView lightStuRankText;
    private TextView lightStuRankArrow;
    private TextView deepStuRankText;

    private ImageView helpHeadImage;
    private ImageView deepHelpHeadImage;
    private ImageView deepStuHeadImage;
    private ImageView lightStuHeadImage;

    private View feedbackButton;

    /**
     * Result of the last successful load. It stays null until the first onGet, so the click
     * handler and fillViews check it before use.
     */
    private ClassDetailInfo classInfo;

    private String classId;

    /**
     * Starts as the list object handed to the adapter. onGet later points this field at the
     * server's list, while the adapter keeps and refills the original object.
     */
    private List<LessonListInfo> lessonList = new ArrayList();

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);

        // The service is looked up by a string key. The listener added here is removed again in
        // onDestroyImpl, so the service stops calling back into a destroyed fragment.
        permissionService = (PermissionService) getSystemService("service_permission");
        permissionService.getObserver().addListener(permissionListener);
        // Registers for onUnityQuit so this page can reload; it is paired with
        // removeUnityQuitListener in onDestroyImpl.
        addUnityQuitListener(this);
    }


    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (permissionService != null) {
            permissionService.getObserver().removeListener(permissionListener);
        }
        removeUnityQuitListener(this);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_big_class_detail, null);
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        // The action and type parameters are ignored, and the request is built from the classId
        // and type fields. onViewCreatedImpl must set both before the first loadDefaultData call.
        String url = OnlineServices.getClassDetailUrl(classId, this.type);
        return new DataAcquirer<ClassDetailInfo>().get(url, new ClassDetailInfo());
    }

    @Override
    public void onGet(int action, int type, BaseObject baseObject, Object... objects) {
        super.onGet(action, type, baseObject, objects);
        // The cast relies on onProcess producing a ClassDetailInfo. refreshData then needs a
        // non-null lessonList, because addAll on a null list throws.
        classInfo = (ClassDetailInfo) baseObject;
        lessonList = classInfo.lessonList;
        // The adapter copies the elements into its own list in the same order, so a row position
        // equals the index into classInfo.lessonList that the click handler uses.
        adapter.refreshData(lessonList);
        fillViews();
    }

    @Override
    public void onFail(int action, int type, BaseObject baseObject, Object... objects) {
        super.onFail(action, type, baseObject, objects);
        // Only the raw result "905" shows the error view; a click on it is passed to
        // handleErrorClick. Other failures get only what the base class does.
        if (TextUtils.equals(baseObject.getRawResult(), "905")) {
            getUIFragmentHelper().getErrorView().showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUIFragmentHelper().handleErrorClick();
                }
            });
        }
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // getArguments must be non-null here. A missing "type" reads as 0, which selects the
        // non-light variant.
        classId = getArguments().getString("classId");
        type = getArguments().getInt("type");

        lightRankingLayout = view.findViewById(R.id.light_ranking_layout);
        rankingLayout = view.findViewById(R.id.ranking_layout);
        teacherLayout = view.findViewById(R.id.main_teacher_layout);

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both ranking entry points open RankFragment with the same arguments this page received,
        // so it sees the same classId and type.
        rankingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RankFragment fragment = RankFragment.newFragment(getContext(), RankFragment.class);
                fragment.setArguments(getArguments());
                showFragment(fragment);
            }
        });
        backgroundLayout = (LinearLayout) view.findViewById(R.id.img_bg);
        if (type == 2) {
            backgroundLayout.setBackgroundResource(R.drawable.wave_repeat_yellow);
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.wave_repeat);
        }

        bigClassNameText = (TextView) view.findViewById(R.id.big_class_name);
        miniClassNameText = (TextView) view.findViewById(R.id.mini_class_name);
        dateText = (TextView) view.findViewById(R.id.tv_date);
        lectureNameText = (TextView) view.findViewById(R.id.name);
        lectureDescText = (TextView) view.findViewById(R.id.desc);

        helpNameText = (TextView) view.findViewById(R.id.deep_help_name);
        deepStuNameText = (TextView) view.findViewById(R.id.deep_stu_name);
        deepStuRankText = (TextView) view.findViewById(R.id.deep_stu_rank);

        lightStuNameText = (TextView) view.findViewById(R.id.light_stu_name);
        lightStuRankText = (TextView) view.findViewById(R.id.light_stu_rank);
        lightStuRankArrow = (TextView) view.findViewById(R.id.light_stu_rank_arrow);
        lightStuRankArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RankFragment fragment = RankFragment.newFragment(getContext(), RankFragment.class);
                fragment.setArguments(getArguments());
                showFragment(fragment);
            }
        });

        helpHeadImage = (ImageView) view.findViewById(R.id.help_head_img);
        deepHelpHeadImage = (ImageView) view.findViewById(R.id.deep_help_header);
        deepStuHeadImage = (ImageView) view.findViewById(R.id.deep_stu_header);
        lightStuHeadImage = (ImageView) view.findViewById(R.id.light_stu_header);

        helpTeacherLayout = view.findViewById(R.id.help_teacher_layout);

        listView = (AccuracListView) view.findViewById(R.id.class_detail_list);

        feedbackButton = view.findViewById(R.id.big_class_feedback_btn);
        // This listener does nothing on its own. fillViews swaps in one that opens the
        // questionnaire URL once the prompt has already been shown to this user.
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The adapter is built around the initial empty list and keeps that same object; later
        // data arrives through refreshData.
        adapter = new ClassDetailAdapter(lessonList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The fragment's type field, not anything in the lesson, chooses which lesson
                // fragment opens.
                if (BigClassDetailFragment.this.type == 2) {
                    final LightCourseDetailFragment fragment = LightCourseDetailFragment
                            .newFragment(getActivity(), LightCourseDetailFragment.class);
                    fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
                        @Override
                        public void onPanelSlide(View view, float v) {

                        }

                        @Override
                        public void onPanelOpened(View view) {

                        }

                        @Override
                        public void onPanelClosed(View view) {
                            LogUtil.debug("qifa", "--------onPanelClosed------");
                            // Reloads when the lesson fragment's panel closes, so status changes
                            // made there show up in the list.
                            loadDefaultData(2);
                        }
                    });
                    // Without loaded data the fragment is still shown, only without a lesson.
                    // Position i indexes classInfo.lessonList directly, and it matches the adapter
                    // because both hold the same items in the same order.
                    if (classInfo != null) {
                        LessonListInfo info = classInfo.lessonList.get(i);
                        // This is the same object the adapter displays. The class ids are written
                        // into it before it is handed over, and classNumber takes bigClassId.
                        info.classId = classInfo.classId;
                        info.classNumber = classInfo.bigClassId;
                        fragment.setLessonInfo(info);
                    }
                    showFragment(fragment);
                } else {
                    // Same flow as the branch above, with SmallClassDetailFragment used for every
                    // type other than 2.
                    final SmallClassDetailFragment fragment = SmallClassDetailFragment
                            .newFragment(getActivity(), SmallClassDetailFragment.class);
                    fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
                        @Override
                        public void onPanelSlide(View view, float v) {

                        }

                        @Override
                        public void onPanelOpened(View view) {

                        }

                        @Override
                        public void onPanelClosed(View view) {
                            LogUtil.debug("qifa", "--------onPanelClosed------");
                            loadDefaultData(2);
                        }
                    });
                    if (classInfo != null) {
                        LessonListInfo info = classInfo.lessonList.get(i);
                        info.classId = classInfo.classId;
                        info.classNumber = classInfo.bigClassId;
                        fragment.setLessonInfo(info);
                    }
                    showFragment(fragment);
                }
            }
        });
        // First load. It comes last because onGet touches the adapter and the views set up above.
        loadDefaultData(2);
    }

    @Override
    protected void onUserChanged(AIUser user) {
        // Reloads the page when the signed-in user changes.
        loadDefaultData(2);
    }

    /**
     * Binds LessonListInfo rows to course_detail_item views through a view holder. The backing
     * list belongs to the adapter and is only refilled in refreshData.
     */
    private class ClassDetailAdapter extends BaseAdapter {

        private List<LessonListInfo> lessons;

        public ClassDetailAdapter(List<LessonListInfo> lessons) {
            this.lessons = lessons;
        }

        /**
         * Clears and refills the adapter's own list instead of swapping references. Passing that
         * same list object would empty it before addAll, and passing null throws.
         */
        public void refreshData(List<LessonListInfo> list) {
            lessons.clear();
            this.lessons.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return lessons.size();
        }

        @Override
        public Object getItem(final int position) {
            return lessons.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // Positions double as ids, so an id names a row slot, not a lesson, across refreshes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and their views cached in a ViewHolder tag. Recycled rows
            // reuse the tag and skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.course_detail_item, null);

                holder = new ViewHolder();
                holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
                holder.indexText = (TextView) convertView.findViewById(R.id.tv_number_index);
                holder.courseNameText = (TextView) convertView.findViewById(R.id.tv_class_name);
                holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LessonListInfo itemInfo = lessons.get(position);
            // A null entry leaves a recycled row showing whatever the previous binding set.
            if (itemInfo != null) {
                // Status 0 and the statuses with no case (10, above 12) only hide the label, so a
                // recycled row shows no state of the previous row.
                switch (itemInfo.buttonStatus) {
                    case 0:
                        holder.stateText.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        holder.stateText.setVisibility(View.INVISIBLE);
                        holder.stateText.setText("预习已完成");
                        holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.stateText.setTextColor(getActivity().getResources().getColor(R.color.color_f96f74));
                        break;
                    case 2:
                        holder.stateText.setVisibility(View.VISIBLE);
                        holder.stateText.setText("上课中");
                        holder.stateText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_goingon, 0, 0, 0);
                        holder.stateText.setTextColor(getActivity().getResources().getColor(R.color.color_009bfa));
                        break;
                    case 3:
                        holder.stateText.setVisibility(View.VISIBLE);
                        holder.stateText.setText("缺勤");
                        holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.stateText.setTextColor(getActivity().getResources().getColor(R.color.color_f96f74));
                        break;
                    case 4:
                        holder.stateText.setVisibility(View.VISIBLE);
                        holder.stateText.setText("练习未完成");
                        holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.stateText.setTextColor(getActivity().getResources().getColor(R.color.color_f96f74));
                        break;
                    case 5:
                        holder.stateText.setVisibility(View.VISIBLE);
                        holder.stateText.setText("练习未订正");
                        holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.stateText.setTextColor(getActivity().getResources().getColor(R.color.color_f96f74));
                        break;
                    case 6:
                        holder.stateText.setVisibility(View.VISIBLE);
                        holder.stateText.setText("查看报告");
                        holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.stateText.setTextColor(getActivity().getResources().getColor(R.color.color_b0b0b0));
                        break;
                    case 7:
                        holder.stateText.setVisibility(View.VISIBLE);
                        holder.stateText.setText("去测评");
                        holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.stateText.setTextColor(getActivity().getResources().getColor(R.color.color_009bfa));
                        break;
                    case 8:
                        holder.stateText.setVisibility(View.VISIBLE);
                        holder.stateText.setText("补测");
                        holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.stateText.setTextColor(getActivity().getResources().getColor(R.color.color_f96f74));
                        break;
                    case 9:
                        holder.stateText.setVisibility(View.VISIBLE);
                        holder.stateText.setText("预习待完成");
                        holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.stateText.setTextColor(getActivity().getResources().getColor(R.color.color_f96f74));
                        break;
                    case 11:
                        holder.stateText.setVisibility(View.VISIBLE);
                        holder.stateText.setText("未完成");
                        holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.stateText.setTextColor(getActivity().getResources().getColor(R.color.color_f96f74));
                        break;
                    case 12:
                        holder.stateText.setVisibility(View.VISIBLE);
                        holder.stateText.setText("已完成");
                        holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.stateText.setTextColor(getActivity().getResources().getColor(R.color.color_b0b0b0));
                        break;
                    default:
                        holder.stateText.setVisibility(View.INVISIBLE);
                        break;
                }
                holder.courseNameText.setText(itemInfo.courseName);
                holder.indexText.setText(itemInfo.courseNo);
                // createFromAsset throws if this font file is missing from the assets.
                Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BebasNeueBold.otf");
                holder.indexText.setTypeface(face);
                // startTime is multiplied into milliseconds in long arithmetic. For example,
                // 1,600,000,000 seconds gives 1,600,000,000,000 ms, far above the int maximum of
                // 2,147,483,647.
                holder.dateText.setText(DateUtil.formatTime(itemInfo.startTime * 1000L));
            }
            return convertView;
        }

        class ViewHolder {
            public TextView dateText;
            public TextView indexText;
            public TextView courseNameText;
            public TextView stateText;
        }
    }

    private PermissionService permissionService;

    private Bitmap pendingBitmap;

    /**
     * Does nothing when no bitmap is pending; it is reached from the permission grant callback.
     */
    private void savePendingBitmap() {
        if (pendingBitmap != null) {
            saveBitmap(pendingBitmap);
        }
    }

    private File saveBitmap(final Bitmap bitmap) {
        // The target folder sits under the public Pictures directory. If it cannot be created,
        // null is returned and nothing is written.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "xiaoheketang");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }

        // The file name is the current time in milliseconds plus an extension.
        String filePath = dir.getPath() + File.separator + System.currentTimeMillis() + ".jpg";
        File imgFile = new File(filePath);
        try {
            imgFile.createNewFile();
            // The finally block closes the stream even when compress or flush throws.
            FileOutputStream fos = new FileOutputStream(imgFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // The toast shows only after a write with no IOException. On IOException the trace is
            // printed and the File is still returned.
            Toast.makeText(getActivity(), "保存成功," + "保存在" + filePath, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return imgFile;
    }

    private PermissionRequestListener permissionListener = new PermissionRequestListener() {

        @Override
        public void onPermissionDenied(String permission) {
            LogUtil.debug(TAG, " 权限拒绝 " + permission);
        }

        @Override
        public void onPermissionGranted(String permission) {
            LogUtil.debug(TAG, " 权限允许 " + permission);
            // Any granted permission leads to this check, so the pending bitmap is written only
            // once storage writing is actually held.
            if (permissionService.hasPermission(BigClassDetailFragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                savePendingBitmap();
            }

        }

        @Override
        public void onPermissionRationale(String permission) {

        }
    };

    /**
     * Does nothing before data arrives. It fills the header and teacher block, picks the light or
     * deep ranking block by type, sets a division drawable, loads avatars, and then decides
     * between the questionnaire dialog and the feedback button.
     */
    private void fillViews() {
        if (classInfo != null) {
            bigClassNameText.setText(classInfo.className);
            miniClassNameText.setText("- " + classInfo.miniClassName + " -");

            // The date range is set first. The type 2 branch below overwrites it with the start
            // date alone, so this order matters.
            dateText.setText(DateUtil.formatDate(classInfo.startTime)
                    + "-" + DateUtil.formatDate(classInfo.endTime));

            // The teacher block appears only when a lecture name exists. Its description is set
            // together with the name.
            if (TextUtils.isEmpty(classInfo.lectureName)) {
                teacherLayout.setVisibility(View.GONE);
            } else {
                teacherLayout.setVisibility(View.VISIBLE);
                lectureNameText.setText(classInfo.lectureName);
                lectureDescText.setText(classInfo.lectureIntroduction);
            }
            if (type == 2) {
                dateText.setText(DateUtil.formatDate(classInfo.startTime));
                lightStuNameText.setText(classInfo.userName);

                lightRankingLayout.setVisibility(View.VISIBLE);
                rankingLayout.setVisibility(View.GONE);

                // In the light variant the help teacher block depends on having an adviser name.
                // The other branch always shows it, even with an empty name.
                if (TextUtils.isEmpty(classInfo.adviserName)) {
                    helpTeacherLayout.setVisibility(View.GONE);
                } else {
                    helpTeacherLayout.setVisibility(View.VISIBLE);
                    helpNameText.setText(classInfo.adviserName);
                }
            } else {
                rankingLayout.setVisibility(View.VISIBLE);
                helpTeacherLayout.setVisibility(View.VISIBLE);
                lightRankingLayout.setVisibility(View.GONE);

                helpNameText.setText(classInfo.adviserName);
                deepStuNameText.setText(classInfo.userName + "段位排行");
                deepStuRankText.setText(classInfo.rank);
            }

            // Only the seven values 40 to 100 in steps of 10 pick a drawable, and it goes on both
            // rank texts whichever block is visible. For example, division 70 gives
            // rank_division_70, while 75 matches no case and leaves the drawable already on the
            // views.
            switch (classInfo.division) {
                case 40:
                    deepStuRankText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.rank_division_40, 0);
                    lightStuRankText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.rank_division_40, 0);
                    break;
                case 50:
                    deepStuRankText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.rank_division_50, 0);
                    lightStuRankText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.rank_division_50, 0);
                    break;
                case 60:
                    deepStuRankText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.rank_division_60, 0);
                    lightStuRankText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.rank_division_60, 0);
                    break;
                case 70:
                    deepStuRankText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.rank_division_70, 0);
                    lightStuRankText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.rank_division_70, 0);
                    break;
                case 80:
                    deepStuRankText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.rank_division_80, 0);
                    lightStuRankText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.rank_division_80, 0);
                    break;
                case 90:
                    deepStuRankText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.rank_division_90, 0);
                    lightStuRankText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.rank_division_90, 0);
                    break;
                case 100:
                    deepStuRankText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.rank_division_100, 0);
                    lightStuRankText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.rank_division_100, 0);
                    break;
                default:
                    break;
            }

            // The lecture avatar goes into helpHeadImage and the adviser avatar into
            // deepHelpHeadImage. The user avatar is loaded into both student headers, since only
            // one ranking block is visible.
            ImageFetcher.getFetcher().loadImage(classInfo.lectureAvatar,
                    new RoundDisplayer(helpHeadImage, getResources().getColor(R.color.color_4dffffff), UIUtils.dip2px(2.0F)),
                    R.mipmap.defalt_header);
            ImageFetcher.getFetcher().loadImage(classInfo.adviserAvatar, new RoundDisplayer(deepHelpHeadImage), R.mipmap.defalt_header);
            ImageFetcher.getFetcher().loadImage(classInfo.userAvatar, new RoundDisplayer(deepStuHeadImage), R.mipmap.defalt_header);
            ImageFetcher.getFetcher().loadImage(classInfo.userAvatar, new RoundDisplayer(lightStuHeadImage), R.mipmap.defalt_header);

            // The prompt needs a signed-in user and a questionnaire with status 1. Anything else
            // hides the feedback button.
            if (Utils.getCurrentUser() != null && classInfo.questionnaire != null
                    && classInfo.questionnaire.status == 1) {
                // the questionnaire dialog is shown only once per user and questionnaire
                String key = Utils.getCurrentUser().userId + "+" + classInfo.questionnaire.url;
                if (!AppPreferences.getBoolean(key, false)) {
                    CommonDialogUtils.createConfirmDialog(getActivity(), "调研问卷", "立即填写", "稍后填写", "为了更好的为您服务，小盒邀请您填写调研问卷～", new CommonDialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(FrameDialog dialog, int i) {
                            // Button index 0 opens the questionnaire URL, and every button
                            // dismisses the dialog.
                            if (i == 0) {
                                getUIFragmentHelper().openWebUrl(classInfo.questionnaire.url);
                            }
                            dialog.dismiss();
                        }

                    }).show(BigClassDetailFragment.this);
                    // The flag is stored as soon as the dialog is shown, not when a button is
                    // pressed, so closing it in any way counts as seen.
                    AppPreferences.setBoolean(key, true);
                } else {
                    // On later loads the dialog is replaced by the feedback button, which opens
                    // the same URL. On the load that shows the dialog, the button's visibility is
                    // left unchanged.
                    feedbackButton.setVisibility(View.VISIBLE);
                    feedbackButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getUIFragmentHelper().openWebUrl(classInfo.questionnaire.url);
                        }
                    });
                }
            } else {
                feedbackButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUnityQuit() {
        // Reloads only while this page is shown. A hidden page keeps its old data until another
        // trigger reloads it.
        if (isShown()) {
            loadDefaultData(2);

        }
    }


}
