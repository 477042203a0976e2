/*
 * Specializes the shared PK home screen for English. It sets the subject code and display name,
 * supplies the English page-info URL, and opens the English task, record, book-list, pay and play
 * screens when the base class asks. A book picked in the list feeds back here: the grade label
 * updates and the data reloads. Analytics codes become log or event calls that use the loaded home
 * info's pay status, and nothing is logged until that info exists.
 */
package com.cyvorio.exercise.english;

import android.os.Bundle;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.exercise.UIFragmentHelper;
import com.cyvorio.exercise.pk.ExercisePkHomeFragment;
import com.cyvorio.exercise.studycard.ExerciseEnglishStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;

import java.util.HashMap;

@Scene("exerciseEnglishPkHomePage")
public class ExerciseEnglishPkHomePageFragment extends ExercisePkHomeFragment {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // subjectType and subjectName are assigned only after the base setup has run.
        subjectType = 3;
        subjectName = "同步练•英语";
    }

    @Override
    public String getUrl() {
        return OnlineServices.getEnglishPkPageInfoUrl();
    }

    @Override
    protected void jumpTask() {
        // Adds the from marker to this fragment's own argument bundle when one exists. The task
        // page therefore gets every argument this page was given, plus bundle_args_from set to 1.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("bundle_args_from", 1);
        ExerciseEnglishTaskFragment fragment = (ExerciseEnglishTaskFragment) newFragment(getActivity(), ExerciseEnglishTaskFragment.class);
        fragment.setArguments(args);
        showFragment(fragment);
    }

    @Override
    protected void jumpPkRecord() {
        ExerciseEnglishPkRecordFragment recordFragment = (ExerciseEnglishPkRecordFragment) BaseUIFragment.newFragment(getActivity(), ExerciseEnglishPkRecordFragment.class);
        showFragment(recordFragment);
    }

    @Override
    protected void jumpBookList() {
        Bundle args = new Bundle();
        // The current textbook is passed only when the home info and its name are both loaded;
        // otherwise the list opens with no current book.
        if (mOnlinePkHomeInfo != null && mOnlinePkHomeInfo.textbookName != null) {
            args.putString("params_exercise_current_book", mOnlinePkHomeInfo.textbookName);
        }
        ExerciseEnglishBookListFragment bookListFragment = (ExerciseEnglishBookListFragment) BaseUIFragment.newFragment(getActivity(), ExerciseEnglishBookListFragment.class);
        bookListFragment.setArguments(args);
        bookListFragment.setOnBookSelectedListener(new OnBookSelectedListener() {
            @Override
            public void onBookSelected(String bookName) {
                // After a pick, the grade label shows the new book name, code 11 logs se2d, and
                // loadDefaultData(2) reloads the home data.
                mGrade.setText(bookName);
                uMengCount(11);
                loadDefaultData(2);
            }
        });
        showFragment(bookListFragment);
    }

    @Override
    protected void jumpToPayFragment(String from) {
        // Only the plain English page receives the from value as its channel id; the study-card
        // page opens without it.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            ExerciseEnglishStudyCardAndMoneyPayPageFragment exercisePayPageFragment = newFragment(getActivity(), ExerciseEnglishStudyCardAndMoneyPayPageFragment.class);
            showFragment(exercisePayPageFragment);
        } else {
            ExerciseEnglishPayPageFragment fragmentEnglish = newFragment(getActivity(), ExerciseEnglishPayPageFragment.class);
            fragmentEnglish.setPageChannelId(from);
            showFragment(fragmentEnglish);
        }
    }

    @Override
    protected void playToPaySound() {
        String localPath = "";
        String remotePath = "music/exercise/exercise_english_pk_bubble_audio.mp3";
        // Only a remote path is given for the PK bubble sound.
        AudioPlayHelper.playFile(localPath, remotePath, false);
    }

    @Override
    protected void uMengCount(int where, Object... data) {
        // Every code needs the loaded home info, so events fired before the page data arrives are
        // dropped.
        if (mOnlinePkHomeInfo == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        switch (where) {
            case 1:
                // Most codes send payStatus minus one, so payStatus 3 gives "2". Codes 4 and 5
                // send the same value under type instead of status.
                map.put("status", "" + (mOnlinePkHomeInfo.payStatus - 1));
                BoxLogUtils.log("se29", map, false);
                break;
            case 2:
                map.put("status", "" + (mOnlinePkHomeInfo.payStatus - 1));
                BoxLogUtils.log("se28", map, false);
                break;
            case 3:
                mUmengService.onEvent("b_sync_english_pk_vip_short_of_card_load");
                break;
            case 4:
                map.put("type", "" + (mOnlinePkHomeInfo.payStatus - 1));
                BoxLogUtils.log("se2g", map, false);
                break;
            case 5:
                map.put("type", "" + (mOnlinePkHomeInfo.payStatus - 1));
                BoxLogUtils.log("se2h", map, false);
                break;
            case 7:
                map.put("status", "" + (mOnlinePkHomeInfo.payStatus - 1));
                BoxLogUtils.log("se2b", map, false);
                break;
            case 9:
                map.put("status", "" + (mOnlinePkHomeInfo.payStatus - 1));
                BoxLogUtils.log("se5u", map, false);
                break;
            case 10:
                // Code 10 maps payStatus to a flag: 1 gives "0", and 2 or 4 give "1". Any other
                // value sends se5v with an empty map.
                if (mOnlinePkHomeInfo.payStatus == 1) {
                    map.put("pay_status", "0");
                } else if (mOnlinePkHomeInfo.payStatus == 2) {
                    map.put("pay_status", "1");
                } else if (mOnlinePkHomeInfo.payStatus == 4) {
                    map.put("pay_status", "1");
                }
                BoxLogUtils.log("se5v", map, false);
                break;
            case 11:
                map.put("status", "" + (mOnlinePkHomeInfo.payStatus - 1));
                BoxLogUtils.log("se2d", map, false);
                break;
            case 12:
                map.put("status", "" + (mOnlinePkHomeInfo.payStatus - 1));
                BoxLogUtils.log("se2e", map, false);
                break;
            case 13:
                map.put("status", "" + (mOnlinePkHomeInfo.payStatus - 1));
                BoxLogUtils.log("se2f", map, false);
                break;
            case 14:
                if (mOnlinePkHomeInfo != null) {
                    map.put("status", "" + (mOnlinePkHomeInfo.payStatus - 1));
                }
                BoxLogUtils.log("se26", map, false);
                break;
            case 15:
                mUmengService.onEvent("b_sync_english_pk_vip_buy_card_click");
                break;
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        // Both arrays hold a single entry, and both name the English secondary home page.
        return new Class[]{ExerciseEnglishSecondaryHomePageFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle args) {
        return new String[]{"exerciseEnglishSecondaryHomePage"};
    }

    @Override
    protected void jumpPlay(Bundle playArguments) {
        // Play starts through a fresh helper, with code 11 and the arguments the base class built.
        UIFragmentHelper uiFragmentHelper = new UIFragmentHelper(this);
        uiFragmentHelper.showPkPlay(11, playArguments);
    }


}
