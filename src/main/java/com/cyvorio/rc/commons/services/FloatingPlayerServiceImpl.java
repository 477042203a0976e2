/*
 * Drives a floating mini player on top of a PlayManager. Listeners turn the manager's progress,
 * status and section-change callbacks into FloatingPlayerServiceObserver notifications posted to
 * the UI thread, and public methods show, hide, pause or toggle playback and open or close the
 * full audio page. Progress is saved only while playback was requested through togglePlay. With
 * auto-resume enabled, showing the player pushes the saved section back into the manager and
 * repaints the saved progress. The view and host fragment are static and shared, and two nested
 * Runnables post the playing flag and load a course's sections.
 */
package com.cyvorio.rc.commons.services;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.audio.StatusCode;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.OnlineFloatingPlayerCourseInfo;
import com.cyvorio.rc.commons.bean.Section;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.widgets.FloatingPlayerView;
import com.cyvorio.rc.commons.widgets.PlayManager;
import com.cyvorio.rc.commons.widgets.PlayStatusObserver;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

import java.util.ArrayList;
import java.util.List;

public class FloatingPlayerServiceImpl implements FloatingPlayerService {

    /**
     * Public static lists of fully qualified fragment and dialog class names, filled only by the
     * constructor. Nothing in this class reads them, and because they are static, all instances
     * share them.
     */
    public static List<String> playFragmentClasses = new ArrayList<>();
    public static List<String> readingFragmentClasses = new ArrayList<>();
    public static List<String> audioFragmentClasses = new ArrayList<>();

