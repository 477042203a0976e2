/*
 * Runs every player command on one lazily started looper thread, where a single LocalPlayer is
 * created on first use and driven. Status, progress and seek callbacks are reposted to the UI
 * thread through the observer. play downloads a remote song that has no file yet, then sets it on
 * the player only if no later play has replaced currentSong. Each queued task remembers the
 * handler it was posted to and is dropped if that handler is no longer current, so commands posted
 * before releaseAll never reach a later player. releaseAll resets and releases the old player on
 * its own thread before that thread quits.
 */
package com.solsabex.framework.service.audio;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.solsabex.framework.audio.StatusCode;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.audio.player.BasePlayer;
import com.solsabex.framework.audio.player.LocalPlayer;
import com.solsabex.framework.utils.UiThreadHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs a LocalPlayer on a thread of its own; a remote song is first downloaded to its file.
 */
public class PlayerBusServiceImpl implements PlayerBusService {

    private final PlayerBusServiceObserver observer = new PlayerBusServiceObserver();
    private HandlerThread thread;
    private Handler handler;
    private LocalPlayer player;
    /**
     * play writes this on the caller's thread and the bus thread reads it after a download, so
     * volatile makes the newest choice visible there.
     */
    private volatile Song currentSong;
    /**
     * Set by the player's state listener on the bus thread; play calls start only when this equals
     * PREPARED after setSong.
     */
    private int lastState;

    @Override
    public PlayerBusServiceObserver getObserver() {
        return observer;
    }

    @Override
    public void play(final Song song) {
        currentSong = song;
        run(new Runnable() {
            @Override
            public void run() {
                File file = song.getFile();
                // A local song, or one whose file already exists, skips the download. Example: a
                // remote song with no file reports DOWNLOADING, then ERROR if the fetch fails, and
                // is never set on the player.
                if (!song.isLocal() && !file.exists()) {
                    notifyStatus(song, StatusCode.DOWNLOADING);
                    if (!download(song.getUrl(), song.getTempFile(), file)) {
                        notifyStatus(song, StatusCode.ERROR);
                        return;
                    }
                }
                // A later play replaced this song while it downloaded.
                if (song != currentSong) {
                    return;
                }
                LocalPlayer player = player();
                player.setSong(song);
                // Playback starts here only if the player's last reported state is PREPARED;
                // otherwise play only loads the song.
                if (lastState == StatusCode.PREPARED) {
                    player.start();
                }
            }
        });
    }

    @Override
    public void pause() {
        run(new Runnable() {
            @Override
            public void run() {
                player().pause();
            }
        });
    }

    @Override
    public void resume() {
        run(new Runnable() {
            @Override
            public void run() {
                // Only a paused player is restarted, so resume on an idle or stopped player does
                // nothing.
                if (player().isPaused()) {
                    player().start();
                }
            }
        });
    }

    @Override
    public void stop() {
        run(new Runnable() {
            @Override
            public void run() {
                player().reset();
            }
        });
    }

    @Override
    public void seekTo(final long position) {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    // The int cast keeps the low 32 bits, so positions up to Integer.MAX_VALUE
                    // milliseconds (about 24.8 days) pass unchanged.
                    player().seekTo((int) position);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A seekTo that throws is reported to seek listeners on the UI thread as a
                    // failed seek.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            observer.notifySeekComplete(false);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void fetchPosition(final boolean isFromCallBack) {
        run(new Runnable() {
            @Override
            public void run() {
                // Both values are read on the bus thread and then posted together to the UI
                // thread.
                notifyProgress(player().getPosition(isFromCallBack), player().getDuration());
            }
        });
    }

    @Override
    public synchronized void releaseAll() {
        // Clearing the song makes a download still running finish without setting its song on any
        // player.
        currentSong = null;
        if (thread != null) {
            // Captured before the field is cleared, because the posted task runs after player is
            // set to null.
            final LocalPlayer released = player;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (released != null) {
                        released.reset();
                        released.release();
                    }
                }
            });
            // quitSafely lets the already queued release task run before the looper stops. Tasks
            // posted earlier through run are skipped, because isCurrent sees handler as null.
            thread.quitSafely();
            thread = null;
            handler = null;
            player = null;
        }
    }

    /**
     * Starts the bus thread on first use or after releaseAll, then wraps the task so it runs only
     * if this handler is still the current one when its turn comes.
     */
    private synchronized void run(final Runnable task) {
        if (handler == null) {
            thread = new HandlerThread("player_bus");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        final Handler current = handler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isCurrent(current)) {
                    task.run();
                }
            }
        });
    }

    /**
     * Synchronized so the check sees handler as set by run and releaseAll on other threads.
     */
    private synchronized boolean isCurrent(Handler posted) {
        return handler == posted;
    }

    /**
     * Made on the bus thread, whose looper then carries the player's progress timer.
     */
    private LocalPlayer player() {
        // Only tasks on the bus thread call this, so the lazy creation here is not locked. The
        // listeners below forward every state, position and seek event to the observer on the UI
        // thread.
        if (player == null) {
            player = new LocalPlayer(Looper.myLooper());
            player.setStateListener(new BasePlayer.OnPlayStateChangeListener() {
                @Override
                public void onStateChanged(int state) {
                    // Stored for play's PREPARED check. The status is reported with whatever song
                    // is current at that moment, which is null after releaseAll.
                    lastState = state;
                    notifyStatus(currentSong, state);
                }
            });
            player.setPositionListener(new BasePlayer.OnPlayPositionChangeListener() {
                @Override
                public void onPositionChanged(long position, long duration) {
                    notifyProgress(position, duration);
                }
            });
            player.setSeekListener(new BasePlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(final boolean success) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            observer.notifySeekComplete(success);
                        }
                    });
                }

                @Override
                public void onSeekPosition(final long position) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            observer.notifySeekTo(position);
                        }
                    });
                }
            });
        }
        return player;
    }

    private void notifyStatus(final Song song, final int status) {
        // Every observer call goes through the UI thread, so listeners never run on the bus
        // thread.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                observer.notifyStatus(song, status);
            }
        });
    }

    private void notifyProgress(final long position, final long duration) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                observer.notifyProgress(position, duration);
            }
        });
    }

    /**
     * Fetches the url into temp, which becomes file once complete.
     */
    private boolean download(String url, File temp, File file) {
        // Only a 200 response is accepted; any other code or any exception returns false. The body
        // is copied into temp and renamed at the end, so file appears only once the download is
        // complete and play's exists check never picks up a partial download.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                // The loop ends when read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // renameTo returns false if the move fails, and play then reports ERROR.
            return temp.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
