/*
 * Wires a VideoPlayerView and a VideoPlayerDelegate to each other inside a bare activity and
 * checks how they work with the shared DownloadManager. The delegate is built with the view, then
 * handed back to it with setVideoPlayerDelegate, and only then is the URL set. One test taps the
 * download button on a Wi-Fi connection and finds the task under the delegate's local path. The
 * other detaches the view and checks that a failing download leaves its prompt text empty.
 */
package com.cyvorio.exercise.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvorio.exercise.R;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class VideoPlayerDelegateTest {

    @Test
    public void theDownloadTapOnWifiDownloadsTheVideo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network is set, so the download tap starts the task without
        // asking about mobile data.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        VideoPlayerView view = new VideoPlayerView(activity, null);
        VideoPlayerDelegate delegate = new VideoPlayerDelegate(activity, view);
        view.setVideoPlayerDelegate(delegate);
        // Nothing is expected to answer at port 1 on localhost, so the download itself cannot
        // succeed; this test only checks that the task exists.
        String url = "http://localhost:1/video/lesson1.mp4";
        view.setVideoUrl(url);
        // createTask returns the id under which DownloadManager keeps the task, which is how the
        // task is looked up after the tap.
        String taskId = delegate.createTask(url);

        view.findViewById(R.id.video_download).performClick();

        Task task = DownloadManager.getInstance().getTask(taskId);
        assertNotNull(task);
        // The task must write to the same path the delegate reports, so the player can later find
        // the downloaded file.
        assertEquals(delegate.getLocalPath(), task.getFilePath());
    }

    @Test
    public void aViewTakenOffItsScreenNoLongerFollowsItsDownload() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerView view = new VideoPlayerView(activity, null);
        VideoPlayerDelegate delegate = new VideoPlayerDelegate(activity, view);
        view.setVideoPlayerDelegate(delegate);
        // The view is attached and then removed, so it goes through both attach and detach before
        // the download starts.
        activity.setContentView(view);
        ((ViewGroup) view.getParent()).removeView(view);
        String url = "http://localhost:1/video/lesson2.mp4";
        view.setVideoUrl(url);

        // The download fails at once; a view still listening would show the download prompt again.
        Task task = DownloadManager.getInstance().addTask(delegate.createTask(url), "video_live", url, delegate.getLocalPath());
        // The task runs off the main thread; this polls until it stops, with no time limit.
        while (task.isRunning()) {
            Thread.sleep(10);
        }
        // Extra time for the failure callbacks to be posted; idling the main looper then runs them
        // before the view is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Empty tips text means the detached view did not react to the failure.
        assertEquals("", ((TextView) view.findViewById(R.id.video_download_progress_tips)).getText().toString());
    }
}
