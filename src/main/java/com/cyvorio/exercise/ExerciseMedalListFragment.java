/*
 * Shows the medal list for one subject: the subject type from the arguments picks a list URL and a
 * background, the list is fetched once, and each row shows a medal icon with its star requirement.
 * onViewCreatedImpl attaches the RecyclerView and adapter first, then resolves the subject, then
 * starts the load. onProcess builds the request and onGet stores the result in mMedalListInfo,
 * which the adapter reads directly. Tapping a row opens a centered MedalInfoDialog, and uMengCount
 * logs a per-subject event on load, row tap, back and dialog open.
 */
package com.cyvorio.exercise;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.exercise.bean.ExerciseMedalListInfo;
import com.cyvorio.exercise.bean.ExerciseSecondaryHomePageInfo;
import com.cyvorio.exercise.dialog.MedalInfoDialog;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.HashMap;

@Scene("ExerciseMedalListFragment")
public class ExerciseMedalListFragment extends BaseUIFragment {
    /**
     * Argument key for the subject type; 0, 1 and 2 are the only values initSubjectInfo and
     * uMengCount act on.
     */
    public final static String BUNDLE_AGRS_SUBJECT_TYPE = "bundle_args_subject_type";

    /**
     * Action id shared by the loadData call, onProcess and onGet.
     */
    protected static final int ACTION_GET_MEDAL_INFOS = 0x1001;

    /**
     * Subject type read from the arguments; it stays 0 when no arguments are given, so subject 0
     * is the default.
     */
    private int mCurrentSubjectType = 0;

    @AttachViewStrId("iv_exercise_medal_back")
    public ImageView mBackView;

    @AttachViewStrId("tv_current_star")
    public TextView mCurrentStarTv;

    @AttachViewStrId("exercise_medal_bg_view")
    public RelativeLayout mMedalBgView;

    @AttachViewStrId("rlv_medals")
    public RecyclerView mMedalsRlv;

    /**
     * The adapter keeps no list of its own; it reads mMedalListInfo on every count and bind.
     */
    public MedalAdapter mAdapter;

    /**
     * Set from the load result in onGet; while it is null the adapter reports zero items.
     */
    public ExerciseMedalListInfo mMedalListInfo;

    /**
     * Filled by initSubjectInfo and read by onProcess, so it must be set before the load starts.
     */
    private String mGetMedalInfoUrl;

