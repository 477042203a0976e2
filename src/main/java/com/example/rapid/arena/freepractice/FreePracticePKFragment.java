/*
 * Plays a free-practice PK. The homework in the arguments supplies the questions and the time
 * limit, and the base class's question page collects the answers. When the game ends, the answers
 * are posted and the returned result is shown. onViewCreatedImpl starts the clock and shows the
 * first question, and updateTimer counts down each second and ends the game at zero. onRetry then
 * loads the submission: onProcess builds the request body from the kept answers and times, and
 * onGet shows the result while onFail leaves the game.
 */
package com.example.rapid.arena.freepractice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.rapid.arena.MainPlayFragment;
import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.PKResultInfo;
import com.example.rapid.arena.play.PlayHybirdFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.xutils.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A free-practice PK against a pupil of the section's PK list: the questions of the arguments
 * (BUNDLE_ARGS_HOMEWORK_INFO) against the clock, submitted to /arena/section/pk-submit.
 */
public class FreePracticePKFragment extends PlayHybirdFragment<PKResultInfo> {

    private OnlineQuestionInfo mHomeworkInfo;
    private TextView mTimeText;
    private long mStartTime;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The homework must be in the arguments before the view is created, because later steps
        // read its questions, total time and id without a null check.
        mHomeworkInfo = (OnlineQuestionInfo) getArguments().getSerializable(MainPlayFragment.BUNDLE_ARGS_HOMEWORK_INFO);
        return View.inflate(getActivity(), R.layout.arena_layout_play_pk_free_practice, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mTimeText = (TextView) view.findViewById(R.id.tv_play_pk_time);
        view.findViewById(R.id.iv_play_pk_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The start time is taken here, so the countdown also covers the time the page takes to
        // load.
        mStartTime = System.currentTimeMillis();
        // Posting lets view setup finish before the first question appears and the loading view is
        // hidden.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                showQuestions(0, mHomeworkInfo.questionList);
                getLoadingView().setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected boolean updateTimer() {
        // A totalTime of zero or less falls back to 5 * 60 = 300 seconds. With 120 seconds and
        // 45.9 seconds gone, integer division gives 45, so 75 is shown.
        int limit = mHomeworkInfo.totalTime > 0 ? mHomeworkInfo.totalTime : 5 * 60;
        int left = limit - (int) ((System.currentTimeMillis() - mStartTime) / 1000);
        // The display stops at zero even when the clock overran between ticks.
        mTimeText.setText(DateUtil.formatSeconds(Math.max(left, 0)));
        if (left <= 0) {
            endPlay(true);
            // Returning false stops the base class's one-second timer.
            return false;
        }
        return true;
    }

    @Override
    protected void onRetry(boolean retry) {
        super.onRetry(retry);
        // Loads with action 2 through the base data loader, which then runs onProcess.
        loadDefaultData(2);
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        try {
            JSONObject body = OnlineServices.getDeviceInfoJson();
            JSONArray list = new JSONArray();
            // Only answered questions are listed, so a question left when time ran out has no
            // entry. Each entry pairs the trimmed answer with the milliseconds taken.
            for (String questionId : getAnswers().keySet()) {
                JSONObject answer = new JSONObject();
                answer.put("questionID", questionId);
                answer.put("answer", getAnswers().get(questionId));
                answer.put("spendTime", getAnswerTimes().get(questionId));
                list.put(answer);
            }
            body.put("list", list);
            body.put("homeworkID", mHomeworkInfo.homeworkId);
            body.put("sectionID", getArguments().getString(MainPlayFragment.BUNDLE_ARGS_SECTION_ID));
            body.put("pkStudentID", getArguments().getString(MainPlayFragment.BUNDLE_ARGS_PK_STUDENT_ID));
            return new DataAcquirer<PKResultInfo>().post(OnlineServices.getPkSubmitUrl(), body.toString(), new PKResultInfo());
        } catch (JSONException e) {
            // A JSON error gives a null result instead of a post.
            return null;
        }
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result, Object... params) {
        super.onGet(action, pageNo, result, params);
        showResult((PKResultInfo) result);
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result, Object... params) {
        super.onFail(action, pageNo, result, params);
        // A failed submission closes the game rather than retrying.
        exitPlay();
    }
}
