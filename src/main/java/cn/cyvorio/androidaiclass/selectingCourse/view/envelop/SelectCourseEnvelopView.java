/*
 * Shows a banner with an envelope module's title, a horizontal list of envelopes and an expiry
 * line, and opens the module's url when tapped. setEnvelopModuleInfo drives the view: it sets the
 * button label and picks the time mode. validDate 2 hides the line, 1 shows remaining days and 0
 * runs a per-second countdown. It then builds or refreshes the adapter. The countdown runs on a
 * main-looper Handler that decrements moduleInfo.time each second, stops on detach and resumes on
 * reattach; at zero the whole view hides and the TimeEndListener fires. Button, banner and item
 * taps all go through jumpToCourse, which needs setFragment to have been called.
 */
package cn.cyvorio.androidaiclass.selectingCourse.view.envelop;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.selectingCourse.ParentBaseSubjectCourseFragment;
import cn.cyvorio.androidaiclass.selectingCourse.adapter.SelectCourseEnvelopAdapter;
import cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.envelops.EnvelopModuleInfo;

import com.solsabex.framework.utils.UIUtils;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.HashMap;

public class SelectCourseEnvelopView extends RelativeLayout {

	private RecyclerView recyclerView;

	private TextView titleView;

	private TimeEndListener timeEndListener;

	private TextView timeView;

	private SelectCourseEnvelopAdapter adapter;

	private EnvelopModuleInfo moduleInfo;
	private Handler handler;
	private Context context;

