/*
 * Shows the units of the user's current textbook in a three-column grid and opens the level map of
 * a tapped unit. On view creation it calls loadData with ACTION_GET_UNIT_LIST; onProcess fetches
 * the list through DataAcquirer, and onGet passes it to onGetUnitList, which fills UnitAdapter. A
 * unit tap calls loadData with ACTION_GET_MAP_INFO and the unit id. onProcess then fetches the map
 * info and downloads one map archive through UpdateService while the loading view shows progress.
 * onGet then opens ExerciseMapFragment and schedules the loading view to hide through myHandler.
 * The isNormalExercise flag, read from the arguments, picks the URLs, title, book selection and
 * analytics event names for normal or midterm-review mode.
 */
package com.cyvorio.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.exercise.bean.OnlineExerciseBookListInfo;
import com.cyvorio.exercise.bean.OnlineExerciseMapInfo;
import com.cyvorio.exercise.bean.OnlineExerciseUnitListInfo;
import com.cyvorio.exercise.dialog.NotArriveDialog;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.DirContext;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.widgets.ExerciseLoadingProgressView;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Scene("exerciseUnitList")
public class ExerciseUnitListFragment extends AttachViewHelperFragment{

    /**
     * Action codes given to loadData; onPreAction, onProcess, onGet and onFail all branch on them.
     */
    protected static final int ACTION_GET_UNIT_LIST = 1;

    protected static final int ACTION_GET_MAP_INFO = 2;
    /**
     * Message code handled by myHandler to hide the loading view; onGet sends it with a delay.
     */
    protected static final int MSG_DISMISS_LOADING_VIEW = 17;
    /**
     * Preference key prefix; onCreateImpl appends the current user id, so each user's mode is
     * stored under its own key.
     */
    public static final String EXERCISE_TYPE_IS_NORMAL_EXERCISE = "exercise_type_is_normal_exercise";
    /**
     * Argument key for the mode flag; a missing key is read as true, meaning normal exercise.
     */
    public static final String EXERCISE_TYPE_FLAG = "exercise_type_flag";

    @AttachViewStrId("tv_exercise_select_book")
    public TextView mBook;
    @AttachViewStrId("tv_exercise_unit_title")
    public TextView mTitle;
    @AttachViewStrId("iv_exercise_unit_back")
    public View mBack;
    @AttachViewStrId("tv_exercise_desc")
    public TextView mDesc;
    @AttachViewStrId("elp_loading")
    public ExerciseLoadingProgressView mLoadingProgressView;
    @AttachViewStrId("rl_exercise_select_book")
    public View mSelectBook;
    /**
     * Despite its name, this grid holds units, not books.
     */
    @AttachViewStrId("lv_exercise_unit_list")
    public RecyclerView mBookList;
    @AttachViewStrId("tv_exercise_change_book")
    public TextView mChangeBook;
    @AttachViewStrId("empty_view")
    public View mEmptyView;
    @AttachViewStrId("exercise_bg_view")
    public View mExerciseBgView;

    protected UnitAdapter unitAdapter;
    public UpdateService mUpdateService;
    /**
     * Holds the id of the last tapped unit, not an adapter position; onProcess uses it modulo the
     * number of map URLs to pick which map to download.
     */
    protected int mCurrentUnitIndex = 0;
    // 是否是正常的专项练习
    protected boolean isNormalExercise = true;
    // 课本信息
    protected OnlineExerciseUnitListInfo unitInfo;

