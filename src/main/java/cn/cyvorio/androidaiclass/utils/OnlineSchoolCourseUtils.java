/*
 * Routes a CourseMessage to the screen that plays it: live rooms through the module manager, the
 * AI class, playback, the video player, the preview web page or homework. Each opener that takes a
 * CourseMessage returns null or does nothing when the message is null. Every opener except
 * openCourseTask first records classId, bigClassId and courseId through LogUtils. openCourse picks
 * its target by courseType, and openHomework picks a homework screen by courseType as well.
 * toCourseMessage builds a minimal CourseMessage from a CourseInfo item so the openers can use it.
 */
package cn.cyvorio.androidaiclass.utils;

import android.os.Bundle;
import android.text.TextUtils;

import cn.cyvorio.androidaiclass.attendCourse.HomeWorkDetailFragment;
import cn.cyvorio.androidaiclass.attendCourse.homework.MainPlayFragment;
import cn.cyvorio.androidaiclass.bean.CourseInfo;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.base.CourseMessage;
import com.solsabex.live.rtc.fragment.AIClassFragment;
import com.solsabex.live.rtc.fragment.VideoPlayerFragment;
import com.solsabex.live.rtc.fragment.WatchPlaybackFragment;
import com.solsabex.live.rtc.log.LogUtils;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.WebUtils;

public class OnlineSchoolCourseUtils {

    public static BaseUIFragment openCourse(BaseUIFragment fragment,
                                            CourseMessage courseMessage) {
        if (courseMessage == null) {
            return null;
        }
        logCourse(courseMessage);
        // The bundle carries only the websocket URL built from the message; the module-manager
        // cases use it, and types 5 and 6 ignore it.
        Bundle aiClassBundle = new Bundle();
        aiClassBundle.putString("url", AIClassOnlineServices.getWebSocketUrl(courseMessage));
        ModuleManager moduleManager = (ModuleManager)
                fragment.getSystemService("com.cyvorio.module_manager");
        // Types 1, 8 and 11 open rtc_live_main, and types 7 and 9 open rtc_live_mock. Types 5 and
        // 6 go to openAIClass, which logs the same ids a second time. Any other type returns null
        // with nothing opened; for example, courseType 9 opens the mock live room.
        switch (courseMessage.courseType) {
            case 1:
            case 11:
                return moduleManager.openFragment(fragment, "live_rtc", "rtc_live_main", aiClassBundle);
            case 5:
            case 6:
                return openAIClass(fragment, courseMessage);
            case 7:
            case 9:
                return moduleManager.openFragment(fragment, "live_rtc", "rtc_live_mock", aiClassBundle);
            case 8:
                return moduleManager.openFragment(fragment, "live_rtc", "rtc_live_main", aiClassBundle);
        }
        return null;
    }

    public static BaseUIFragment openPlayback(BaseUIFragment fragment,
                                              CourseMessage courseMessage, int currentPosition) {
        if (courseMessage == null) {
            return null;
        }
        logCourse(courseMessage);
        // Playback starts at currentPosition, which is passed straight to WatchPlaybackFragment
        // along with the websocket URL.
        return WatchPlaybackFragment.show(fragment, AIClassOnlineServices.getWebSocketUrl(courseMessage), currentPosition);
    }

    public static BaseUIFragment openPlaybackFromStart(BaseUIFragment fragment,
                                                       CourseMessage message) {
        if (message == null) {
            return null;
        }
        logCourse(message);
        // Position 0 starts from the beginning; openPlayback logs the ids again.
        return openPlayback(fragment, message, 0);
    }

