/*
 * Shows the vertical-calculation home screen: a two-column grid of unit types loaded from the
 * server, the current textbook name, a back button and a book picker. onViewCreatedImpl logs a
 * view event, starts background audio, wires the listeners and adapter, and then requests the unit
 * list. onProcess fetches that list through DataAcquirer, and onGet stores it in verticalHomeInfo
 * and hands its list to UnitTypeAdapter. A book change or a submitted exercise reported by a
 * friend screen reloads the list. Tapping a unit adds the unit type, teaching-assist id and pay
 * status to the bundle this fragment was given, then opens ExerciseVerticalUnitListFragment with
 * it.
 */
package com.cyvorio.exercise.math.vertical;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.exercise.AttachViewHelperFragment;
import com.cyvorio.exercise.ExerciseVerticalBookListFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.ExerciseVerticalHomeInfo;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 竖式练习首页
 */
@Scene("exerciseVerticalHome")
public class ExerciseVerticalHomeFragment extends AttachViewHelperFragment {

    /**
     * Action code passed to loadData and matched in onProcess and onGet.
     */
    private static final int ACTION_GET_UNIT_LIST = 1;
    /**
     * Key under which the pay status is read in onCreateImpl and written again before
     * ExerciseVerticalUnitListFragment is opened, so both sides must use this constant.
     */
    public static final String BUNDLE_ARGS_PAY_STATUS = " bundle_args_pay_status";
    private ExerciseVerticalHomeInfo verticalHomeInfo;
    private UnitTypeAdapter mAdapter;
    /**
     * Kept from getArguments(). Unit clicks add their keys to this same object and hand it to the
     * next screen.
     */
    private Bundle bundle;
    /**
     * Stays 0 when no arguments were given. Every logged event carries it as mPayStatus - 1.
     */
    private int mPayStatus;

    private static final int ViewTypeNormal = 1;    //正常两列的布局
    private static final int ViewTypeMixed = 2;     //混合单元的布局

    @AttachViewStrId("iv_exercise_vertical_back")
    public View mBackView;
    @AttachViewStrId("tv_exercise_book_name")
    public TextView mBookNameTv;
    @AttachViewStrId("rl_exercise_select_book")
    public View mSelectBookView;
    @AttachViewStrId("rclv_unit_type")
    public RecyclerView mUnitTypeView;

