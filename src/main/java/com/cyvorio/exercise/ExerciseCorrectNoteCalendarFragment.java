/*
 * Shows a month calendar of notebook statistics for one subject and lets the user pick a day to
 * open. The start date and subject come from the arguments. Each month shown triggers a request
 * built from currentDate, and onGet splits the result into days with and without wrong answers for
 * the calendar to mark. Clicking a marked day closes the fragment and passes the date to the
 * request listener. Clicking an unmarked day shows a notice that a handler hides after three
 * seconds.
 */
package com.cyvorio.exercise;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.exercise.bean.CorrectNoteBookDateInfo;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.widgets.calendarview.Calendar;
import com.cyvorio.rc.commons.widgets.calendarview.CalendarView;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExerciseCorrectNoteCalendarFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {
    @AttachViewStrId("rl_date_layout")
    public RelativeLayout dateLayout;
    @AttachViewStrId("tv_date")
    public TextView dateText;

    @AttachViewStrId("calendarView")
    private CalendarView calendarView;
    @AttachViewStrId("select_date")
    private TextView selectDateText;
    @AttachViewStrId("pre_img")
    private FrameLayout preImg;
    @AttachViewStrId("next_img")
    private FrameLayout nextImg;
    @AttachViewStrId("no_error_toast")
    private TextView noErrorToast;

    /**
     * Date as year-month-day, unpadded; onMonthChange resets it to day 1 of the shown month, and
     * every request reads it.
     */
    private String currentDate;
    private int subject;
    /**
     * Day-of-month numbers for the last loaded month only, so clicks are matched by day number
     * alone.
     */
    private List<Integer> wrongDays = new ArrayList<>();
    private List<Integer> correctDays = new ArrayList<>();


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setAnimationType(AnimType.ANIM_NONE);
        // Without arguments currentDate stays null and the split in onViewCreatedImpl fails, so
        // callers must supply the date.
        if (getArguments() != null) {
            currentDate = getArguments().getString("correct_note_book_date_last");
            subject = getArguments().getInt("correct_note_book_subject");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.exercise_corrent_note_calendar_layout, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        dateText.setText(currentDate);
        // currentDate must have three dash-separated numeric parts; they are parsed below for the
        // scroll target and the current month.
        String[] date = currentDate.split("-");
        calendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar, boolean isClick) {
                logEvent(TRACK_ACTION_SELECT_DATE);
                selectDateText.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
                if (isClick) {
                    // A day counts as selectable if it has any record, wrong or not.
                    if ((wrongDays != null && wrongDays.contains(calendar.getDay()))
                            || (correctDays != null && correctDays.contains(calendar.getDay()))) {
                        finish();
                        if (requestListener != null) {
                            // The date string is unpadded; for example, month 3 day 7 gives y-3-7.
                            requestListener.onDateRequested(calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay());
                        }
                        dateText.setText(calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay());
                    } else {
                        noErrorToast.setVisibility(View.VISIBLE);
                        // Message 17 is the hide signal ToastHandler handles; each unmarked click
                        // queues another one.
                        toastHandler.sendEmptyMessageDelayed(17, 3000);
                    }
                }
            }
        });

        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Moves currentDate to the first of the new month so the next request asks for
                // that month's statistics.
                currentDate = year + "-" + month + "-" + 1;
                calendarView.setCurrentMonth(currentDate.split("-"));
                loadDefaultData(2);
            }
        });
        // The year is compared first, then the month numbers within the same year.
        int curYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        if (Integer.parseInt(date[0]) < curYear
                || (Integer.parseInt(date[0]) == curYear && Integer.parseInt(date[1]) < calendarView.getCurMonth())) {
            // Example: with the calendar's current month at 5, a date in month 3 of this year
            // scrolls there; a date in month 5 or later does not.
            calendarView.scrollToCalendar(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
        }

        calendarView.setCurrentMonth(date);
        preImg.setOnClickListener(this);
        nextImg.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        loadDefaultData(2);
    }

    @Override
    public BaseObject onProcess(int actionType, int requestType, Object... pairs) {
        super.onProcess(actionType, requestType, pairs);
        // Ignores both type arguments; the request depends only on currentDate and subject.
        String url = OnlineServices.getNotebookMonthStatisticsUrl(currentDate, "" + subject);
        return new DataAcquirer<CorrectNoteBookDateInfo>().acquire(url, new CorrectNoteBookDateInfo(), -1L);
    }


    @Override
    public void onGet(int actionType, int requestType, BaseObject result, Object... pairs) {
        super.onGet(actionType, requestType, result, pairs);
        // Assumes a CorrectNoteBookDateInfo result; both lists are cleared first so days from the
        // previous month do not linger.
        CorrectNoteBookDateInfo info = (CorrectNoteBookDateInfo) result;
        correctDays.clear();
        wrongDays.clear();
        if (info.dateInfos != null && info.dateInfos.size() > 0) {
            for (CorrectNoteBookDateInfo.DateInfo dateInfo : info.dateInfos) {
                String[] date = dateInfo.date.split("-");
                // Only the day part is kept: an entry dated y-m-07 with wrongCount 2 adds 7 to
                // wrongDays, and with wrongCount 0 adds it to correctDays.
                if (dateInfo.wrongCount > 0) {
                    wrongDays.add(Integer.parseInt(date[2]));
                } else {
                    correctDays.add(Integer.parseInt(date[2]));
                }
            }
        }
        calendarView.setHasWrong(wrongDays, correctDays);
    }

    @Override
    public void onClick(View v) {
        // The arrows page the calendar by month; the date bar closes the fragment.
        if (v.getId() == R.id.pre_img) {
            calendarView.scrollToPre();
        } else if (v.getId() == R.id.next_img) {
            calendarView.scrollToNext();
        } else if (v.getId() == R.id.rl_date_layout) {
            finish();
        }
    }

    public interface RequestCorrectListener {
        void onDateRequested(String date);
    }

    public void setRequestCorrectListener(RequestCorrectListener requestListener) {
        this.requestListener = requestListener;
    }

    RequestCorrectListener requestListener;

    private ToastHandler toastHandler = new ToastHandler(this);

    private static class ToastHandler extends Handler {
        /**
         * The weak reference lets a queued hide message run without holding the fragment; if the
         * fragment is gone, the message does nothing.
         */
        private WeakReference<ExerciseCorrectNoteCalendarFragment> fragmentRef;

        private ToastHandler(ExerciseCorrectNoteCalendarFragment f) {
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 17) {
                if (fragmentRef != null && fragmentRef.get() != null) {
                    fragmentRef.get().noErrorToast.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        // Drops any pending hide message so none runs while the fragment is paused; onResumeImpl
        // sends it again.
        toastHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Re-arms the full three-second hide for a notice still showing, since onPauseImpl dropped
        // the pending message.
        if (noErrorToast.getVisibility() == View.VISIBLE) {
            toastHandler.sendEmptyMessageDelayed(17, 3000);
        }
    }

    protected void logEvent(int action, Object... pairs) {
        HashMap<String, String> map = new HashMap<>();
        if (ExerciseHomePageFragment.mPayStatus != -1) {
            // Subtraction happens before concatenation, so mPayStatus 2 logs status "1"; -1 means
            // no status field is added.
            map.put("status", ExerciseHomePageFragment.mPayStatus - 1 + "");
        }
        if (action == TRACK_ACTION_SELECT_DATE) {
            // The event name depends on subject 0, 1 or 2; any other subject logs nothing.
            if (subject == 0) {
                BoxLogUtils.logEvent("smay", map, false);
            } else if (subject == 1) {
                BoxLogUtils.logEvent("scay", map, false);
            } else if (subject == 2) {
                BoxLogUtils.logEvent("seay", map, false);
            }
        }
    }

    private static final int TRACK_ACTION_SELECT_DATE = 0x1;
}