	private UIFragment fragment;
	private Resources resources;
	private TextView useView;
	public SelectCourseEnvelopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SelectCourseEnvelopView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		resources = context.getResources();
		LayoutInflater.from(this.context).inflate(R.layout.select_course_envelop_view, this,true);
		setBackgroundResource(R.color.color_ffefdc);
		// The default height is 160dp; modules with validDate 2 are shrunk to 140dp later because
		// their time line is hidden.
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,	// 宽度为 MATCH_PARENT（匹配父布局）
				UIUtils.dipToPx(160f)
		);
		setLayoutParams(layoutParams);

		titleView = findViewById(R.id.tv_title);
		useView = findViewById(R.id.tv_use);
		timeView = findViewById(R.id.tv_time);
		recyclerView = findViewById(R.id.recyclerView);


		// The use button and the banner open the same url but log different events.
		useView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				jumpToCourse();
				logUseClick();
			}
		});

		setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				jumpToCourse();
				logViewClick();
			}
		});
	}

	private void jumpToCourse() {
		// Nothing opens until a module with a non-empty url and a host fragment are both set, and
		// the reload mark is only applied after a page was actually opened.
		if (moduleInfo != null && fragment != null && !TextUtils.isEmpty(moduleInfo.url)) {
			fragment.getUIFragmentHelper().openWebUrl(moduleInfo.url);
			ParentBaseSubjectCourseFragment.markReloadIfSubject(fragment);
		}
	}

	private HashMap<String, String> buildLogParams() {
		HashMap<String, String> params = new HashMap<>();
		// Every logged event carries the same single parameter, event=1.
		params.put("event", "1");
		return params;
	}

	private void logViewClick() {
		// The event name depends on availability and on whether the banner or the button was
		// tapped, giving four distinct events; nothing is logged before a module is set.
		if (moduleInfo != null) {
			if (moduleInfo.isAvailable()) {
				BoxLogUtils.logEvent("aizbk701", buildLogParams(), true);
			} else {
				BoxLogUtils.logEvent("aizbk698", buildLogParams(), true);
			}
		}
	}

	private void logUseClick() {
		if (moduleInfo != null) {
			if (moduleInfo.isAvailable()) {
				BoxLogUtils.logEvent("aizbk700", buildLogParams(), true);
			} else {
				BoxLogUtils.logEvent("aizbk697", buildLogParams(), true);
			}
		}
	}

	public void setFragment(UIFragment fragment){
		this.fragment = fragment;
	}

	public void setEnvelopModuleInfo(EnvelopModuleInfo moduleInfo){
		if (moduleInfo == null) {
			return;
		}
		this.moduleInfo = moduleInfo;
		titleView.setText(this.moduleInfo.title);
        if (this.moduleInfo.isAvailable()) {
            useView.setText("去使用");
        } else {
            useView.setText("一键领取");
        }
		// Any countdown left from a previous module is stopped before the new module's time mode
		// is applied, so one view never runs two countdowns.
		cancelTimer();
		// With validDate 2 there is no time line and the height drops to 140dp; when the view has
		// no layout params yet, new ones are created so the height still takes effect.
		if(this.moduleInfo.validDate == 2){
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			if (layoutParams != null) {
				layoutParams.height = UIUtils.dipToPx(140f);
			} else {
				layoutParams = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						UIUtils.dipToPx(140f)
				);
			}
			setLayoutParams(layoutParams);
			timeView.setVisibility(GONE);
		} else {
			timeView.setVisibility(VISIBLE);
			refreshTimeView();
		}
		// The adapter and the horizontal layout manager are built on the first call only; later
		// calls pass the new module and list to the existing adapter.
		if(adapter == null) {
			adapter = new SelectCourseEnvelopAdapter(this.moduleInfo.envelops);
			adapter.setEnvelopModuleInfo(this.moduleInfo);
			LinearLayoutManager layoutManager = new LinearLayoutManager(context);
			layoutManager.setOrientation(RecyclerView.HORIZONTAL);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setAdapter(adapter);
			adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
					// Tapping any envelope opens the module url like the banner does, but unlike
					// banner and button taps it logs no event.
					jumpToCourse();
				}
			});
		} else {
			adapter.setEnvelopModuleInfo(this.moduleInfo);
			adapter.replaceData(this.moduleInfo.envelops);
		}
	}
	private void refreshTimeView() {
		// validDate 1 shows a static count of remaining days; status 1 selects the user-left
		// format string, and any other status selects the plain one.
		if (moduleInfo.validDate == 1) {
			if (moduleInfo.status == 1) {
				timeView.setText(resources.getString(R.string.red_envelop_user_left_time_format, moduleInfo.getRemainingDays()));
			} else {
				timeView.setText(resources.getString(R.string.red_envelop_left_time_format, moduleInfo.getRemainingDays()));
			}
		} else if(moduleInfo.validDate == 0) {
			// A countdown whose time is already 0 hides only the time line and starts no timer.
			if (moduleInfo.time == 0) {
				timeView.setVisibility(GONE);
				return;
			}
			// The text is written at once, so the line is correct before the first one-second tick
			// arrives.
			updateCountdownText();
			// Clearing pending messages first keeps two tick chains from running, which would
			// decrement time twice per second.
			cancelTimer();
			startCountdown();
		}
	}

	private void cancelTimer() {
		if (handler != null) {
			// Passing null removes every pending tick message, which is how the countdown is
			// paused.
			handler.removeCallbacksAndMessages(null);
		}
	}

	private void updateCountdownText() {
		if (moduleInfo.status == 1) {
			timeView.setText(resources.getString(R.string.red_envelop_user_left_time_format, moduleInfo.getTimeText()));
		} else {
			timeView.setText(resources.getString(R.string.red_envelop_left_time_format, moduleInfo.getTimeText()));
		}
	}

	private void startCountdown() {
		initHandler();
		scheduleTick();
	}

	private void initHandler() {
		if (handler != null) {
			return;
		}
		// The handler is created once and reused; it is bound to the main looper so ticks run on
		// the UI thread, where the views are updated.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				onCountdownTick();
			}
		};
	}

	private void onCountdownTick() {
		// The decrement is applied in place on the shared moduleInfo. Example: with time 3, the
		// first tick leaves 2 and the second leaves 1, each updating the text; the third reaches
		// 0, hides the whole banner and calls the listener.
		moduleInfo.time = moduleInfo.time - 1;
		if (moduleInfo.time <= 0) {
			cancelTimer();
			setVisibility(GONE);
			if (timeEndListener != null) {
				timeEndListener.onTimeEnd();
			}
		} else {
			updateCountdownText();
			scheduleTick();
		}
	}

	/**
	 * Each tick schedules exactly one successor, so at most one tick message is pending while the
	 * countdown runs.
	 */
	private void scheduleTick() {
		Message msg = handler.obtainMessage();
		handler.sendMessageDelayed(msg, 1000L);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reattaching resumes from the time stored in moduleInfo; time does not advance while the
		// view is detached, because only ticks decrement it.
		if (moduleInfo != null && moduleInfo.validDate == 0 && moduleInfo.time > 0) {
			cancelTimer();
			startCountdown();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling here stops ticks from updating or hiding a view that is no longer attached.
		cancelTimer();
		super.onDetachedFromWindow();
	}

	public void setTimeEndListener(TimeEndListener listener){
		this.timeEndListener = listener;
	}

	public interface TimeEndListener {
		void onTimeEnd();
	}
}