    public static void openHomework(BaseUIFragment fragment, String hwId, int courseType) {
        // A null or empty homework id opens nothing.
        if (TextUtils.isEmpty(hwId)) {
            return;
        }
        // Types 1 and 6 open MainPlayFragment with scene 1 and no animation; every other type
        // opens HomeWorkDetailFragment, so courseType 5 shows the detail page. The two screens
        // read the id under different keys: bundle_args_homeworkId and homeWorkId.
        if (courseType == 1 || courseType == 6) {
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_args_scene", 1);
            bundle.putString("bundle_args_homeworkId", hwId);
            MainPlayFragment mainPlayFragment = BaseUIFragment.newFragment(fragment.getActivity(),
                    MainPlayFragment.class);
            mainPlayFragment.setArguments(bundle);
            mainPlayFragment.setAnimationType(AnimType.ANIM_NONE);
            fragment.showFragment(mainPlayFragment);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("homeWorkId", hwId);
            HomeWorkDetailFragment fragment1 =
                    (HomeWorkDetailFragment) HomeWorkDetailFragment.newFragment(fragment.getActivity(), HomeWorkDetailFragment.class);
            fragment1.setArguments(bundle);
            fragment.showFragment(fragment1);
        }
    }

    public static BaseUIFragment openAIClass(BaseUIFragment fragment,
                                             CourseMessage courseMessage) {
        if (courseMessage == null) {
            return null;
        }
        logCourse(courseMessage);
        // Passes the websocket URL together with the message's aiClassData and aiClassExtra
        // unchanged.
        return AIClassFragment.showAIClassFragment(fragment, AIClassOnlineServices.getWebSocketUrl(courseMessage),
                courseMessage.aiClassData,
                courseMessage.aiClassExtra);
    }

    public static void openVideoPlayer(BaseUIFragment fragment, CourseMessage courseMessage) {
        if (courseMessage == null) {
            return;
        }
        logCourse(courseMessage);
        // Launches the player with the message's video URL and its three ids.
        VideoPlayerFragment.launch(fragment,
                courseMessage.videoUrl,
                courseMessage.classId,
                courseMessage.bigClassId,
                courseMessage.courseId);
    }

    private static void logCourse(CourseMessage courseMessage) {
        LogUtils.setClassNumbers(courseMessage.classId,
                courseMessage.bigClassId, courseMessage.courseId);
    }

    /**
     * Opens the lesson's preview page (its url) in the main module's web page.
     */
    public static void openPreview(BaseUIFragment fragment, CourseMessage courseMessage) {
        if (courseMessage == null) {
            return;
        }
        logCourse(courseMessage);
        WebUtils.openHybridInMain(fragment, courseMessage.url);
    }

    /**
     * Opens the lesson's task, its homework.
     */
    public static void openCourseTask(BaseUIFragment fragment, CourseMessage courseMessage) {
        if (courseMessage == null) {
            return;
        }
        // Does not log; an empty homeworkId ends in openHomework doing nothing.
        openHomework(fragment, courseMessage.homeworkId, courseMessage.courseType);
    }

    /**
     * Plays back an exam's live class from the start; examType tells the unit before the exam (1)
     * from the one after it (2), whose classes the message already names.
     */
    public static BaseUIFragment openExamPlayback(BaseUIFragment fragment, CourseMessage courseMessage, int examType) {
        // Always starts from position 0 by going through openPlaybackFromStart.
        return openPlaybackFromStart(fragment, courseMessage);
    }

    public static CourseMessage toCourseMessage(CourseInfo.CourseItem item) {
        CourseMessage courseMessage = new CourseMessage();
        // Ids are turned into strings by concatenating them with "". courseName falls back to
        // className when courseName is null or empty, and every other message field keeps its
        // default.
        courseMessage.classId = item.classId + "";
        courseMessage.courseName = TextUtils.isEmpty(item.courseName) ? item.className : item.courseName;
        courseMessage.subject = item.subject;
        courseMessage.bigClassId = item.bigClassId + "";
        courseMessage.courseType = item.courseType;
        courseMessage.courseId = item.courseId + "";
        courseMessage.aiCourseId = item.aiCourseId + "";
        return courseMessage;
    }
}
