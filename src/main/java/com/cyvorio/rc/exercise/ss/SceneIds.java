/*
 * Builds a lookup from short scene keys to the fully qualified class names of the fragments they
 * open, covering the subject maps, task, result, PK, pay, notebook and web screens.
 * getSceneMapping fills a new HashMap on every call, so a caller may change its copy without
 * affecting others.
 */
package com.cyvorio.rc.exercise.ss;

import java.util.HashMap;

public class SceneIds {

    /**
     * Returns a raw HashMap whose keys and values are all Strings. Lookups are exact and
     * case-sensitive: get("exercisePkHome") gives
     * "com.cyvorio.exercise.pk.ExercisePkHomeFragment", and an unknown key gives null.
     */
    public static HashMap getSceneMapping() {
        HashMap<String, String> mSceneRelactions = new HashMap<String, String>();
        // The keys follow no single pattern, so each must be matched exactly as written here.
        mSceneRelactions.put("exerciseVerticalMap", "com.cyvorio.exercise.math.vertical.ExerciseVerticalMapFragment");//竖式地图
        // This key and a few others start with a capital letter, unlike most.
        mSceneRelactions.put("ExerciseFinalSprintWrongReview", "com.cyvorio.exercise.ExerciseFinalSprintWrongReview");//【数学】期末冲刺回顾
        mSceneRelactions.put("exerciseChineseMap", "com.cyvorio.exercise.chinese.ExerciseChineseMapFragment");//语文主地图
        mSceneRelactions.put("exerciseEnglishTask", "com.cyvorio.exercise.english.ExerciseEnglishTaskFragment");//英语任务中心
        // Every result-page entry maps into the playnative.exercise.result package.
        mSceneRelactions.put("exerciseChineseResult", "com.cyvorio.exercise.playnative.exercise.result.ExerciseChineseResultFragment");//语文结果页
        mSceneRelactions.put("exerciseVerticalUnitList", "com.cyvorio.exercise.math.vertical.ExerciseVerticalUnitListFragment");//竖式单元列表
        mSceneRelactions.put("exerciseEnglishUnitList", "com.cyvorio.exercise.english.ExerciseEnglishUnitListFragment");//英语课程列表
        // exerciseParentReading maps to the top-level exercise package, while the English and
        // Chinese parent-reading keys map to their subject packages.
        mSceneRelactions.put("exerciseEnglishParentReading", "com.cyvorio.exercise.english.ExerciseEnglishParentReadingFragment");//家长必读
        mSceneRelactions.put("exerciseResult", "com.cyvorio.exercise.playnative.exercise.result.ExerciseResultFragment");//结果页面
        mSceneRelactions.put("exerciseParentReading", "com.cyvorio.exercise.ExerciseParentReadingFragment");//家长必读
        mSceneRelactions.put("exerciseUnitList", "com.cyvorio.exercise.ExerciseUnitListFragment");//单元列表
        // The notebook date-list entries for each subject all map into the correctnotebook
        // package.
        mSceneRelactions.put("correctNoteBookEnglishDateList", "com.cyvorio.exercise.correctnotebook.CorrectNoteBookEnglishDateListFragment");//english错题本日期列表
        mSceneRelactions.put("exerciseHomePage", "com.cyvorio.exercise.ExerciseHomePageFragment");//首页
        mSceneRelactions.put("exercisePayPage", "com.cyvorio.exercise.ExercisePayPageFragment");//开通会员
        mSceneRelactions.put("exerciseChineseUnitList", "com.cyvorio.exercise.chinese.ExerciseChineseUnitListFragment");//语文课程列表
        mSceneRelactions.put("exerciseEnglishResult", "com.cyvorio.exercise.playnative.exercise.result.ExerciseEnglishResultFragment");//English结果页
        // This PK home key has no HomePage suffix, unlike its Chinese and English counterparts.
        mSceneRelactions.put("exercisePkHome", "com.cyvorio.exercise.pk.ExercisePkHomeFragment");//PK首页
        // Some keys carry the Fragment suffix of their class name, and others drop it.
        mSceneRelactions.put("exerciseDetachableUnitListFragment", "com.cyvorio.exercise.math.multiplesteps.ExerciseDetachableUnitListFragment");//数学应用题课程列表
        mSceneRelactions.put("correctNotebookHomeFragment", "com.cyvorio.exercise.correctnotebook.CorrectNotebookHomeFragment");//错题本首页
        mSceneRelactions.put("exerciseEnglishPkResult", "com.cyvorio.exercise.playnative.exercise.result.ExerciseEnglishPkResultFragment");//EnglishPK结果页
        mSceneRelactions.put("exerciseVerticalHome", "com.cyvorio.exercise.math.vertical.ExerciseVerticalHomeFragment");//竖式首页
        // The three study-card pay pages map into the studycard package, apart from the plain pay
        // pages.
        mSceneRelactions.put("studyCardAndMoneyExerciseChinesePayPageFragment", "com.cyvorio.exercise.studycard.ExerciseChineseStudyCardAndMoneyPayPageFragment");//语文会员支付页(有课程卡)
        mSceneRelactions.put("exerciseChineseSecondaryHomePage", "com.cyvorio.exercise.chinese.ExerciseChineseSecondaryHomePageFragment");//语文二级首页
        mSceneRelactions.put("exerciseChineseParentReading", "com.cyvorio.exercise.chinese.ExerciseChineseParentReadingFragment");//语文家长必读
        mSceneRelactions.put("exerciseChinesePayPage", "com.cyvorio.exercise.chinese.ExerciseChinesePayPageFragment");//语文开通会员
        mSceneRelactions.put("exerciseEnglishPayPage", "com.cyvorio.exercise.english.ExerciseEnglishPayPageFragment");//英语开通会员
        mSceneRelactions.put("ExerciseMedalListFragment", "com.cyvorio.exercise.ExerciseMedalListFragment");//【数学】徽章获得列表
        mSceneRelactions.put("exerciseChineseTask", "com.cyvorio.exercise.chinese.ExerciseChineseTaskFragment");//语文任务
        // Unprefixed keys such as this one are the math screens, per their labels; the subject
        // screens add Chinese or English to the key.
        mSceneRelactions.put("exerciseMap", "com.cyvorio.exercise.ExerciseMapFragment");//【数学】主地图
        mSceneRelactions.put("exerciseSecondaryHomePage", "com.cyvorio.exercise.ExerciseSecondaryHomePageFragment");//二级页面
        mSceneRelactions.put("correctNoteBookDateList", "com.cyvorio.exercise.correctnotebook.CorrectNoteBookDateListFragment");//数学错题本日期列表
        mSceneRelactions.put("ExerciseFinalSprintResult", "com.cyvorio.exercise.playnative.exercise.result.ExerciseFinalSprintResultFragment");//期末冲刺结果页
        mSceneRelactions.put("exerciseChineseHomePage", "com.cyvorio.exercise.chinese.ExerciseChineseHomePageFragment");//语文首页
        mSceneRelactions.put("exerciseEnglishSecondaryHomePage", "com.cyvorio.exercise.english.ExerciseEnglishSecondaryHomePageFragment");//英语二级首页
        mSceneRelactions.put("exerciseTask", "com.cyvorio.exercise.ExerciseTaskFragment");//【数学】任务页面
        mSceneRelactions.put("exerciseChinesePkResult", "com.cyvorio.exercise.playnative.exercise.result.ExerciseChinesePkResultFragment");//语文PK结果页
        mSceneRelactions.put("exerciseChinesePkHomePage", "com.cyvorio.exercise.chinese.ExerciseChinesePkHomePageFragment");//语文PK首页
        // This is the only key using an underscore; it maps to the shared base web fragment.
        mSceneRelactions.put("exercise_web", "com.cyvorio.exercise.base.WebFragment");//网页
        mSceneRelactions.put("studyCardAndMoneyExerciseEnglishPayPageFragment", "com.cyvorio.exercise.studycard.ExerciseEnglishStudyCardAndMoneyPayPageFragment");//英语会员支付页(有课程卡)
        mSceneRelactions.put("exerciseDetachableMapFragment", "com.cyvorio.exercise.math.multiplesteps.ExerciseDetachableMapFragment");//应用题地图
        mSceneRelactions.put("exerciseEnglishMap", "com.cyvorio.exercise.english.ExerciseEnglishMapFragment");//英语主地图
        mSceneRelactions.put("exerciseEnglishHomePage", "com.cyvorio.exercise.english.ExerciseEnglishHomePageFragment");//english首页
        mSceneRelactions.put("correctNotebookTotalFragment", "com.cyvorio.exercise.correctnotebook.CorrectNotebookTotalFragment");//错题本总览页
        mSceneRelactions.put("studyCardAndMoneyExercisePayPageFragment", "com.cyvorio.exercise.studycard.ExerciseStudyCardAndMoneyPayPageFragment");//数学会员支付页(有课程卡)
        // Unlike most entries, this key's class name has no Exercise prefix.
        mSceneRelactions.put("mainPlay", "com.cyvorio.exercise.playnative.MainPlayFragment");
        mSceneRelactions.put("exerciseEnglishPkHomePage", "com.cyvorio.exercise.english.ExerciseEnglishPkHomePageFragment");//英语PK首页
        mSceneRelactions.put("exercisePkResult", "com.cyvorio.exercise.playnative.exercise.result.ExercisePkResultFragment");//数学PK结果页
        // This is the only entry mapping into the video package.
        mSceneRelactions.put("exerciseInterestingVideo", "com.cyvorio.exercise.video.ExerciseInterestingVideoFragment");//趣味视频
        mSceneRelactions.put("correctNoteBookChineseDateList", "com.cyvorio.exercise.correctnotebook.CorrectNoteBookChineseDateListFragment");//语文错题本日期列表
        // Each put above uses a distinct key; a repeated key would keep only the later value.
        return mSceneRelactions;
    }
}