    /**
     * Appends the names to the three static lists on each construction. No other state is set
     * here, so playManager, the view and the host fragment start out null.
     */
    public FloatingPlayerServiceImpl() {
        audioFragmentClasses.add("com.cyvorio.bukelistening.fragment.PlayAudioFragment");
        audioFragmentClasses.add("com.cyvorio.bukelistening.fragment.NewBookListeningPlayDetailFragment");
        audioFragmentClasses.add("com.cyvorio.bukelistening.fragment.NewBookListeningCourseListFragment");
        audioFragmentClasses.add("com.cyvorio.bukelistening.fragment.NewBookListeningListFragment");
        audioFragmentClasses.add("com.cyvorio.bukelistening.fragment.NewBookListeningHomeFragment");
        audioFragmentClasses.add("com.cyvorio.bukelistening.dialog.SectionListDialog");
        audioFragmentClasses.add("com.cyvorio.bukelistening.dialog.ShareToUserDialog");
        audioFragmentClasses.add("com.cyvorio.bukelistening.dialog.NewTrialDialog");

        readingFragmentClasses.add("com.cyvorio.rc.modules.reading.ReadingRoleInfoFragment");

        playFragmentClasses.add("com.cyvorio.rc.modules.playnative.MainPlayFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.play.MainPlayFragment");
        playFragmentClasses.add("com.cyvorio.enmodule.playnative.MainPlayFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.homework.punch.PlayPunchHWFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.homework.punch.PlayPunchHWLoadingFragment");
        playFragmentClasses.add("com.example.rapid.arena.freepractice.FreePracticeThroughFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.homework.SelectedReading.ReadingBookFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.reading.ReadingBookFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.reading.BookDetailFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.playnative.homework.VideoPracticeCoverFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.homework.daily.PlaySelfHWFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.homework.daily.PlaySelfHWLoadingFragment");
        playFragmentClasses.add("com.cyvorio.enmodule.playnative.homework.PlaySelfEnHWLoadingFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.playnative.homework.HomeworkVideoPlayFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.homeworkCheck.ShootFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.dictation.english.EnShootFragment");
        playFragmentClasses.add("com.cyvorio.enmodule.playnative.homework.dictation.EnShootFragment");
        playFragmentClasses.add("com.cyvorio.dotread.fragment.MyDotReadBookFragment");
        playFragmentClasses.add("com.cyvorio.dotread.fragment.AddBookFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.dictation.BookSelectedFragment");
        playFragmentClasses.add("com.cyvorio.dotread.fragment.DotReadFragment");
        playFragmentClasses.add("com.cyvorio.dotread.fragment.DotReadItemFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.dictation.DictationPreviewFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.dictation.DictationStartFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.dictation.DictationStartPhotoFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.dictation.DictationPlayFragment");
        playFragmentClasses.add("com.cyvorio.enmodule.playnative.homework.EnDictationPlayFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.homework.daily.ChineseReciteSelectQuestionFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.homework.daily.SelectArticlesFragment");
        playFragmentClasses.add("com.cyvorio.enmodule.playnative.homework.EnSelfRolePlayFragment");
        playFragmentClasses.add("com.cyvorio.enmodule.playnative.homework.role.HWTransitionFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.homework.HWTransitionFragment");

        playFragmentClasses.add("com.cyvorio.rc.modules.login.ParentFastLoginFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.login.ParentLoginFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.login.SplashFragment");
        playFragmentClasses.add("com.cyvorio.exercise.ExerciseSecondaryHomePageFragment");
        playFragmentClasses.add("com.cyvorio.exercise.ExerciseUnitListFragment");
        playFragmentClasses.add("com.cyvorio.exercise.ExerciseBookListFragment");
        playFragmentClasses.add("com.cyvorio.exercise.ExerciseMapFragment");
        playFragmentClasses.add("com.cyvorio.exercise.dialog.ExerciseKnowledgePointDialog");
        playFragmentClasses.add("com.cyvorio.exercise.playnative.exercise.loading.PlayExerciseLoadingFragment");
        playFragmentClasses.add("com.cyvorio.exercise.playnative.exercise.paly.PlayExerciseFragment");
        playFragmentClasses.add("com.cyvorio.exercise.chinese.ExerciseChineseSecondaryHomePageFragment");
        playFragmentClasses.add("com.cyvorio.exercise.chinese.ExerciseChineseUnitListFragment");
        playFragmentClasses.add("com.cyvorio.exercise.chinese.ExerciseChineseBookListFragment");
        playFragmentClasses.add("com.cyvorio.exercise.chinese.ExerciseChineseMapFragment");
        playFragmentClasses.add("com.cyvorio.exercise.playnative.exercise.loading.PlayExerciseChineseLoadingFragment");
        playFragmentClasses.add("com.cyvorio.exercise.playnative.exercise.paly.PlayExerciseChineseFragment");
        playFragmentClasses.add("com.cyvorio.exercise.english.ExerciseEnglishSecondaryHomePageFragment");
        playFragmentClasses.add("com.cyvorio.exercise.english.ExerciseEnglishUnitListFragment");
        playFragmentClasses.add("com.cyvorio.exercise.english.ExerciseEnglishBookListFragment");
        playFragmentClasses.add("com.cyvorio.exercise.english.ExerciseEnglishMapFragment");
        playFragmentClasses.add("com.cyvorio.exercise.playnative.exercise.loading.PlayExerciseEnglishLoadingFragment");
        playFragmentClasses.add("com.cyvorio.exercise.playnative.exercise.paly.PlayExerciseEnglishFragment");
        playFragmentClasses.add("com.cyvorio.exercise.math.multiplesteps.ExerciseDetachableUnitListFragment");
        playFragmentClasses.add("com.cyvorio.exercise.math.vertical.ExerciseVerticalUnitListFragment");
        playFragmentClasses.add("com.cyvorio.lightcourse.LightCourseDetailFragment");
        playFragmentClasses.add("com.cyvorio.lightcourse.LightCoursePlayerFragment");
        playFragmentClasses.add("com.cyvorio.chmodule.playnative.MainChPlayFragment");
        playFragmentClasses.add("com.cyvorio.chmodule.playnative.lightcourse.PlayLightCourseLoadingFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.playnative.lightcourse.PlayLightCourseLivingFragment");
        playFragmentClasses.add("com.cyvorio.chmodule.playnative.punch.PlayPunchHWLoadingFragment");
        playFragmentClasses.add("com.cyvorio.chmodule.playnative.punch.PlayPunchHWFragment");
        playFragmentClasses.add("com.cyvorio.chmodule.playnative.lightcourse.PlayLightCourseFragment");
        playFragmentClasses.add("com.cyvorio.lightcourse.LightCourseListFragment");
        playFragmentClasses.add("com.cyvorio.lightcourse.living.LightLivingCourseListFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.playnative.guide.SudokuGuideFragment");
        playFragmentClasses.add("com.cyvorio.idiom.IdiomPlayFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.play.PlaySQuestionFragment");
        playFragmentClasses.add("com.cyvorio.unity.UnityFragment");
        playFragmentClasses.add("com.cyvorio.rc.modules.reading.ReadingMultiBookDetailFragment");
        playFragmentClasses.add("com.cyvorio.chmodule.dialog.NewChCommonDialog");

    }

