/*
 * Shows a homework's questions as a vertical list, synced with a row of numbered tabs, and plays
 * their voice clips. showListFragment packs the start index, the question list and an optional
 * list of questions to revise into the arguments. onViewCreatedImpl unpacks them, builds the list
 * and tabs, scrolls to the start index, and only then binds the listeners. Selecting a tab scrolls
 * the list. Scrolling by hand moves the tab indicator, and the tabSelecting flag keeps a
 * tab-driven scroll from feeding back into the tabs. One lazily created MediaPlayer serves every
 * voice clip, and tapping the clip that is playing stops it.
 */
package cn.cyvorio.androidaiclass.attendCourse;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.adapter.HomeWorkDetailListAdapter;
import cn.cyvorio.androidaiclass.attendCourse.homework.PlayHomeworkFragment;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;
import cn.cyvorio.androidaiclass.widgets.HomeWorkVoiceClickListener;
import cn.cyvorio.androidaiclass.widgets.IHomeWorkVoiceAnim;
import cn.cyvorio.androidaiclass.widgets.QuestionIndexesView;

import com.google.android.material.tabs.TabLayout;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.bean.question.HomeWorkDetailInfo;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.cyvorio.base.utils.UIUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeWorkDetailListFragment extends BaseUIFragment<UIFragmentHelper> {
    private ImageView closeButton;
    private CardView errorCard;
    private TextView errorButton;
    private List<QuestionInfo> errorQuestions;
    /**
     * The first visible list position most recently mirrored to the tabs; it starts at 0.
     */
    private int firstVisiblePosition;
    private int initialIndex;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private List<QuestionInfo> questions;

    private HomeWorkDetailListAdapter listAdapter;
    /**
     * True from a tab selection until the list's scroll goes idle. While set, onScrolled leaves
     * the tabs alone.
     */
    private boolean tabSelecting;
    private MediaPlayer mediaPlayer;
    /**
     * Non-null while a clip is loading or playing. It drives the tap-again-to-stop check and lets
     * onVoicePrepared ignore a cancelled load.
     */
    private String currentVoiceUrl;
    private IHomeWorkVoiceAnim currentVoiceAnim;



    private void initViews(View view) {
        this.recyclerView = view.findViewById(R.id.recyclerView);
        this.closeButton = view.findViewById(R.id.iv_close);
        this.tabLayout = view.findViewById(R.id.tabLayout);
        this.errorCard = view.findViewById(R.id.cardView);
        this.errorButton = view.findViewById(R.id.tv_reversion);
    }

    private void bindCloseListener() {
        this.closeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both lists are put into the Bundle through a Serializable cast. The revision list is added
     * only when it is non-empty, so the receiver gets null otherwise.
     */
    public static void showListFragment(BaseUIFragment baseUIFragment, int initIndex, List<QuestionInfo> questions,List<QuestionInfo> errorQuestions) {
        if (baseUIFragment == null || baseUIFragment.getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("index",initIndex);
        bundle.putSerializable("list",(Serializable) questions);
        if (errorQuestions != null && errorQuestions.size() > 0){
            bundle.putSerializable("errorList",(Serializable)errorQuestions);
        }
        HomeWorkDetailListFragment listFragment = BaseUIFragment.newFragment(baseUIFragment.getActivity(), HomeWorkDetailListFragment.class);
        listFragment.setArguments(bundle);
        baseUIFragment.showFragment(listFragment);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_homework_detail_list, null);
        return view;
    }



    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        setTitleStyle(1);

    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        initViews(view);
        bindCloseListener();
        questions = new ArrayList<>();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt gives 0 when "index" is absent, which also skips the initial scroll.
            initialIndex = arguments.getInt("index");
            List<QuestionInfo> questionInfos = (List<QuestionInfo>) arguments.getSerializable("list");

            if (questionInfos != null && questionInfos.size() > 0){
                questions.addAll(questionInfos);
            }

            // When "errorList" is absent, errorQuestions stays null and the revision card keeps
            // its layout visibility.
            Serializable wrongList = arguments.getSerializable("errorList");

            if (wrongList != null){
                List<QuestionInfo> wrongQuestions = (List<QuestionInfo>) wrongList;
                errorQuestions = new ArrayList<>();
                errorQuestions.addAll(wrongQuestions);
                if (errorQuestions.size() > 0){
                    errorCard.setVisibility(View.VISIBLE);
                    errorButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            startErrorRevision();
                        }
                    });
                }
            }
        }

        // layoutManager exists only after setupRecycler, so the initial positioning below must
        // follow it. The tab and scroll listeners are bound last.
        setupRecycler();

        initTabs();

        // For example, with initialIndex 3 the tab indicator moves to the fourth tab and item 3 is
        // placed at the top of the list.
        if (initialIndex != 0) {
            tabLayout.setScrollPosition(initialIndex,0,true);
            layoutManager.scrollToPositionWithOffset(initialIndex,0);
        }
        bindTabAndScrollListeners();

    }

    /**
     * Only reachable from the button wired when errorQuestions is non-empty, so the get(0) below
     * has an element.
     */
    private void startErrorRevision(){
        HomeWorkDetailInfo homeWorkDetailInfo = new HomeWorkDetailInfo();
        homeWorkDetailInfo.homeworkId = errorQuestions.get(0).homeworkId;
        homeWorkDetailInfo.isRevision = 1;
        homeWorkDetailInfo.questionList = new ArrayList<>();
        homeWorkDetailInfo.questionList.addAll(errorQuestions);
        PlayHomeworkFragment.startHomework(this, homeWorkDetailInfo);
        // Finishing after starting the player also releases this screen's MediaPlayer.
        finish();
    }

    private void setupRecycler() {
        listAdapter = new HomeWorkDetailListAdapter(getActivity(), questions,this);
        listAdapter.setVoiceClickListener(new HomeWorkVoiceClickListener(){
            @Override
            public void onVoiceClick(IHomeWorkVoiceAnim anim, String url) {
                playVoice(anim,url);
            }
        });
        this.layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(listAdapter);
        // Keeps up to 100 off-screen item views in the cache, so scrolling back does not rebind
        // them.
        recyclerView.setItemViewCacheSize(100);
    }

    /**
     * Adds one tab per question in list order. Each tab's tag holds its list position, which
     * onTabSelected reads back, and the shown number is position + 1.
     */
    private void initTabs() {
        for (int i = 0,N = questions.size();i < N;i++){
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab);
            QuestionInfo item = questions.get(i);
            QuestionIndexesView indexesView = new QuestionIndexesView(getActivity());
            // Each tab view is 50dp wide and 75dp tall.
            indexesView.setLayoutParams(new ViewGroup.LayoutParams(UIUtils.dip2px(50f),UIUtils.dip2px(75f)));
            indexesView.setHomeWorkInfo(item);
            indexesView.setNumber(i + 1);
            indexesView.setTag(i);
            tab.setCustomView(indexesView);
        }
    }

    private void bindTabAndScrollListeners(){
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                QuestionIndexesView customView = (QuestionIndexesView) tab.getCustomView();
                customView.setSelected(true);
                // Set before scrolling so the onScrolled calls caused by this jump do not move the
                // indicator.
                tabSelecting = true;
                int pos = (int) customView.getTag();
                layoutManager.scrollToPositionWithOffset(pos,0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                QuestionIndexesView customView = (QuestionIndexesView) tab.getCustomView();
                customView.setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle marks the end of a tab-driven scroll, after which manual scrolling updates
                // the tabs again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    tabSelecting = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, if a drag changes the first visible item from 2 to 3, the indicator
                // moves to tab 3; the same drag during a tab jump changes nothing.
                if (!tabSelecting){
                    if (firstVisiblePosition != layoutManager.findFirstVisibleItemPosition()){
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        tabLayout.setScrollPosition(firstVisiblePosition,0,true);
                    }
                }
            }
        });
    }


    /**
     * Creates the player and its listeners once, on first use. The url check comes after that
     * creation.
     */
    private void playVoice(IHomeWorkVoiceAnim anim,String url){
        if (mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onVoiceCompleted();
                    currentVoiceUrl = null;
                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    onVoicePrepared();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    onVoiceCompleted();
                    ToastUtils.showShortToast(getActivity(),"播放音频出错：" + what);
                    // Returning false lets MediaPlayer also call the completion listener, which
                    // clears currentVoiceUrl.
                    return false;
                }
            });
        }

        // An empty url returns here and leaves any current clip playing.
        if (TextUtils.isEmpty(url)){
            return;
        }
        // Stops the current clip's animation and playback before deciding whether to toggle it off
        // or switch clips.
        onVoiceCompleted();
        stopVoice();
        // Tapping the voice that is already playing stops it instead of restarting
        if (url.equals(currentVoiceUrl)){
            // Clearing both fields also makes a still-pending prepare for this url be ignored in
            // onVoicePrepared.
            currentVoiceUrl = null;
            currentVoiceAnim = null;
        }else {
            // reset returns the player to its idle state, so setDataSource can take a new source
            // after an earlier one.
            mediaPlayer.reset();

            currentVoiceAnim = anim;
            currentVoiceUrl = url;

            try {
                if (anim != null){
                    // Shows loading until onVoicePrepared starts the animation.
                    anim.showLoading();
                }
                mediaPlayer.setDataSource(currentVoiceUrl);
                // prepareAsync() loads the source in the background; onVoicePrepared starts playback.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // On failure the animation is stopped and the state is cleared, so the next tap on
                // this clip tries again.
                e.printStackTrace();
                onVoiceCompleted();
                currentVoiceUrl = null;
                currentVoiceAnim = null;
                ToastUtils.showShortToast(getActivity(),"播放音频出错");
            }
        }
    }

    /**
     * Skips starting when currentVoiceUrl was cleared while loading, for example by tapping the
     * same clip again.
     */
    private void onVoicePrepared(){
        if (currentVoiceUrl == null){
            return;
        }
        mediaPlayer.start();
        if (currentVoiceAnim != null){
            currentVoiceAnim.startAnimation();
        }
    }

    /**
     * Only stops the animation; callers clear currentVoiceUrl and currentVoiceAnim themselves when
     * needed.
     */
    private void onVoiceCompleted(){
        if (currentVoiceAnim != null){
            currentVoiceAnim.stopAnimation();
        }
    }

    /**
     * Expects mediaPlayer to exist; playVoice creates it before calling this.
     */
    private void stopVoice(){
        if (mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The player is released after the base finish.
        releasePlayer();
    }

    /**
     * Stops playback if it is running, then releases the player.
     */
    private void releasePlayer(){
        if (mediaPlayer != null){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }
}
