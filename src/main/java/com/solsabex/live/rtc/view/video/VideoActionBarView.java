/*
 * Provides the overlay of playback controls drawn over an IjkVideoView: play/pause, a seek bar
 * with key-point markers, elapsed and total time, a screenshot button, and one side list that
 * shows either playback speeds or video definitions. A Handler drives two timed messages. A
 * progress tick every 500 ms reads the player position and refreshes the time text, seek bar and
 * progress listener. A hide message closes the overlay 5 s after the last interaction. The player
 * must be passed in through setVideoView; until then most controls do nothing. Seeking and
 * definition switches share lastPosition, so a new stream is sent to where the old one stopped.
 */
package com.solsabex.live.rtc.view.video;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.live.bean.DefinitionItemData;
import com.solsabex.live.bean.SpeedItemData;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.adapter.video.SpeedAdapter;
import com.solsabex.live.rtc.adapter.video.VideoChangeDefinitionAdapter;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.solsabex.live.utils.BitmapUtils;
import com.solsabex.live.utils.TimeUtils;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoActionBarView extends RelativeLayout {

    private View rightControlView;
    private View controlView;
    private ImageView playImage;
    private ImageView shotButton;
    private TextView timeText;
    /**
     * Package-private, like videoView, definitionType, lastPosition and changeDefinitionListener,
     * so VideoDefinitionSelectListener in the same package can read and change them.
     */
    TextView definitionText;
    private TextView speedText;
    private VideoSeekBarView seekBar;
    private RecyclerView recyclerView;
    private ImageButton backButton;
    private TextView courseNameText;

    /**
     * Its visibility is the inverse of the flag passed to setCanTouchSeekBar.
     */
    private View coverView;

    private SpeedAdapter speedAdapter;
    private VideoChangeDefinitionAdapter definitionAdapter;
    /**
     * Only checked and dismissed in this class; dismissDefinitionPopWindow treats null as nothing
     * showing.
     */
    private VideoChangeDefinitionPopWindow definitionPopWindow;
    IjkVideoView videoView;
    /**
     * Cached total length in ms, where zero means not yet known; getDuration keeps asking the
     * player while it is zero, and refreshDuration overwrites it.
     */
    private int duration;
    /**
     * Kept from construction and cast to FragmentActivity for permission calls, so a context of
     * any other type makes the screenshot click throw ClassCastException.
     */
    private Context context;
    /**
     * 当前选中的语速项 下标
     */
    private int selectedSpeedIndex = 3;

    /**
     * 当前选中策的视频质量类型 HD SD OD
     */
    String definitionType = "HD";

    /**
     * 用于视频更新进度
     */
    private final int MSG_PROGRESS = 0;
    /**
     * 用于控件隐藏
     */
    private final int MSG_HIDE = 1;
    /**
     * 更新进度的时间间隔(毫秒)
     */
    private final int progressIntervalMillis = 500;
    /**
     * 最后被拖动到的位置
     */
    int lastPosition;
    /**
     * 可选播放速度
     */
    private static final float[] SPEED_VALUES = {
            2.0f, 1.5f, 1.25f, 1.0f, 0.75f
    };

    /**
     * Filled once from SPEED_VALUES, so list positions match SPEED_VALUES indices and the default
     * selectedSpeedIndex 3 is 1.0X.
     */
    private List<SpeedItemData> speedItems = new ArrayList<>();
    /**
     * setDefinitionItems refills this same list in place rather than replacing it; it needs more
     * than one entry for the definition list to open.
     */
    private List<DefinitionItemData> definitionItems = new ArrayList<>();

    /**
     * Bound to the thread that creates the view; both message types go through it, and removal by
     * message code cancels one kind without touching the other.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // Each tick reposts itself, so the 500 ms loop runs until removeProgressMessage
                // cancels it, as on pause, while dragging or on a definition switch.
                if (msg.what == MSG_PROGRESS) {
                    if (videoView != null) {
                        int currentPosition = videoView.getCurrentPosition();
                        int duration = getDuration();
                        // Storing the polled position keeps lastPosition current, so a definition
                        // switch resumes at the playback point even without a drag.
                        lastPosition = currentPosition;
                        updateTimeText(currentPosition, duration);
                        updateProgress(currentPosition, duration);
                        sendProgressMessage();
                    }
                } else if (msg.what == MSG_HIDE) {
                    // Fires 5 s after the last sendHideMessage; it also closes the definition
                    // pop-up if one is showing.
                    dismissDefinitionPopWindow();
                    hideControls();
                }
            }
        }
    };

    /**
     * Package-visible so VideoDefinitionSelectListener can stop the progress loop before swapping
     * streams.
     */
    final void removeProgressMessage() {
        handler.removeMessages(MSG_PROGRESS);
    }

    private void sendProgressMessage() {
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, progressIntervalMillis);
    }

    /**
     * Most callers call removeHideMessage first, so each interaction restarts the 5 s countdown
     * instead of queuing several hides.
     */
    private void sendHideMessage() {
        handler.sendEmptyMessageDelayed(MSG_HIDE, 5000);
    }

    private void removeHideMessage() {
        handler.removeMessages(MSG_HIDE);
    }

    public VideoActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Until this is called, the click handlers return early and a progress tick stops without
     * reposting.
     */
    public void setVideoView(IjkVideoView videoView) {
        this.videoView = videoView;
    }

    private void initView(Context context) {
        this.context = context;
        // Inflation must come before findViews, which looks up the children it adds.
        LayoutInflater.from(context).inflate(R.layout.layout_video_action_bar, this, true);
        // The speed list is filled before findViews builds the speed adapter over it.
        // permissionListener and definitionSelectListener are field initializers, which Java runs
        // before the constructor body, so they are already non-null here.
        addSpeedItems();
        findViews();
        setListeners();
        // Looks the permission service up by a custom service name; the listener lets a grant that
        // arrives later complete the screenshot that asked for it.
        permissionService = (PermissionService) this.context.getSystemService("service_permission");
        permissionService.getObserver().addListener(permissionListener);
    }

    private void findViews() {
        rightControlView = findViewById(R.id.controllerRightView);
        controlView = findViewById(R.id.rl_control);
        playImage = findViewById(R.id.iv_play_image);
        shotButton = findViewById(R.id.shot_btn);
        timeText = findViewById(R.id.tv_time);
        definitionText = findViewById(R.id.tv_definition);
        speedText = findViewById(R.id.tv_speed);
        seekBar = findViewById(R.id.videoSeekBarView);
        recyclerView = findViewById(R.id.recyclerView);
        backButton = findViewById(R.id.white_back_btn);
        courseNameText = findViewById(R.id.tv_course_name);
        coverView = findViewById(R.id.coverView);
        definitionAdapter = new VideoChangeDefinitionAdapter(context, definitionItems);
        definitionAdapter.setSelectListener(definitionSelectListener);
        speedAdapter = new SpeedAdapter(context, speedItems, new SpeedAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                if (videoView == null) {
                    return;
                }
                // Remembered so that reopening the list highlights the current speed.
                selectedSpeedIndex = position;
                speed = speedItems.get(position).speed;
                videoView.setSpeed(speed);
                // Only a non-default speed is shown by name, for example 1.5X; 1.0 restores the
                // generic label.
                if (speed != 1.0f) {
                    speedText.setText(speedItems.get(position).name);
                } else {
                    speedText.setText("倍速");
                }
                HashMap<String, String> map = new HashMap<>();
                // Logs the rank counted from the slow end: index 0 (2.0X) logs 5, index 3 (1.0X)
                // logs 2 and index 4 (0.75X) logs 1.
                map.put("speed", "" + (SPEED_VALUES.length - selectedSpeedIndex));
                BoxLogUtils.logEvent("hzxx2121", map, true);
                // Choosing a speed closes the whole overlay, not just the list.
                hideControls();
            }
        });
        // Set once; the speed and definition adapters are swapped on this one RecyclerView.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void addSpeedItems() {
        for (float speedValue : SPEED_VALUES) {
            // Labels are the float's string form plus X, so 1.0f becomes 1.0X and 1.25f becomes
            // 1.25X.
            speedItems.add(new SpeedItemData(speedValue + "X", speedValue));
        }
    }

    private PermissionService permissionService;

    public void setTitleText(String title) {
        courseNameText.setText(title);
    }

    public void hideTitleText() {
        courseNameText.setVisibility(GONE);
    }

    public void setBackButtonClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    private void setListeners() {
        playImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (videoView == null) {
                    return;
                }
                // Cancels the pending hide so the overlay stays up during the toggle; it is
                // rescheduled at the end.
                removeHideMessage();
                if (videoView.isPlaying()) {
                    // If the player reports it can't pause, the icon stays as it is and only the
                    // hide timer restarts.
                    if (videoView.canPause()) {
                        videoView.pause();
                        showPlayButton();
                    }
                } else {
                    if (videoView.getCurrentState() != 3)
                        videoView.start();
                    // The pause icon shows and the progress loop starts even when start() was
                    // skipped.
                    showPauseButton();
                }
                sendHideMessage();
            }
        });
        shotButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Saves at once when storage permission is held; otherwise it asks, and
                // permissionListener saves once the grant arrives.
                if (permissionService.hasPermission((FragmentActivity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    saveScreenshot();
                } else {
                    permissionService.requestPermissions((FragmentActivity) context, "保存图片需要存储权限", true, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only during a drag is the bar's 0 to 100 percent turned back into milliseconds:
                // 40 on a 600000 ms video gives 240000. setProgress calls from the tick leave
                // lastPosition alone.
                if (seeking) {
                    lastPosition = seekBar.getProgress() * getDuration() / 100;
                    updateTimeText(lastPosition, getDuration());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stopping both timers keeps the overlay up and stops the tick from moving the
                // thumb under the finger.
                seeking = true;
                removeHideMessage();
                removeProgressMessage();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the last converted position and then restarts both timers; a touch
                // without movement seeks to whatever position the tick last stored.
                seekTo(lastPosition);
                sendHideMessage();
                sendProgressMessage();
                seeking = false;
            }
        });
        definitionText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (videoView == null) {
                    return;
                }
                // A click while the pop-up is showing only closes it.
                if (dismissDefinitionPopWindow()) {
                    return;
                }
                // With zero or one definition there is nothing to switch to, so the list never
                // opens.
                if (definitionItems.size() <= 1) {
                    return;
                }
                // A second click while definitions are listed does nothing; a click while speeds
                // are listed swaps the list.
                if (recyclerView.getAdapter() == definitionAdapter) {
                    return;
                }
                removeHideMessage();
                // Detaches whichever adapter is current before attaching this one, since both
                // panels share the RecyclerView.
                recyclerView.setAdapter(null);
                recyclerView.setAdapter(definitionAdapter);
                // Highlights the definition that is playing now.
                definitionAdapter.setSelectedType(definitionType);
                shotButton.setVisibility(GONE);
                recyclerView.setVisibility(VISIBLE);
                slideInControls();
                controlView.setBackgroundColor(getResources().getColor(R.color.color_black_70));
                sendHideMessage();
            }
        });
        speedText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (videoView == null) {
                    return;
                }
                if (recyclerView.getAdapter() == speedAdapter) {
                    return;
                }
                removeHideMessage();
                recyclerView.setAdapter(null);
                recyclerView.setAdapter(speedAdapter);
                shotButton.setVisibility(GONE);
                recyclerView.setVisibility(VISIBLE);
                slideInControls();
                controlView.setBackgroundColor(getResources().getColor(R.color.color_black_70));
                // Marks the remembered speed; notifyDataSetChanged redraws the rows with that
                // selection.
                speedAdapter.setSelectedPosition(selectedSpeedIndex);
                speedAdapter.notifyDataSetChanged();
                sendHideMessage();
            }
        });
    }

    private void saveScreenshot() {
        if (videoView == null) {
            return;
        }
        // Queued on the video view so the frame grab runs on its thread; a null bitmap skips the
        // save, the toast and the event without any message.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = videoView.getShortcut();
                if (bitmap != null) {
                    // The timestamp suffix gives each capture a distinct file name.
                    boolean status = BitmapUtils.saveBitmap("appshot" + System.currentTimeMillis(), bitmap, getContext());
                    Toast.makeText(context, status ? "截图已保存到相册" : "截图失败", Toast.LENGTH_LONG).show();
                    BoxLogUtils.logEvent("hzxx2123");
                }
            }
        });
    }

    /**
     * Switching definition reloads the player from the chosen URL. The tick is stopped first so it
     * doesn't poll during the swap, then the chosen speed and lastPosition are reapplied so the
     * new source keeps the user's rate and place.
     */
    VideoChangeDefinitionAdapter.DefinitionSelectListener definitionSelectListener = new VideoChangeDefinitionAdapter.DefinitionSelectListener() {
        @Override
        public void onDefinitionSelected(DefinitionItemData item) {
            // An item without a URL, or a missing player, ignores the choice and leaves the
            // overlay open.
            if (item != null && !TextUtils.isEmpty(item.url) && videoView != null) {
                definitionText.setText(item.getDefinitionText());
                definitionType = item.type;
                removeProgressMessage();
                videoView.pause();
                videoView.stopPlayback();
                videoView.setVideoPath(item.url);
                videoView.start();
                videoView.setSpeed(speed);
                videoView.seekTo(lastPosition);
                if (changeDefinitionListener != null) {
                    changeDefinitionListener.onDefinitionChanged(item);
                }
                HashMap<String, String> map = new HashMap<>();
                // FD is logged as 1 and any other type as 2.
                map.put("definition", TextUtils.equals(item.type, "FD") ? "1" : "2");
                BoxLogUtils.logEvent("hzxx2122", map, true);
                hideControls();
            }
        }

        // Picking the definition already playing leaves both playback and overlay as they are.
        @Override
        public void onSameDefinitionSelected() {

        }
    };

    /**
     * 设置视频的当前类型
     *
     * @param type FD,HD,LD,SD
     */
    public void setType(String type) {
        // Changes only the stored type and label; playback is untouched, unlike a choice from the
        // list.
        definitionType = type;
        definitionText.setText(getTypeText(type));
    }

    /**
     * Null or an unrecognised code yields an empty label.
     */
    public String getTypeText(String type) {
        if (type == null) {
            return "";
        }
        switch (type) {
            case "FD":
                return "流畅";
            case "LD":
                return "标清";
            case "HD":
                return "高清";
            case "SD":
                return "超清";
            case "OD":
                return "源视频";
        }
        return "";
    }

    /**
     * Copies the entries into the existing list; a null argument makes addAll throw
     * NullPointerException.
     */
    public void setDefinitionItems(List<DefinitionItemData> items) {
        definitionItems.clear();
        definitionItems.addAll(items);
    }

    /**
     * videoView是否在seeking状态
     */
    private boolean seeking = false;


    /**
     * videoView跳转
     *
     * @param position
     */
    private void seekTo(int position) {
        if (videoView != null) {
            videoView.seekTo(position);
        }
    }

    /**
     * 获取videoView的时长
     *
     * @return
     */
    private int getDuration() {
        // Asks the player only while the cache is zero, so calls made before the media reports a
        // length keep retrying; once non-zero, the value stays until refreshDuration.
        if (duration == 0 && videoView != null) {
            duration = videoView.getDuration();
            return duration;
        }
        return duration;
    }

    /**
     * Turns marker times into whole seek-bar percentages: a marker at 30000 on a 120000 duration
     * becomes 25, and markers past the end are skipped. A zero duration falls back to the
     * player's, and if that is still zero nothing is set. A null or empty list leaves earlier key
     * points in place.
     */
    public void setMarkers(List<Long> markers, long duration) {
        if (markers == null || markers.size() == 0) {
            return;
        }
        if (duration == 0) {
            if (videoView == null) {
                return;
            } else {
                duration = videoView.getDuration();
            }
        }
        if (duration == 0) {
            return;
        }
        if (seekBar != null) {
            List<Integer> points = new ArrayList<>();
            long marker;
            for (Long value : markers) {
                marker = value;
                if (marker > duration) {
                    continue;
                }
                // The long arithmetic runs before the cast, and the division truncates, so 59999
                // of 120000 gives 49.
                points.add((int) (marker * 100 / duration));
            }
            seekBar.setKeyPoints(points);
        }
    }

    /**
     * Also forwards the position to progressListener, so that listener fires on every tick and on
     * each drag step.
     */
    public void updateTimeText(int position, int duration) {
        timeText.setText(context.getString(R.string.video_time_format,
                TimeUtils.formatDurationMillis(position),
                TimeUtils.formatDurationMillis(duration)));
        if (progressListener != null) {
            progressListener.onProgressChanged(position);
        }
    }

    /**
     * Overwrites the cache unconditionally; a zero from the player makes getDuration ask again
     * later.
     */
    public void refreshDuration() {
        if (videoView != null) {
            duration = videoView.getDuration();
        }
    }

    /**
     * A zero duration, not known yet, shows 0%.
     */
    private void updateProgress(long position, long duration) {
        // Long arithmetic keeps position*100 from overflowing; for example, 1500 ms of 6000 gives
        // 25.
        int percent = duration == 0 ? 0 : (int) (position * 100 / duration);
        seekBar.setProgress(percent);
    }

    /**
     * The icon and the progress loop change together: the pause icon starts the ticks and the play
     * icon stops them.
     */
    public void showPauseButton() {
        playImage.setImageResource(R.drawable.icon_video_pause);
        sendProgressMessage();
    }

    public void showPlayButton() {
        playImage.setImageResource(R.drawable.icon_video_play);
        removeProgressMessage();
    }

    /**
     * Starts the 5 s auto-hide and redraws the key points each time the overlay appears.
     */
    public void showControls() {
        setVisibility(VISIBLE);
        sendHideMessage();
        seekBar.showKeyPoints();
    }

    /**
     * Resets the overlay to its idle layout: screenshot button back, side list closed and emptied,
     * background transparent. This lets the next open start clean. The progress loop keeps
     * running.
     */
    public void hideControls() {
        shotButton.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
        recyclerView.setAdapter(null);
        controlView.setBackgroundColor(getResources().getColor(R.color.transparent));
        setVisibility(GONE);
        removeHideMessage();
    }

    public void toggleControls() {
        // isShown also requires every ancestor to be visible, so while a parent is hidden a toggle
        // shows the controls.
        if (isShown()) {
            hideControls();
        } else {
            showControls();
        }
    }

    /**
     * Receives the position in ms from updateTimeText.
     */
    public interface VideoProgressListener {
        void onProgressChanged(int position);
    }

    /**
     * Returns whether a pop-up was actually closed, which lets the definition click treat that tap
     * as a dismiss only.
     */
    final boolean dismissDefinitionPopWindow() {
        if (definitionPopWindow != null && definitionPopWindow.isShowing()) {
            definitionPopWindow.dismiss();
            return true;
        }
        return false;
    }

    private VideoProgressListener progressListener;

    public void setVideoProgressListener(VideoProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setCanTouchSeekBar(boolean canTouchSeekBar) {
        coverView.setVisibility(canTouchSeekBar ? GONE : VISIBLE);
    }

    public void hideDefinitionText() {
        if (definitionText != null) {
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            definitionText.setVisibility(View.INVISIBLE);
        }
    }

    public void hideSpeedText() {
        if (speedText != null) {
            // Also INVISIBLE, so the row layout doesn't shift.
            speedText.setVisibility(View.INVISIBLE);
        }
    }

    public void hideRightControlView() {
        if (rightControlView != null) {
            rightControlView.setVisibility(GONE);
        }
    }

    /**
     * The value goes straight into the layout params width, which Android reads as pixels; it
     * applies on the next layout pass.
     */
    public void setRightControlViewWidth(int dp) {
        if (rightControlView != null) {
            rightControlView.getLayoutParams().width = dp;
        }
    }

    /**
     * Last chosen playback rate, reapplied when a definition switch reloads the player.
     */
    private float speed = 1.0f;
    /**
     * Only a grant triggers a save, so a screenshot asked for without permission completes once
     * the user allows it.
     */
    private PermissionRequestListener permissionListener = new PermissionRequestListener() {
        @Override
        public void onPermissionDenied(String permission) {
            Toast.makeText(context, "您拒绝了" + permission, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPermissionGranted(String permission) {
            saveScreenshot();
        }

        @Override
        public void onShowRationale(String permission) {
        }
    };

    public interface ChangeDefinitionListener {
        void onDefinitionChanged(DefinitionItemData item);
    }

    /**
     * Notified after the new source has been started and seeked.
     */
    ChangeDefinitionListener changeDefinitionListener;

    public void setChangeDefinitionListener(ChangeDefinitionListener changeDefinitionListener) {
        this.changeDefinitionListener = changeDefinitionListener;
    }

    private void slideInControls() {
        // Slides the panel in from one own width to the right; getWidth is zero before the first
        // layout, so the panel then has no visible travel.
        ObjectAnimator animator = ObjectAnimator.ofFloat(controlView, "translationX", controlView.getWidth(), 0);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removed again on detach, so permission results that arrive while detached don't trigger
        // a save.
        permissionService.getObserver().addListener(permissionListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        permissionService.getObserver().removeListener(permissionListener);
    }
}
