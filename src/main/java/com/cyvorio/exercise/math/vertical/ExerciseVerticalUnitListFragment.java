/*
 * Lists the vertical-arithmetic units of one textbook for a single operation and opens a unit's
 * level map when it is tapped. Creation reads the pay status, operation type and teaching-assist
 * id from the arguments. View creation then sets the title and card background from the operation
 * type and loads the unit list. A tap records the unit id, fetches that unit's map info and
 * downloads its map package in onProcess, and onGet then forwards the result to
 * ExerciseVerticalMapFragment. The loading overlay is shown in onPreAction and hidden on failure,
 * or by a delayed handler message after success.
 */
package com.cyvorio.exercise.math.vertical;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.exercise.AttachViewHelperFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.ExerciseVerticalUnitListInfo;
import com.cyvorio.exercise.bean.OnlineExerciseMapInfo;
import com.cyvorio.exercise.dialog.NotArriveDialog;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.DirContext;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.widgets.ExerciseLoadingProgressView;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;

import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 竖式入口界面，显示所有章节和进度
 */
@Scene("exerciseVerticalUnitList")
public class ExerciseVerticalUnitListFragment extends AttachViewHelperFragment {
    protected static final int ACTION_GET_UNIT_LIST = 1;
    protected static final int ACTION_GET_MAP_INFO = 2;
    /**
     * Argument keys read in onCreateImpl for the operation type and the teaching-assist id.
     */
    protected static String BUNDLE_KEY_VERTICAL_TYPE = "bundle_key_vertical_type";
    protected static String BUNDLE_KEY_TEACHING_ASSISTID = "bundle_key_teaching_assistid";
    protected static final int MSG_DISMISS_LOADING_VIEW = 17;
    /**
     * Used in onProcess to fetch the map package of the tapped unit.
     */
    @SystemService("com.cyvorio.wb_update")
    public UpdateService mUpdateService;
    @AttachViewStrId("iv_exercise_book_back")
    public View mBackView;
    @AttachViewStrId("tv_bookname")
    public TextView mBooknameTv;
    @AttachViewStrId("tv_exercise_unit_title")
    public TextView mUnitTitleTv;
    @AttachViewStrId("rlv_exercise_unit_list")
    public RecyclerView mUnitListView;
    @AttachViewStrId("elp_loading")
    public ExerciseLoadingProgressView mLoadingProgressView;
    /**
     * Handles only MSG_DISMISS_LOADING_VIEW; onGet posts it 1500 ms after a map loads, and
     * onDestroyImpl clears pending messages and nulls this handler.
     */
    protected Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_DISMISS_LOADING_VIEW) {
                dissExerciseLoadingView();
            }
        }
    };
    /**
     * Card backgrounds in the order addition, subtraction, multiplication, division and mixed,
     * matching vertical types 1 to 5 in initUnitType.
     */
    private int[] mItemBgIDs = {R.drawable.exercise_math_add_bg, R.drawable.exercise_math_subtract_bg, R.drawable.exercise_math_multiply_bg, R.drawable.exercise_math_division_bg, R.drawable.exercise_math_mixed_bg};
    /**
     * The addition background stays in effect when the vertical type is not 1 to 5.
     */
    private int mItemBgID = mItemBgIDs[0];
    private ExerciseVerticalUnitListInfo unitListInfo;
    private UnitAdapter mAdapter;
    private int mPayStatus;
    private int mVerticalType;
    private String mTeachingAssistId;
    private String mUnitTitle;
    /**
     * Holds the tapped unit's id, not its list position; onProcess takes it modulo the number of
     * map URLs to pick one.
     */
    protected int mCurrentUnitIndex = 0;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.exercise_vertical_unitlist_layout, null);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        Bundle bundle = getArguments();
        // Without arguments all three fields keep their defaults: type 0 leaves the title unset
        // and the addition background in place.
        if (bundle != null) {
            mPayStatus = bundle.getInt(" bundle_args_pay_status");
            mVerticalType = bundle.getInt(BUNDLE_KEY_VERTICAL_TYPE);
            mTeachingAssistId = bundle.getString(BUNDLE_KEY_TEACHING_ASSISTID);
        }
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        uMengCount(1);
        super.onViewCreatedImpl(view, savedInstanceState);
        AudioPlayHelper.playFile(ExerciseVerticalUnitListFragment.class.getName()
                , "music/exercise/exercise_music_jiemian.mp3", true);
        // Must run before the adapter creates any view holder, because UnitViewHolder reads
        // mItemBgID once, when it is built.
        initUnitType(mVerticalType);
        mUnitTitleTv.setText(mUnitTitle);

        mAdapter = new UnitAdapter();
        mUnitListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mUnitListView.setAdapter(mAdapter);
        // The first load uses type 1; refreshUnitList reloads with type 2.
        loadData(ACTION_GET_UNIT_LIST, 1);

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPreAction(int action, int type) {
        // Map loading shows the download progress overlay instead of running the parent's
        // pre-action handling.
        if (action == ACTION_GET_MAP_INFO) {
            showExerciseLoadingView();
        } else {
            super.onPreAction(action, type);
        }
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... values) {
        if (action == ACTION_GET_UNIT_LIST) {
            String url = getUnitListUrl();
            return new DataAcquirer<ExerciseVerticalUnitListInfo>().acquire(url, new ExerciseVerticalUnitListInfo(), -1L);
        } else {
            OnlineExerciseMapInfo mapInfo = null;
            if (action == ACTION_GET_MAP_INFO) {
                String url = getMapInfoUrl((Integer) values[0]);
                OnlineExerciseMapInfo onlineMapInfo = new DataAcquirer<OnlineExerciseMapInfo>().acquire(url, new OnlineExerciseMapInfo(), -1L);
                // An unavailable response is returned unchanged before any download starts, so no
                // map package is fetched for it.
                if (!onlineMapInfo.isAvailable()) {
                    return onlineMapInfo;
                }
                // Example: unit id 7 with three map URLs picks index 1, so units cycle through the
                // available maps.
                int index = mCurrentUnitIndex % onlineMapInfo.mapUrls.size();
                OnlineExerciseMapInfo.MapUrl mapUrl = onlineMapInfo.mapUrls.get(index);
                //下载地图资源
                int result = mUpdateService.download(DirContext.getExerciseMapDir() + "/map" + mapUrl.mapMd5, DirContext.getExerciseMapDir() + "/map" + mapUrl.mapMd5 + ".zip",
                        mapUrl.mapUrl, mapUrl.mapMd5, "exercise_map" + mapUrl.mapUrl + "Version_"
                                + BaseApp.getUserInfo().userId, null, mapUrl.mapVersion, 1, mLoadingProgressView.getProgressListener());
                // A download result of 1 or 3 fills the bar to 100 of 100 and makes the map info
                // the return value; any other result returns null, which onGetMapInfo ignores.
                if (result == 3 || result == 1) {
                    updateDownloadProgress(100, 100);
                }
                if (result == 1 || result == 3) {
                    mapInfo = onlineMapInfo;
                }
            }
            return mapInfo;
        }
    }

    protected String getUnitListUrl() {
        return OnlineServices.getVerticalUnitListUrl(mTeachingAssistId);
    }

    protected String getMapInfoUrl(int unitId) {
        // Same endpoint that ExerciseVerticalMapFragment uses for its level list.
        return OnlineServices.getVerticalLevelListUrl(unitId);
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... values) {
        super.onGet(action, type, result, values);
        if (action == ACTION_GET_UNIT_LIST) {
            onGetUnitList(result);
        } else if (action == ACTION_GET_MAP_INFO) {
            onGetMapInfo(result, (Integer) values[0]);
            // The overlay is hidden 1.5 s later even when onGetMapInfo returns early, so a map
            // with no levels just closes the loader without navigating.
            this.myHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING_VIEW, 1500);
        }
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... values) {
        // Map failures run the parent's handling and hide the overlay at once; failures of actions
        // other than these two are not handled.
        if (action == ACTION_GET_MAP_INFO) {
            super.onFail(action, type, result, values);
            dissExerciseLoadingView();
        } else if (action == ACTION_GET_UNIT_LIST) {
            String results = result.getRawResult();
            // If NotArriveDialog recognizes a code in the raw result, it shows its dialog and this
            // screen closes, skipping the parent's failure handling.
            if (NotArriveDialog.showDialogForCode(getActivity(), results)) {
                finish();
            } else {
                super.onFail(action, type, result, values);
            }
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        if (intent != null) {
            // Only an exercise-submit broadcast reloads the list, so unit progress can change
            // after a submission.
            if (TextUtils.equals(intent.getStringExtra(ActionUtils.friendAction), ActionUtils.exerciseSubmitAction)) {
                refreshUnitList();
            }
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (this.myHandler != null) {
            // Removing pending messages keeps the delayed dismissal from running after the
            // fragment is destroyed.
            this.myHandler.removeCallbacksAndMessages(null);
            this.myHandler = null;
        }
        AudioPlayHelper.play(ExerciseVerticalUnitListFragment.class.getName());
    }

    protected void refreshUnitList() {
        loadData(ACTION_GET_UNIT_LIST, 2);
    }

    protected void onGetUnitList(BaseObject result) {
        // Null or any other result type is ignored, and the list shown so far stays in place.
        if (result == null || !(result instanceof ExerciseVerticalUnitListInfo)) {
            return;
        }
        unitListInfo = (ExerciseVerticalUnitListInfo) result;
        mBooknameTv.setText(unitListInfo.textbookName);
        mAdapter.setUnitList(unitListInfo.unitList);
    }

    protected void onGetMapInfo(BaseObject result, int unitId) {
        if (!(result instanceof OnlineExerciseMapInfo)) {
            return;
        }
        OnlineExerciseMapInfo map = (OnlineExerciseMapInfo) result;
        // A map with no levels does not open the map screen.
        if (map.levelList == null || map.levelList.size() == 0) {
            return;
        }
        jump2Map(unitId, map);
    }

    protected void jump2Map(int unitId, OnlineExerciseMapInfo map) {
        Bundle bundle = getArguments();
        // Adds the map data to this fragment's own arguments bundle, so the pay status, operation
        // type and teaching-assist id reach the map screen as well.
        bundle.putSerializable("params_exercise_map_info", map);
        bundle.putInt("params_exercise_map_unit_id", unitId);
        bundle.putInt("params_exercise_map_exercise_type", 0);
        ExerciseVerticalMapFragment fragment =
                (ExerciseVerticalMapFragment) newFragment(getActivity(), ExerciseVerticalMapFragment.class);
        fragment.setArguments(bundle);
        // The unit id is passed both in the bundle and directly on the fragment's field.
        fragment.mUnitId = unitId;
        showFragment(fragment);
    }

    protected void showExerciseLoadingView() {
        // Resets the bar to zero before showing it, so a previous download's progress does not
        // appear.
        mLoadingProgressView.setProgress(0, 100);
        mLoadingProgressView.setVisibility(View.VISIBLE);
    }

    protected void updateDownloadProgress(final int progress, final int total) {
        // This method and dissExerciseLoadingView post their view changes through UiThreadHandler
        // rather than making them directly, so onProcess and the handler can both call them.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadingProgressView.setProgress(progress, total);
            }
        });
    }

    protected void dissExerciseLoadingView() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadingProgressView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only the earned part gets the color: for star "5" and total "/12" the result reads 5/12 with
     * the 5 colored.
     */
    protected CharSequence getChapterProgressString(String star, String totalStar) {
        SpannableString starSpan = new SpannableString(star);
        starSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_728ca3)),
                0, star.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString totalStarSpan = new SpannableString(totalStar);
        SpannableStringBuilder clazzName = new SpannableStringBuilder();
        clazzName.append(starSpan).append(totalStarSpan);
        return clazzName;
    }

    private void initUnitType(int verticalType) {
        // Types outside 1 to 5 leave the title null and keep the default background.
        switch (verticalType) {
            case 1:
                mUnitTitle = "加法练习";
                mItemBgID = mItemBgIDs[0];
                break;
            case 2:
                mUnitTitle = "减法练习";
                mItemBgID = mItemBgIDs[1];
                break;
            case 3:
                mUnitTitle = "乘法练习";
                mItemBgID = mItemBgIDs[2];
                break;
            case 4:
                mUnitTitle = "除法练习";
                mItemBgID = mItemBgIDs[3];
                break;
            case 5:
                mUnitTitle = "混合运算练习";
                mItemBgID = mItemBgIDs[4];
                break;
        }
    }

    protected void uMengCount(int type, Object... values) {
        HashMap<String, String> eventParams = new HashMap<>();
        // A pay status of 0, which is also what a missing argument gives, is reported as "-1".
        eventParams.put("status", String.valueOf(mPayStatus - 1));

        switch (type) {
            case 1:
                BoxLogUtils.log("sm9b", eventParams, false);
                break;
            case 2://竖式从练习
                // values[0] must be a String; the adapter passes "0" for units with pay coins and
                // "1" for the rest.
                eventParams.put("integration", (String) values[0]);
                BoxLogUtils.log("sm9c", eventParams, false);
                break;
        }
    }

    public class UnitAdapter extends RecyclerView.Adapter {
        private List<ExerciseVerticalUnitListInfo.UnitInfo> unitList;

        public UnitAdapter() {
        }

        public void setUnitList(List<ExerciseVerticalUnitListInfo.UnitInfo> unitList) {
            this.unitList = unitList;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Reports zero items until the first unit list arrives.
            return unitList != null ? unitList.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = View.inflate(parent.getContext(), R.layout.exercise_vertical_item_layout, null);
            UnitViewHolder unitViewHolder = new UnitViewHolder(view);
            return unitViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder aHolder, int position) {
            if (aHolder == null || !(aHolder instanceof UnitViewHolder)) {
                return;
            }
            ExerciseVerticalUnitListInfo.UnitInfo unitInfo = unitList.get(position);
            UnitViewHolder viewHolder = (UnitViewHolder) aHolder;
            viewHolder.titleTv.setText(unitInfo.unitName);
            viewHolder.jifenIcon.setVisibility(unitInfo.existPayCoins ? View.VISIBLE : View.GONE);
            viewHolder.progressTv.setText(getChapterProgressString(unitInfo.myStar, "/" + unitInfo.totalStars));
            ImageFetcher.getInstance().display(unitInfo.url, viewHolder.iconView, 0);
            aHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uMengCount(2, unitInfo.existPayCoins ? "0" : "1");
                    // The unit id is stored before loading so onProcess can pick a map URL from
                    // it; it is also passed as values[0], which onProcess and onGet read back.
                    mCurrentUnitIndex = unitInfo.unitId;
                    loadData(ACTION_GET_MAP_INFO, ACTION_GET_MAP_INFO, unitInfo.unitId);
                }
            });
            // Runs after the pay-coin visibility is set, so in this environment the icon stays
            // hidden for every unit.
            if (OnlineServices.isAiClassNewEnv())
                viewHolder.jifenIcon.setVisibility(View.GONE);
        }

        public class UnitViewHolder extends RecyclerView.ViewHolder {
            TextView titleTv;
            TextView progressTv;
            View jifenIcon;
            View itemBgView;
            ImageView iconView;

            public UnitViewHolder(View itemView) {
                super(itemView);
                titleTv = itemView.findViewById(R.id.tv_exercise_title);
                progressTv = itemView.findViewById(R.id.tv_exercise_progress);
                jifenIcon = itemView.findViewById(R.id.img_has_jifen);
                itemBgView = itemView.findViewById(R.id.rl_exercise_bg);
                iconView = itemView.findViewById(R.id.img_exercise_icon);
                // The background is fixed when the holder is created, so a later change to
                // mItemBgID does not reach holders that already exist.
                itemBgView.setBackgroundResource(mItemBgID);
            }
        }

    }
}