    /**
     * Reads the mode and source from the arguments. Without arguments the defaults stay: normal
     * mode and an empty source.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        setStatusTintBarEnable(false);
        mUmengService = (UmengService) getSystemService("service_umeng");
        mUpdateService = (UpdateService) getSystemService("com.cyvorio.wb_update");
        if(getArguments() != null) {
            isNormalExercise = getArguments().getBoolean(EXERCISE_TYPE_FLAG, true);
            mFrom = getArguments().getString("from");
        }
        AppPreferences.putBoolean(EXERCISE_TYPE_IS_NORMAL_EXERCISE + Utils.getCurrentUserId(), isNormalExercise);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_exercise_unit_select, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The sound is keyed by this class's name; onDestroyViewImpl calls AudioPlayHelper.play
        // with the same key.
        AudioPlayHelper.playFile(ExerciseUnitListFragment.class.getName(), "music/exercise/exercise_music_jiemian.mp3", true);
        mBack.setOnClickListener(mClickListener);
        setBgImg();
        unitAdapter = new UnitAdapter(getActivity());
        unitAdapter.setOnUnitClickListener(mUnitClickListener);
        // Three units per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mBookList.setLayoutManager(gridLayoutManager);
        mBookList.setAdapter(unitAdapter);
        // Midterm-review mode has no textbook choice, so the book row gets no click handler and
        // the change-book label is hidden.
        if(isNormalExercise) {
            mTitle.setText(getFragmentTitle());
            mSelectBook.setOnClickListener(mClickListener);
            mChangeBook.setVisibility(View.VISIBLE);
        }else {
            mTitle.setText("期中复习");
            mSelectBook.setOnClickListener(null);
            mChangeBook.setVisibility(View.GONE);
        }
        uMengCount(1);
        // The first load uses flag 1; later reloads through refreshUnitList use flag 2.
        loadData(ACTION_GET_UNIT_LIST, 1);
    }

    protected View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The click sound plays for every click, before the branch on the view id.
            AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_click.mp3", false);
            int id = v.getId();
            if (id == R.id.iv_exercise_unit_back) {
                uMengCount(2);
                finish();
            } else if (id == R.id.rl_exercise_select_book) {
                uMengCount(3);
                showBookListDialog();
            }
        }
    };

    public void setBgImg(){
        mExerciseBgView.setBackgroundResource(R.drawable.exercise_normal_bg_math);
    }

    @Override
    public void onPreAction(int actionType, int flag) {
        // The map fetch uses this fragment's own progress view, starting from zero; every other
        // action gets the base class's pre-action handling.
        if (actionType == ACTION_GET_MAP_INFO) {
            showExerciseLoadingView();
        } else {
            super.onPreAction(actionType, flag);
        }
    }

    protected void showExerciseLoadingView(){
        mLoadingProgressView.setProgress(0, 100);
        mLoadingProgressView.setVisibility(View.VISIBLE);
    }

    /**
     * Posts through UiThreadHandler so the progress view changes on the UI thread, whichever
     * thread calls it, such as onProcess during the download.
     */
    protected void updateDownloadProgress(final int current, final int max) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadingProgressView.setProgress(current, max);
            }
        });
    }

    protected void dissExerciseLoadingView(){
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadingProgressView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public BaseObject onProcess(int actionType, int flag, Object... objects) {
        if (actionType == ACTION_GET_UNIT_LIST){
            String url = getUnitListUrl();
            return new DataAcquirer<OnlineExerciseUnitListInfo>().acquire(url, new OnlineExerciseUnitListInfo(), -1L);
        } else if (actionType == ACTION_GET_MAP_INFO) {
            // objects[0] must be an Integer unit id, as passed by the unit click listener; any
            // other type fails the cast.
            String url = getMapInfoUrl(((Integer) objects[0]).intValue());
            OnlineExerciseMapInfo mapInfo = (OnlineExerciseMapInfo) new DataAcquirer<OnlineExerciseMapInfo>().acquire(url, new OnlineExerciseMapInfo(), -1L);
            // Unavailable map info is returned before any download starts.
            if(!mapInfo.isAvailable()) {
                return mapInfo;
            }
            // Spreads units over the available maps by id. For example, unit id 7 with 3 map URLs
            // gives index 1, the second map.
            int mapUrlIndex = mCurrentUnitIndex % mapInfo.mapUrls.size();
            OnlineExerciseMapInfo.MapUrl mapUrl = mapInfo.mapUrls.get(mapUrlIndex);
            // The folder and zip path are named after the map's md5, and the key passed to
            // download joins the map URL with the user id. The loading view's listener gets
            // progress while it runs.
            int state = mUpdateService.download(DirContext.getExerciseMapDir() + "/map" + mapUrl.mapMd5,
                    DirContext.getExerciseMapDir() + "/map" + mapUrl.mapMd5 + ".zip", mapUrl.mapUrl, mapUrl.mapMd5,
                    "exercise_map" + mapUrl.mapUrl + "Version_" + BaseApp.getUserInfo().userId,
                    null, mapUrl.mapVersion, 1, mLoadingProgressView.getProgressListener());
            // States 1 and 3 count as success: progress is forced to full and the map info is
            // returned. Any other state returns null.
            if(state == 3 || state == 1) {
                updateDownloadProgress(100, 100);
            }
            if(state == 1 || state == 3){
                return mapInfo;
            } else {
                return null;
            }
        }
        return null;
    }

    protected String getUnitListUrl() {
        String url = isNormalExercise ? OnlineServices.getExerciseUnitListUrl() : OnlineServices.getMidtermReviewUnitListUrl();
        return url;
    }

    protected String getMapInfoUrl(int unitId) {
        String url = isNormalExercise ? OnlineServices.getExerciseLevelListUrl(unitId) : OnlineServices.getMidtermReviewLevelListUrl(unitId);
        return url;
    }

    @Override
    public void onGet(int actionType, int flag, BaseObject baseObject, Object... objects) {
        super.onGet(actionType, flag, baseObject, objects);
        if (actionType == ACTION_GET_UNIT_LIST){
            onGetUnitList(baseObject);
        } else if (actionType == ACTION_GET_MAP_INFO) {
            onGetMapInfo(baseObject, ((Integer) objects[0]).intValue());
            // Sent even when onGetMapInfo returns early without opening the map.
            myHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING_VIEW, 1500);
        }
    }

    @Override
    public void onFail(int actionType, int flag, BaseObject baseObject, Object... objects) {
        if(actionType == ACTION_GET_UNIT_LIST) {
            String errorInfo = baseObject.getRawResult();
            if(NotArriveDialog.showDialogForCode(getActivity(), errorInfo)) {
                finish();
            }else {
                super.onFail(actionType, flag, baseObject, objects);
            }
        } else if (actionType == ACTION_GET_MAP_INFO) {
            super.onFail(actionType, flag, baseObject, objects);
            dissExerciseLoadingView();
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Drops any pending dismiss message so the handler does not touch the loading view after
        // the view is destroyed.
        if(myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        AudioPlayHelper.play(ExerciseUnitListFragment.class.getName());
    }

    protected void onGetUnitList(BaseObject baseObject) {
        // The instanceof check also rejects null, so info below is never null.
        if(!(baseObject instanceof OnlineExerciseUnitListInfo)) {
            return;
        }
        final OnlineExerciseUnitListInfo info = (OnlineExerciseUnitListInfo) baseObject;
        if(info != null) {
            unitInfo = info;
            // The textbook name is updated even when the unit list is null or empty. In that case
            // the adapter keeps the units it already shows.
            mBook.setText(info.textbook);
            if(info.unitList != null && info.unitList.size() > 0) {
                unitAdapter.setUnits(info.unitList);
            }
        }
    }

    /**
     * Called by the book list fragment after a textbook is chosen; the unit list is reloaded with
     * flag 2.
     */
    protected OnBookSelectListener mOnBookSelectListener = new OnBookSelectListener() {
        @Override
        public void onBookSelect(OnlineExerciseBookListInfo.BookInfo bookInfo) {
            uMengCount(4);
            ToastUtils.showShortToast(getContext(), "已更换教材");
            refreshUnitList();
        }
    };

    protected void refreshUnitList() {
        loadData(ACTION_GET_UNIT_LIST, 2);
    }

    protected void onGetMapInfo(BaseObject baseObject, int unitIndex) {
        if(!(baseObject instanceof OnlineExerciseMapInfo)) {
            return;
        }
        OnlineExerciseMapInfo mapInfo = (OnlineExerciseMapInfo) baseObject;
        // Navigation happens only when the map info has at least one level.
        if(mapInfo.levelList == null || mapInfo.levelList.size() == 0) {
            return;
        }
        jump2Map(unitIndex, mapInfo);
    }

    /**
     * Passes the current textbook name only when it is known, and registers mOnBookSelectListener
     * so a choice triggers a reload.
     */
    protected void showBookListDialog() {
        Bundle bundle = new Bundle();
        if(unitInfo != null && unitInfo.textbook != null) {
            bundle.putString("params_exercise_current_book", unitInfo.textbook);
        }
        ExerciseBookListFragment exerciseBookListFragment = newFragment(getActivity(), ExerciseBookListFragment.class);
        exerciseBookListFragment.setArguments(bundle);
        exerciseBookListFragment.setOnBookSelectListener(mOnBookSelectListener);
        showFragment(exerciseBookListFragment);
    }

    /**
     * unitIndex here is the unit id passed through the map action. getArguments() must not be
     * null, since pageChannelId is read from it. The exercise type is 0 for normal mode and 2 for
     * midterm review.
     */
    protected void jump2Map(int unitIndex, OnlineExerciseMapInfo mapInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("params_exercise_map_info", mapInfo);
        bundle.putInt("params_exercise_map_unit_id", unitIndex);
        bundle.putString("pageChannelId", getArguments().getString("pageChannelId"));
        bundle.putInt("params_exercise_map_exercise_type", isNormalExercise ? 0 : 2);
        ExerciseMapFragment exerciseBookListFragment = newFragment(getActivity(), ExerciseMapFragment.class);
        exerciseBookListFragment.setArguments(bundle);
        showFragment(exerciseBookListFragment);
    }

    /**
     * Colors only the progress part white and leaves the star part in the default color. For
     * example, "5" and "/9" give "5/9" with "5" in white. progress must not be null, because its
     * length is read.
     */
    protected CharSequence getChapterProgressString(String progress, String star) {
        SpannableString spanString = new SpannableString(progress);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, progress.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString appendSpanString = new SpannableString(star);
        SpannableStringBuilder finalText = new SpannableStringBuilder();
        finalText.append(spanString).append(appendSpanString);
        return finalText;
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // Reloads the unit list when an exercise-submit action arrives, so star counts and medals
        // reflect the new result.
        if (ActionUtils.exerciseSubmitAction.equals(intent.getStringExtra(ActionUtils.friendAction))) {
            refreshUnitList();
        }
    };

    // 1: enter page, 2: back, 3: change book, 4: book changed and loaded, 5: unit click
    protected void uMengCount(int type, Object... objects) {
        // "status" is the pay status minus one, as a string; the map is only sent in case 1, and
        // the other cases send fixed event names.
        HashMap<String, String> countIds = new HashMap<>();
        countIds.put("status",  (ExerciseHomePageFragment.mPayStatus - 1) + "");
        switch (type){
            case 1:
                // The source is added only when the arguments supplied a non-empty "from".
                if(!TextUtils.isEmpty(mFrom)){
                    countIds.put("from", mFrom);
                }
                BoxLogUtils.log("smi", countIds, false);
                break;
            case 4:
                mUmengService.onEvent("b_sync_math_basic_change_success_load");
                break;
            case 3:
                mUmengService.onEvent("b_sync_math_basic_change_book_click");
                break;
            case 2:
                if(isNormalExercise) {
                    mUmengService.onEvent("b_sync_math_basic_return_click");
                } else {
                    mUmengService.onEvent("b_sync_math_midreview_return_click");
                }
                break;
            case 5:
                // Case 5 expects a Boolean first extra argument; the unit click passes
                // existPayCoins, which is autoboxed. Without it, no event is sent.
                if(objects != null && objects.length > 0 && objects[0] instanceof Boolean) {
                    boolean hasCoin = ((Boolean) objects[0]).booleanValue();
                    HashMap<String, String> buriedPointInfo = new HashMap<String, String>();
                    if(hasCoin) {
                        buriedPointInfo.put("coin", "1");
                    } else {
                        buriedPointInfo.put("coin", "0");
                    }
                    if(isNormalExercise) {
                        mUmengService.onEventWithParams("b_sync_math_basic_unit_click", buriedPointInfo);
                    } else {
                        mUmengService.onEventWithParams("b_sync_math_midreview_unit_click", buriedPointInfo);
                    }
                }
                break;
        }
    }

    protected UmengService mUmengService;
    /**
     * Set from the "from" argument in onCreateImpl; stays empty when that argument is absent.
     */
    public String mFrom = "";
    // 课本选择监听器
    public interface OnBookSelectListener{
        void onBookSelect(OnlineExerciseBookListInfo.BookInfo bookInfo);
    }

    /**
     * unitIndex is the adapter position at bind time.
     */
    public interface OnUnitClickListener{
        void onUnitClick(View view, OnlineExerciseUnitListInfo.UnitInfo unitInfo, int unitIndex);
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the fragment. Its
     * only job is the delayed dismiss message.
     */
    protected Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_DISMISS_LOADING_VIEW) {
                dissExerciseLoadingView();
            }
        }
    };

    /**
     * Icon for units that have paid coins; subclasses may return another drawable.
     */
    protected int getItemImage() {
        return R.drawable.icon_exercise_unit_item_has_coin;
    }

    protected String getDescString() {
        return "传说，每天任意完成一个练习并拿到三星，\n就可以获得家长奖励哦";
    }

    /**
     * Keeps its own list of units; setUnits replaces the whole list and redraws every row.
     */
    protected class UnitAdapter extends RecyclerView.Adapter {
        protected List<OnlineExerciseUnitListInfo.UnitInfo> units = new ArrayList<>();
        protected Context context;
        protected LayoutInflater inflater;
        protected OnUnitClickListener unitClickListener;

        public UnitAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public void setUnits(List<OnlineExerciseUnitListInfo.UnitInfo> unitList) {
            // Clearing before adding makes a reload replace the rows rather than append to them.
            units.clear();
            units.addAll(unitList);
            notifyDataSetChanged();
        }

        public void setOnUnitClickListener(OnUnitClickListener listener) {
            unitClickListener = listener;
        }

        @Override
        public int getItemCount() {
            return units.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createUnitViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindUnitViewHolder((UnitViewHolder) holder, position);
        }

        public UnitViewHolder createUnitViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_exercise_unit_list_item, parent, false);
            return new UnitViewHolder(view);
        }

        /**
         * The medal shows when the star strings are equal as text. INVISIBLE rather than GONE
         * keeps the row layout the same with or without a medal.
         */
        public void bindUnitViewHolder(UnitViewHolder holder, final int position) {
            final OnlineExerciseUnitListInfo.UnitInfo unit = units.get(position);
            // 当前星数是否等于总星数
            if(TextUtils.equals(unit.myStar, unit.totalStars)) {
                holder.medalView.setVisibility(View.VISIBLE);
            } else {
                holder.medalView.setVisibility(View.INVISIBLE);
            }

            holder.nameView.setText(unit.unitName);
            holder.progressView.setText(getChapterProgressString(unit.myStar, "/" + unit.totalStars));
            // The click handler captures the unit and position at bind time and is replaced each
            // time the holder is rebound.
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(unitClickListener != null) {
                        unitClickListener.onUnitClick(v, unit, position);
                    }
                }
            });
            // The coin icon shows only when the unit has paid coins and
            // OnlineServices.isAiClassNewEnv() returns false.
            if(unit.existPayCoins && !OnlineServices.isAiClassNewEnv()) {
                holder.coinView.setImageResource(getItemImage());
                holder.coinView.setVisibility(View.VISIBLE);
            } else{
                holder.coinView.setVisibility(View.GONE);
            }
        }

        public class UnitViewHolder extends RecyclerView.ViewHolder {

            public View medalView;
            public TextView nameView;
            public TextView progressView;
            public View itemRoot;
            public ImageView coinView;

            /**
             * Looks up the child views once per holder so rebinding does not search the layout
             * again.
             */
            public UnitViewHolder(View itemView) {
                super(itemView);
                itemRoot = itemView.findViewById(R.id.item_root);
                medalView = itemView.findViewById(R.id.iv_unit_medal);
                nameView = (TextView) itemView.findViewById(R.id.tv_unit_name);
                progressView = (TextView) itemView.findViewById(R.id.tv_unit_progress);
                coinView = (ImageView) itemView.findViewById(R.id.iv_exercise_unit_item_has_coin);
            }
        }
    }

    /**
     * Logs whether the unit has coins, remembers the unit id for map selection, then starts the
     * map fetch with that id as objects[0].
     */
    protected OnUnitClickListener mUnitClickListener = new OnUnitClickListener() {
        @Override
        public void onUnitClick(View view, OnlineExerciseUnitListInfo.UnitInfo unitInfo, int unitIndex) {
            uMengCount(5, unitInfo.existPayCoins);
            mCurrentUnitIndex = unitInfo.unitId;
            loadData(ACTION_GET_MAP_INFO, 2, unitInfo.unitId);
        }
    };

    /**
     * Used as the title only in normal mode; midterm-review mode sets its own title.
     */
    public String getFragmentTitle(){
        return "基础练习";
    }
}