    private int mBackgroudImageId;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(),R.layout.exercise_medal_list_fragment, null);
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        if (getArguments() != null) {
            mCurrentSubjectType = getArguments().getInt(BUNDLE_AGRS_SUBJECT_TYPE);
        }
        // The adapter is attached before any data exists; getItemCount returns 0 until onGet fills
        // mMedalListInfo and refreshViewData notifies the adapter.
        mMedalsRlv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MedalAdapter();

        mMedalsRlv.setAdapter(mAdapter);

        initListeners();

        // Must run before loadData, because onProcess reads the mGetMedalInfoUrl set here.
        initSubjectInfo();

        loadData(ACTION_GET_MEDAL_INFOS,1);

        uMengCount(1);
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        // Only ACTION_GET_MEDAL_INFOS builds a request, from the URL chosen by initSubjectInfo;
        // every other action yields null.
        if(action == ACTION_GET_MEDAL_INFOS) {
            return new DataAcquirer<ExerciseMedalListInfo>().acquire(mGetMedalInfoUrl,new ExerciseMedalListInfo(),-1L);
        }
        return null;
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... objects) {
        super.onGet(action, type, result, objects);
        if(action == ACTION_GET_MEDAL_INFOS) {
            // The result is cast without a type check and may be null; refreshViewData skips the
            // update in that case.
            mMedalListInfo = (ExerciseMedalListInfo) result;
            refreshViewData();
        }
    }

    private void refreshViewData() {
        if(mMedalListInfo != null) {
            mCurrentStarTv.setText(mMedalListInfo.myStar);
            // A full refresh is used because the whole list is replaced at once.
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initSubjectInfo() {
        // Only types 0, 1 and 2 set a URL and a background; any other value leaves
        // mGetMedalInfoUrl null and mBackgroudImageId 0 when setBackgroundResource runs.
        switch(mCurrentSubjectType) {
            case 0:
                mGetMedalInfoUrl = OnlineServices.getExerciseMedalInfoUrl();
                mBackgroudImageId = R.drawable.exercise_normal_bg_math;
                break;
            case 1:
                mGetMedalInfoUrl = OnlineServices.getChineseMedalInfoUrl();
                mBackgroudImageId = R.drawable.exercise_normal_bg_chinese;
                break;
            case 2:
                mGetMedalInfoUrl = OnlineServices.getEnglishMedalInfoUrl();
                mBackgroudImageId = R.drawable.exercise_normal_bg_english;
                break;
        }
        mMedalBgView.setBackgroundResource(mBackgroudImageId);
    }
    private void initListeners() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uMengCount(3);
                finish();
            }
        });
    }

    private void showMedalDetail(ExerciseSecondaryHomePageInfo.MedalInfo medalInfo) {
        // The dialog is created centered, given the medal and the subject type, then shown with
        // this fragment as its host.
        MedalInfoDialog medalInfoDialog = FrameDialog.createCenterDialog(getActivity(),MedalInfoDialog.class, 0);
        medalInfoDialog.setMedalInfo(medalInfo,mCurrentSubjectType);
        medalInfoDialog.show(this);

        // The level is logged one-based and as a String, because uMengCount casts objects[0] to
        // String; medalLevel 0 is sent as "1".
        uMengCount(4,""+(medalInfo.medalLevel+1));

    }
    class MedalAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return mMedalListInfo != null ? mMedalListInfo.medalList.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(parent.getContext(), R.layout.exercise_medal_item, null);
            return new MedalViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if(!(viewHolder instanceof MedalViewHolder)) {
                return;
            }

            // Positions past the end of the list are skipped, e.g. position 3 when only 3 medals
            // are loaded.
            if(mMedalListInfo == null  || mMedalListInfo.medalList.size() <= position) {
                return;
            }

            ExerciseSecondaryHomePageInfo.MedalInfo medalInfo = mMedalListInfo.medalList.get(position);

            // The medal is stored as the row's tag so the click listener reads whichever medal is
            // bound to this recycled view at click time.
            viewHolder.itemView.setTag(medalInfo);

            // medal_level_a1 is the placeholder image passed to the loader together with the medal
            // URL.
            ImageFetcher.getInstance().display(medalInfo.url, ((MedalViewHolder)viewHolder).iconIv, R.drawable.medal_level_a1);

            String info = "达到" + medalInfo.star + "颗" + "*，可获得该勋章";

            // the '*' placeholder is replaced by a star icon
            SpannableStringBuilder builder = new SpannableStringBuilder(info);
            // subIndex is the length of the text before the '*', so the span covers exactly that
            // one character; for star 5 the prefix has 4 characters and the span is [4, 5).
            int subIndex = new String( "达到" + medalInfo.star + "颗" ).length();
            ImageSpan span = new ImageSpan(getActivity(),R.drawable.medal_star);
            builder.setSpan(span,subIndex,subIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            ((MedalViewHolder)viewHolder).infoTv.setText(builder);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Event 2 logs the row tap before the detail dialog opens.
                    uMengCount(2);
                    showMedalDetail((ExerciseSecondaryHomePageInfo.MedalInfo)v.getTag());
                }
            });
        }


        class MedalViewHolder extends RecyclerView.ViewHolder {

            ImageView iconIv;
            TextView infoTv;
            public MedalViewHolder(View itemView) {
                super(itemView);
                iconIv = (ImageView)itemView.findViewById(R.id.img_medal_icon);
                infoTv = (TextView)itemView.findViewById(R.id.tv_medal_info);
            }
        }
    }

    /**
     * Logs one event key per action and subject type: actions 1 to 3 send no parameters, and
     * action 4 sends the medal level under medallevel. Unknown actions or subject types log
     * nothing.
     */
    protected void uMengCount(int action,Object... objects) {
        switch(action) {
            case 1:
                switch(mCurrentSubjectType) {
                    case 0:
                        BoxLogUtils.log("sxxz01", null, false);
                        break;
                    case 1:
                        BoxLogUtils.log("ywxz01", null, false);
                        break;
                    case 2:
                        BoxLogUtils.log("yyxz01", null, false);
                        break;
                }
                break;
            case 2:
                switch(mCurrentSubjectType) {
                    case 0:
                        BoxLogUtils.log("sxxz02", null, false);
                        break;
                    case 1:
                        BoxLogUtils.log("ywxz02", null, false);
                        break;
                    case 2:
                        BoxLogUtils.log("yyxz02", null, false);
                        break;
                }
                break;
            case 3:
                switch(mCurrentSubjectType) {
                    case 0:
                        BoxLogUtils.log("sxxz03", null, false);
                        break;
                    case 1:
                        BoxLogUtils.log("ywxz03", null, false);
                        break;
                    case 2:
                        BoxLogUtils.log("yyxz03", null, false);
                        break;
                }
                break;
            case 4:
                HashMap<String,String> map = new HashMap<>();
                // objects[0] must be present and must be a String, otherwise the index access or
                // the cast throws.
                map.put("medallevel",(String)objects[0]);

                switch(mCurrentSubjectType) {
                    case 0:
                        BoxLogUtils.log("sxxz04",map,false);
                        break;
                    case 1:
                        BoxLogUtils.log("ywxz04",map,false);
                        break;
                    case 2:
                        BoxLogUtils.log("yyxz04",map,false);
                        break;
                }
                break;
        }
    }
}
