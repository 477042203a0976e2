package com.solsabex.live;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.cyvorio.androidaiclass.StartApp;
import cn.cyvorio.androidaiclass.utils.OnlineSchoolCourseUtils;
import cn.cyvorio.scanthing.ScanTestHost;

import com.cyvorio.base.service.log.BoxLogServerImpl;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.BaseServiceManager;
import com.solsabex.framework.service.ServiceProvider;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.base.CourseMessage;
import com.solsabex.live.rtc.module.LiveModule;
import com.solsabex.live.rtc.websocket.WebSocketManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localclassroom.ClassroomServer;

/**
 * A signed-in pupil's screen that live classes open on, as the app sets it up: the common
 * services with the event log, the live module registered with the module manager, recording
 * allowed, the live hosts at this machine, the backend and classroom stand-ins, and the phone's
 * media player, which plays the videos that the classes name.
 */
public class LiveTestHost {

    private final ScanTestHost host;
    public final NavigateActivity activity;
    public final BaseUIFragment<?> screen;
    private final int sentBefore;

    public LiveTestHost() throws Exception {
        host = new ScanTestHost();
        activity = host.activity;
        screen = host.screen;
        BaseServiceManager services = ServiceProvider.getServiceProvider().getServiceManager();
        // The app's event log, as its service manager registers it: the pupil's number, no upload.
        services.registerService("srv_log", new BoxLogServerImpl() {
            @Override
            public String currentUserNumber() {
                return "42";
            }

            @Override
            public String productId() {
                return "8";
            }

            @Override
            public String sourceName() {
                return "androidAiClass";
            }

            @Override
            public String logServerUrl() {
                return "";
            }
        });
        ((ModuleManager) services.getService("com.cyvorio.module_manager")).registerModule("live_rtc", new LiveModule());
        shadowOf((BaseApp) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        StartApp.playAnyMedia();
        System.setProperty("classroom.pause.ms", "100");
        ClassroomServer.start();
        sentBefore = sentToClassroom().length();
        AIClassOnlineServices.setApiEnv(AIClassOnlineServices.OnlineApiEnv.mode_develop);
        AppPreferences.putString("current_account", "token-42");
    }

    /** The course of the backend stand-in's calendar (v2/course/date-course-list) as its entries hand it on. */
    public static CourseMessage calendarCourse(int buttonStatus) {
        CourseMessage course = new CourseMessage();
        course.bigClassId = "30";
        course.classId = "301";
        course.courseId = "3011";
        course.aiCourseId = "";
        course.courseName = "数学思维 第3讲";
        course.courseType = 1;
        course.subject = 20;
        course.miniClassLessonNumber = "L3011";
        course.buttonStatus = buttonStatus;
        return course;
    }

    /** Opens the course's class as the app's course entries do, by its course type. */
    public BaseUIFragment<?> openClass(CourseMessage course) {
        BaseUIFragment<?> fragment = OnlineSchoolCourseUtils.openCourse(screen, course);
        ScanTestHost.idle();
        return fragment;
    }

    /** Opens a scene of the live module with the arguments given. */
    public BaseUIFragment<?> openScene(String sceneId, Bundle bundle) {
        BaseUIFragment<?> fragment = ((ModuleManager) screen.getSystemService("com.cyvorio.module_manager"))
                .openFragment(screen, "live_rtc", sceneId, bundle);
        ScanTestHost.idle();
        return fragment;
    }

    /** Waits until a fragment of the class is shown, and gives it. */
    public Fragment waitForFragment(Class<? extends Fragment> cls) throws InterruptedException {
        final Fragment[] found = new Fragment[1];
        ScanTestHost.waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits until the classroom has got a message holding the text from the app since the host was made. */
    public void waitForSentToClassroom(String text) throws InterruptedException {
        ScanTestHost.waitFor(() -> sentToClassroom().substring(sentBefore).contains(text));
    }

    private static String sentToClassroom() {
        File log = new File("target/classroom-received.log");
        try {
            return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void close() {
        // The classroom connection is one per process, as when the pupil leaves the class.
        if (WebSocketManager.getInstance() != null) {
            WebSocketManager.getInstance().stop();
        }
        AIClassOnlineServices.setApiEnv(AIClassOnlineServices.OnlineApiEnv.mode_debug);
        host.close();
    }
}