    /**
     * Static, so every instance shares them. This class only ever assigns null to them, in
     * releaseAll, and the methods that touch the view return early while playerView is null.
     */
    private static FloatingPlayerView playerView;
    private static BaseUIFragment hostFragment;

    /**
     * There is one observer per instance, and every notification in this class goes to it through
     * getObserver.
     */
    private FloatingPlayerServiceObserver observer = new FloatingPlayerServiceObserver();
    /**
     * Package-private and assigned nowhere here except to null in releaseAll. Most methods check
     * it for null before use.
     */
    PlayManager playManager;

    /**
     * The section to show and restore. updateCurrentSection sets it from the manager,
     * CourseSectionsLoader sets it to the first loaded section, and it is pushed back into the
     * manager when the player is shown with auto-resume pending.
     */
    Section currentSection;
    /**
     * The course whose sections CourseSectionsLoader fetches; that loader is its only reader here.
     */
    String courseId;

    /**
     * playRequested is set by togglePlay when playback starts and cleared on pause or hide, and
     * progress is saved only while it is set. autoResume is set by enableAutoResume and cleared
     * when the player reports onPlayResume.
     */
    private boolean playRequested = false;
    private boolean autoResume = false;

    /**
     * The last position and length recorded by progressListener while playRequested is set. They
     * feed the progress repaint in setPlayerVisibility and the seek in onPrepared.
     */
    private long currentPosition;
    private long duration;

