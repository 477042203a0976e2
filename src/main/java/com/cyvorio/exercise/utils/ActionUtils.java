/*
 * Defines broadcast action names and Bundle keys for events passed between fragments, plus helpers
 * that send some of them. Each notify method builds a new Bundle, stores the action string under
 * the friendAction key, and hands it to the given fragment's notifyFriendsDataChange. Sender and
 * receiver must use the same string, so renaming a constant's value changes which receivers react.
 */
package com.cyvorio.exercise.utils;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;

public class ActionUtils {
    // 改错本做下一题
    public static String correctNotebookDoNextAction = "com.cyvorio.rc.action_correct_notebook_do_next";
    // 领取改错本奖励成功
    public static String correctNotebookRewardSuccessAction = "com.cyvorio.rc.action_get_correct_notebook_reward_success";
    // 刷新期末冲刺页面
    public static String finalSprintPageRefreshAction = "com.cyvorio.rc.action_refresh_final_sprint_page";

    /**
     * Bundle key that notifyCorrectNotebookSubmit uses to send the data-acquire type alongside the
     * action.
     */
    public static String dataAcquireTypeArg = "bundle_args_data_acquire_type";

    /**
     * Bundle key under which every notify method here stores its action string; a receiver reads
     * this key to tell the events apart.
     */
    public static String friendAction = "friend_action";

    //使命变化
    public static String missionChangeAction = "com.cyvorio.rc.action_missionchange";
    //作业变化
    public static String homeworkChangeAction = "com.cyvorio.rc.action_homeworkchange";
    //练习提交事件
    public static String exerciseSubmitAction = "com.cyvorio.rc.action_exercise_submit";
    //PK练习提交事件
    public static String exercisePkSubmitAction = "com.cyvorio.rc.aciton_exercise_pk_submit";
    //做任务
    public static String exerciseDoTaskAction = "com.cyvorio.rc.action_exercise_do_task";
    //从pk结果页跳转
    public static String exercisePkResultJumpAction = "com.cyvorio.rc.action_exercise_pk_result_jump";
    //从pk页面退出
    public static String exercisePkQuitAction = "com.cyvorio.rc.action_exercise_pk_quit";
    //从个人中心跳市场
    public static String exerciseJumpFromProfileMarketAction = "com.cyvorio.rc.action_exercise_jump_from_profile_market";
    //从pk首页跳转
    public static String exerciseJumpFromPkHomeAction = "com.cyvorio.rc.action_exercise_jump_from_pk_home";
    //排名规则小红点点击
    public static String exerciseRankRuleClickRedPointAction = "com.cyvorio.rc.action_exercise_rank_rule_click_red_point";
    //练习，任务状态发生改变
    public static String exerciseTaskStatusChangeAction = "com.cyvorio.rc.action_exercise_task_status_change";
    //Pk卡片数量变化
    public static String exercisePkCardNumChangeAction = "com.cyvorio.rc.action_exercise_pk_card_num_change";
    //金币数量变化
    public static String exerciseCoinNumChangeAction = "com.cyvorio.rc.action_exercise_coin_num_change";
    //教材选择变化
    public static String exerciseBookSelectChangeAction = "com.cyvorio.rc.action_exercise_book_select_change";
    //纵向模式教材选择变化
    public static String exerciseVerticalBookSelectChangeAction = "com.cyvorio.rc.action_exercise_vertical_book_select_change";
    //做下一节
    public static String exerciseDoNextSectionAction = "com.cyvorio.rc.action_action_exercise_do_next_section";
    //结果页返回时
    public static String exerciseReturnFromResultAction = "com.cyvorio.rc.acton_exercise_return_from_result";

    public static String userInfoChangeAction = "com.cyvorio.rc.action_userinfochange";

    public static String classInfoChangeAction = "com.cyvorio.rc.action_classinfochange";//班级信息变化

    public static String forgetPwdAction = "com.cyvorio.rc.action_forgetpwd";

    //支付成功
    public static String idiomPaySuccessAction = "com.cyvorio.rc.action_idiom_pay_success";
    public static String sciencePaySuccessAction = "com.cyvorio.rc.action_science_pay_success";
    public static String vipPaySuccessAction = "com.cyvorio.rc.action_vip_pay_success";

    //改错提交
    public static String correctNotebookSubmitAction = "com.cyvorio.rc.action_correct_notebook_submit";
    //改错本作业提交
    public static String correctNotebookHomeworkSubmitAction = "com.cyvorio.rc.action_correct_notebook_homework_submit";

    /**
     * Sends correctNotebookSubmitAction along with the caller's dataAcquireType, which may be any
     * string the receivers expect. The fragment must be non-null, because the notify call is made
     * on it directly.
     */
    public static void notifyCorrectNotebookSubmit(BaseUIFragment baseUIFragment, String dataAcquireType) {
        Bundle bundle = new Bundle();
        // The action goes under friendAction and the extra value under dataAcquireTypeArg, so the
        // Bundle holds exactly two entries.
        bundle.putString(friendAction, correctNotebookSubmitAction);
        bundle.putString(dataAcquireTypeArg, dataAcquireType);
        baseUIFragment.notifyFriendsDataChange(bundle);
    }


    /**
     * Sends exerciseSubmitAction with no extra data; the Bundle holds only the friendAction entry.
     */
    public static void notifyExerciseSubmit(BaseUIFragment baseUIFragment) {
        Bundle bundle = new Bundle();
        bundle.putString(friendAction, exerciseSubmitAction);
        baseUIFragment.notifyFriendsDataChange(bundle);
    }


    /**
     * 刷新期末冲刺页面
     */
    public static void notifyFinalSprintPageRefresh(BaseUIFragment baseUIFragment) {
        // The Bundle is built in the same way as in notifyExerciseSubmit, and only the action
        // value differs.
        Bundle bundle = new Bundle();
        bundle.putString(friendAction, finalSprintPageRefreshAction);
        baseUIFragment.notifyFriendsDataChange(bundle);
    }
}