    private GridLayoutManager mLayoutManager;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        bundle = getArguments();
        if (bundle != null) {
            mPayStatus = bundle.getInt(BUNDLE_ARGS_PAY_STATUS);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View mainView = View.inflate(getActivity(), R.layout.exercise_vertical_home_layout, null);
        return mainView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Logs event id 1 each time the view is created.
        uMengCount(1);
        AudioPlayHelper.playFile(ExerciseVerticalHomeFragment.class.getName(), "music/exercise/exercise_music_jiemian.mp3", true);

        setListener();

        mAdapter = new UnitTypeAdapter();
        // Two columns: a mixed unit spans both and a normal unit takes one, so index-5 units fill
        // a full row while the others sit in pairs.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = mAdapter.getItemViewType(position);
                switch (type) {
                    case ViewTypeMixed:
                        return 2;
                    case ViewTypeNormal:
                        return 1;
                }
                return -1;
            }
        });

        mUnitTypeView.setLayoutManager(mLayoutManager);
        mUnitTypeView.setAdapter(mAdapter);

        // The second argument is 1 on the first load and 2 on each reload from
        // onFriendsDataChange.
        loadData(ACTION_GET_UNIT_LIST, 1);
    }

    private void setListener() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uMengCount(2);
                finish();
            }
        });

        mSelectBookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uMengCount(3);
                Bundle bundle = new Bundle();
                if (verticalHomeInfo != null) {
                    // If no data has loaded yet, the book list gets no current book, only the
                    // channel id.
                    bundle.putString("params_exercise_current_book", verticalHomeInfo.textbookName);
                }
                bundle.putString("pageChannelId", getArguments().getString("pageChannelId"));
                ExerciseVerticalBookListFragment verticalBookListFragment = newFragment(getActivity(), ExerciseVerticalBookListFragment.class);
                verticalBookListFragment.setArguments(bundle);
                showFragment(verticalBookListFragment);
            }
        });
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        if (action == ACTION_GET_UNIT_LIST) {
            DataAcquirer<ExerciseVerticalHomeInfo> dataAcquirer = new DataAcquirer<>();
            // Only ACTION_GET_UNIT_LIST fetches anything; other actions return null.
            return dataAcquirer.acquire(OnlineServices.getVerticalPageUrl(), new ExerciseVerticalHomeInfo(), -1L);
        }
        return null;
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... pingbackArgs) {
        super.onGet(action, type, result, pingbackArgs);

        // The UI is updated only for a non-null ExerciseVerticalHomeInfo from the unit-list
        // action; any other result leaves the previous data on screen.
        boolean isOk = result != null;
        if (action == ACTION_GET_UNIT_LIST && isOk & result instanceof ExerciseVerticalHomeInfo) {
            verticalHomeInfo = (ExerciseVerticalHomeInfo) result;
            mBookNameTv.setText(verticalHomeInfo.textbookName);
            // setUnits replaces the adapter's list and redraws the whole grid.
            mAdapter.setUnits(verticalHomeInfo.list);
        }
    }

    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        if (data != null) {
            String action = data.getStringExtra(ActionUtils.friendAction);
            // A book change logs event 4 before reloading, while a submit reloads without logging;
            // both refill the grid through onGet.
            if (ActionUtils.exerciseVerticalBookSelectChangeAction.equals(action)) {
                uMengCount(4);
                loadData(ACTION_GET_UNIT_LIST, 2);
            } else if(ActionUtils.exerciseSubmitAction.equals(action)) {
                loadData(ACTION_GET_UNIT_LIST, 2);
            }
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Uses the same class-name key as playFile in onViewCreatedImpl.
        AudioPlayHelper.play(ExerciseVerticalHomeFragment.class.getName());
    }

    /**
     * Colors only the current part, then appends the total without color. For example, ("3",
     * "/15") shows a colored 3 followed by a plain /15.
     */
    protected CharSequence getChapterProgressString(String curProgress, String totalProgress) {
        SpannableString ssCurProgress = new SpannableString(curProgress);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                getResources().getColor(R.color.color_728ca3));
        ssCurProgress.setSpan(foregroundColorSpan, 0, curProgress.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ssTotalProgress = new SpannableString(totalProgress);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(ssCurProgress).append(ssTotalProgress);
        return sb;
    }

    protected void uMengCount(int value, Object... obj) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Every event carries status = mPayStatus - 1, so a pay status of 1 logs 0. Ids 1 to 9
        // each log one event, and other ids log nothing.
        hashMap.put("status", String.valueOf(mPayStatus - 1));
        switch (value) {
            case 1:
                BoxLogUtils.log("sm92",hashMap,false);
                break;
            case 2:
                BoxLogUtils.log("sm93",hashMap,false);
                break;
            case 3:
                BoxLogUtils.log("sm94",hashMap,false);
                break;
            case 4:
                BoxLogUtils.log("sm95",hashMap,false);
                break;
            case 5:
                BoxLogUtils.log("sm96",hashMap,false);
                break;
            case 6:
                BoxLogUtils.log("sm97",hashMap,false);
                break;
            case 7:
                BoxLogUtils.log("sm98",hashMap,false);
                break;
            case 8:
                BoxLogUtils.log("sm99",hashMap,false);
                break;
            case 9:
                BoxLogUtils.log("sm9a",hashMap,false);
                break;
        }
    }

    class UnitTypeAdapter extends RecyclerView.Adapter {
        /**
         * Null until the first successful load; until then getItemCount reports 0.
         */
        private List<ExerciseVerticalHomeInfo.VerticalInfo> units;

        /**
         * Indexed by VerticalInfo.index - 1, so index 1 picks the first drawable and index 5 the
         * last.
         */
        private int[] unitIconIds = {
                R.drawable.exercise_math_add, R.drawable.exercise_math_subtract,
                R.drawable.exercise_math_multiply, R.drawable.exercise_math_division,
                R.drawable.exercise_math_mixed
        };

        public void setUnits(List<ExerciseVerticalHomeInfo.VerticalInfo> units) {
            this.units = units;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return units != null ? units.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Index 5 marks the mixed unit, which gets its own layout and spans both grid columns.
            if (units.get(position).index == 5) {
                return ViewTypeMixed;
            } else {
                return ViewTypeNormal;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ViewTypeMixed) {
                return new UnitTypeHolder(View.inflate(parent.getContext(), R.layout.exercise_vertical_home_item2, null));
            }

            return new UnitTypeHolder(View.inflate(parent.getContext(), R.layout.exercise_vertical_home_item1, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            if (holder == null || !(holder instanceof UnitTypeHolder)) {
                return;
            }

            final ExerciseVerticalHomeInfo.VerticalInfo info = units.get(i);
            UnitTypeHolder typeHolder = (UnitTypeHolder) holder;
            typeHolder.bgView.setBackgroundResource(unitIconIds[info.index - 1]);
            // The score icon shows only for units with existPayCoins, and it is always hidden when
            // isAiClassNewEnv is true.
            typeHolder.scoreIconView.setVisibility(info.existPayCoins ? View.VISIBLE : View.GONE);
            // myStar is colored and joined to "/" plus totalStar, so 2 and 15 give 2/15.
            typeHolder.starCountView.setText(getChapterProgressString(info.myStar, "/" + info.totalStar));

            if (OnlineServices.isAiClassNewEnv()) {
                typeHolder.scoreIconView.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unit indexes 1 to 5 become event ids 5 to 9.
                    uMengCount(info.index + 4);
                    // Writes into the fragment's own bundle, which then becomes the unit list's
                    // arguments.
                    bundle.putInt(ExerciseVerticalUnitListFragment.BUNDLE_KEY_VERTICAL_TYPE, info.index);
                    bundle.putString(ExerciseVerticalUnitListFragment.BUNDLE_KEY_TEACHING_ASSISTID, info.teachingAssistId);
                    bundle.putInt(BUNDLE_ARGS_PAY_STATUS, mPayStatus);

                    ExerciseVerticalUnitListFragment unitListFragment = newFragment(getActivity(),
                            ExerciseVerticalUnitListFragment.class);
                    unitListFragment.setArguments(bundle);
                    showFragment(unitListFragment);
                }
            });
        }

        /**
         * Used for both item layouts, so each layout must contain these three view ids.
         */
        class UnitTypeHolder extends RecyclerView.ViewHolder {
            public View bgView;
            public View scoreIconView;
            public TextView starCountView;

            public UnitTypeHolder(View itemView) {
                super(itemView);
                bgView = itemView.findViewById(R.id.rl_vertical_bg);
                scoreIconView = itemView.findViewById(R.id.img_jifen);
                starCountView = (TextView) itemView.findViewById(R.id.tv_star);
            }
        }
    }
}