    /**
     * Records progress only while playback was requested, but forwards every progress event to the
     * observer. For example, playback started by a direct play() call rather than togglePlay moves
     * the bar but leaves currentPosition unchanged.
     */
    private ProgressChangeListener progressListener = new ProgressChangeListener() {

        @Override
        public void onProgressChanged(final long position, final long duration) {
            if (playRequested) {
                currentPosition = position;
                // The parameter shadows the field, so the field is reached through the outer
                // instance.
                FloatingPlayerServiceImpl.this.duration = duration;
            }
            // The posted runnable uses the final parameters, not the fields, so it shows the
            // reported values even when they were not saved.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    FloatingPlayerServiceImpl.this.getObserver().notifyProgress(position, duration);
                }
            });
        }
    };

    /**
     * Maps player status to the observer on the UI thread. Start and resume send notifyPlay plus
     * playing true; pause, stop, error and completion send notifyPause plus playing false.
     */
    private PlayStatusObserver.OnPlayStatusListener playStatusListener = new PlayStatusObserver.OnPlayStatusListener() {
        @Override
        public void onPlayStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    FloatingPlayerServiceImpl.this.getObserver().notifyPlay();
                    FloatingPlayerServiceImpl.this.getObserver().notifyPlaying(true);
                }
            });
        }

        public void onPrepared() {
            // Seeks to the saved position once the source is prepared. The notify is not posted,
            // so it runs on the calling thread. PlayManager reports no prepared event of its own
            // (it seeks to the last position itself), so nothing calls this.
            if (autoResume && playManager != null) {
                playManager.seekTo(currentPosition);
                FloatingPlayerServiceImpl.this.getObserver().notifyProgress(currentPosition, duration);
            }
        }

        @Override
        public void onPlayResume() {
            // Cleared at once, before the post, so a later togglePlay from the paused state calls
            // resume() rather than play().
            autoResume = false;
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    FloatingPlayerServiceImpl.this.getObserver().notifyPlay();
                    FloatingPlayerServiceImpl.this.getObserver().notifyPlaying(true);
                }
            });
        }

        @Override
        public void onPlayPause() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    FloatingPlayerServiceImpl.this.getObserver().notifyPause();
                    FloatingPlayerServiceImpl.this.getObserver().notifyPlaying(false);
                }
            });
        }

        @Override
        public void onPlayStop() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    FloatingPlayerServiceImpl.this.getObserver().notifyPause();
                    FloatingPlayerServiceImpl.this.getObserver().notifyPlaying(false);
                }
            });
        }

        @Override
        public void onPlayError() {
            // Errors reach observers exactly as a stop does.
            onPlayStop();
        }

        @Override
        public void onPlayComplete() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    FloatingPlayerServiceImpl.this.getObserver().notifyPause();
                    FloatingPlayerServiceImpl.this.getObserver().notifyPlaying(false);
                }
            });
        }
    };

    /**
     * Each section change refreshes the title and the playing flag through updateCurrentSection.
     */
    private PlayManager.OnSectionChangeListener sectionChangeListener = new PlayManager.OnSectionChangeListener() {
        @Override
        public void onSectionChanged() {
            updateCurrentSection();
        }
    };

    @Override
    public void releaseAll() {
        // Order matters here: the view is removed while hostFragment is still set, and the
        // listeners come off while playManager is still referenced. Clearing the references first
        // would turn both steps into no-ops or a null dereference.
        removePlayerView();
        unregisterListeners();
        playManager = null;
        playerView = null;
        hostFragment = null;
    }

    @Override
    public FloatingPlayerServiceObserver getObserver() {
        return observer;
    }

    public void removePlayerView() {
        if (playerView != null) {
            // When playerView is set, hostFragment must also be set and attached to an activity
            // that holds main_subpage_container, or this lookup dereferences null. The view is
            // hidden before it is detached.
            ViewGroup decorView = (ViewGroup) hostFragment.getActivity().findViewById(R.id.main_subpage_container);
            playerView.setVisibility(View.GONE);
            decorView.removeView(playerView);
        }
    }

    /**
     * Removes the progress, section-change and status listeners; nothing happens when playManager
     * is null.
     */
    private void unregisterListeners() {
        if (playManager != null) {
            playManager.removeProgressListener(progressListener);
            playManager.removeSectionChangeListener(sectionChangeListener);
            playManager.getStatusObserver().removeListener(playStatusListener);
        }
    }

    /**
     * Copies the manager's current section, then posts its title and the playing flag. The flag is
     * posted even when there is no section, and nothing is posted without a manager.
     */
    public void updateCurrentSection() {
        if (playManager != null) {
            currentSection = playManager.getCurrentSection();
            if (currentSection != null) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The title falls back to the course name when the section name is null or
                        // empty. For example, sectionName "" with courseName "Unit 1" shows "Unit
                        // 1".
                        if (!TextUtils.isEmpty(currentSection.sectionName)) {
                            getObserver().notifyTitle(currentSection.sectionName);
                        } else {
                            getObserver().notifyTitle(currentSection.courseName);
                        }
                    }
                });
            }
            // The flag is captured now into a final local, while the title runnable above reads
            // currentSection only when it runs.
            final boolean playing = playManager.isPlaying();
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getObserver().notifyPlaying(playing);
                }
            });
        }
    }

    @Override
    public void setPlayerVisibility(final int visibility) {
        if (playerView == null) {
            return;
        }
        // State is restored only when the player is shown with auto-resume pending: the saved
        // section goes back into the manager and the saved position and duration are repainted.
        // autoResume itself stays set until onPlayResume.
        if (visibility == View.VISIBLE && autoResume) {
            if (currentSection != null) {
                playManager.setCurrentSection(currentSection);
            }

            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getObserver().notifyProgress(currentPosition, duration);
                }
            });

        }
        // Any visibility change, GONE included, takes effect 500 ms later on the UI thread, after
        // the restore posts above have run.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playerView.setVisibility(visibility);
            }
        }, 500);

    }

    @Override
    public void togglePlay() {
        // The event is logged on every call, even when there is no manager or section and nothing
        // else happens.
        BoxLogUtils.logEvent("sy_bfan_pv", null, false);
        if (playManager != null && playManager.getCurrentSection() != null) {
            // If playing, this pauses and stops saving progress; otherwise saving starts and the
            // play status decides which call is made.
            if (playManager.isPlaying()) {
                playRequested = false;
                playManager.pause();
            } else {
                playRequested = true;
                // From PAUSED with autoResume set, play() is used instead of resume(), so a tap
                // after enableAutoResume restarts through play(). With the flag clear, it calls
                // resume(). Any other status also calls play().
                if (playManager.getPlayStatus() == StatusCode.PAUSED) {
                    if (autoResume) {
                        playManager.play();
                    } else {
                        playManager.resume();
                    }
                } else {
                    playManager.play();
                }
            }
        }
    }

    @Override
    public void hidePlayer() {
        if (playerView != null) {
            // Cleared even when nothing is playing, a case in which pausePlay alone would leave
            // the flag as it was.
            playRequested = false;
            // Persists the hidden state under "float_visible_status". Unlike setPlayerVisibility,
            // this hides the view at once, with no delay.
            AppPreferences.putBoolean("float_visible_status", false);
            playerView.setVisibility(View.GONE);
            pausePlay();
        }
    }

    @Override
    public void pausePlay() {
        // Acts only while a section is playing; otherwise playRequested is left unchanged.
        if (playManager != null && playManager.getCurrentSection() != null && playManager.isPlaying()) {
            playRequested = false;
            playManager.pause();
        }
    }

    @Override
    public void enableAutoResume() {
        // Read at the next visibility change or toggle; onPlayResume clears it.
        autoResume = true;
    }

    @Override
    public void openPlayPage() {
        if (playManager != null && playManager.getCurrentSection() != null) {
            // A placeholder that is never added, so if the class lookup below fails, the method
            // falls through to opening the page.
            BaseUIFragment audioFragment = new BaseUIFragment();
            try {
                Class audioClass = Class.forName("com.cyvorio.bukelistening.fragment.PlayAudioFragment", true, getClass().getClassLoader());
                // The open page, under the class-name tag that NavigateActivity.showFragment gives
                // it; null when none is open.
                audioFragment = (BaseUIFragment) hostFragment.getActivity().getSupportFragmentManager().findFragmentByTag(audioClass.getName());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // Works as a toggle: an open, added page is closed, while a missing page, or one found
            // but not added, is opened anew.
            if (audioFragment != null && audioFragment.isAdded()) {
                ((NavigateActivity) hostFragment.getActivity()).removeSubFragment(audioFragment);
            } else {
                // The new page gets the current section's id under "bundle_args_section_id" and is
                // opened through the module manager fetched from the host fragment's services.
                Bundle bundle = new Bundle();
                bundle.putString("bundle_args_section_id", playManager.getCurrentSection().sectionId);
                ModuleManager moduleManager = (ModuleManager) hostFragment.getSystemService("com.cyvorio.module_manager");
                moduleManager.openFragment(hostFragment, "bukelistening", "playAudioFragment", bundle);
            }

        }
    }

    /**
     * run sends the manager's current playing flag to the observer, so service and its playManager
     * must both be set before it runs.
     */
    static class PlayingFlagPoster implements Runnable {
        FloatingPlayerServiceImpl service;

        @Override
        public void run() {
            this.service.getObserver().notifyPlaying(this.service.playManager.isPlaying());
        }
    }

    /**
     * Loads a course's sections and selects the first one. acquire returns the result directly, so
     * run waits for the whole fetch on whatever thread runs it.
     */
    static class CourseSectionsLoader implements Runnable {
        FloatingPlayerServiceImpl service;

        @Override
        public void run() {
            String url = CommonOnlineServices.getCourseDetailUrl(this.service.courseId);
            DataAcquirer<OnlineFloatingPlayerCourseInfo> dataAcquirer =
                    new DataAcquirer<OnlineFloatingPlayerCourseInfo>();
            OnlineFloatingPlayerCourseInfo info = dataAcquirer.acquire(url,
                    new OnlineFloatingPlayerCourseInfo(), 0);
            // Nothing changes when the response is unavailable or the section list is empty.
            if (info.isAvailable() && info.course.sections.size() > 0) {
                if (this.service.playManager != null) {
                    this.service.playManager.setSectionList(info.course.sections);
                    // The first section becomes current. For example, with three loaded sections,
                    // index 0 is chosen and updateCurrentSection then posts its title.
                    this.service.currentSection = info.course.sections.get(0);
                    this.service.playManager.setCurrentSection(this.service.currentSection);
                }
                // Called even without a manager, in which case it does nothing.
                this.service.updateCurrentSection();
            }
        }
    }
}
