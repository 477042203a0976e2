package com.example.rapid.arena.Util;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * The actions that the arena's screens hand each other through notifyFriendsDataChange, under
 * the framework's friend action key.
 */
public class ActionUtils {

    /** The key of the action in the friends' intent (the framework's "friend_action"). */
    public static final String KEY_ACTION = "friend_action";

    /** A PK has a result; the intent holds it under "pk_arena_result_info". */
    public static final String ACTION_PK_RESULT = "action_pk_result";
    /** The pupil gave up a PK. */
    public static final String ACTION_PK_EXIT = "action_pk_exit";
    /** The arena's data changed: reload it. */
    public static final String ACTION_REFRESH_ARENA = "action_refresh_arena";
    /** A free-practice game ended: reload the missions. */
    public static final String ACTION_REFRESH_MISSION = "action_refresh_mission";
    /** The power (manual) count changed. */
    public static final String ACTION_MANUAL_UPDATE = "action_manual_update";
    /** A power card was used. */
    public static final String ACTION_POWER_UPDATE = "action_power_update";
    /** Close the dialog that says no more treasure boxes may be opened today. */
    public static final String ACTION_CLOSE_COUNT_LIMIT = "action_close_count_limit";
    /** A wrong-question game ended. */
    public static final String ACTION_WRONG_RESULT = "action_wrong_result";

    /**
     * Tells the friends of the play screen that a game ended, so that the missions and the
     * free-practice page reload.
     */
    public static void notifyPlayComplete(BaseUIFragment<?> fragment) {
        fragment.getUIFragmentHelper().notifyFriendsDataChange(ACTION_REFRESH_MISSION, null);
    }

    /**
     * Tells the friends of the fragment that the arena's data changed.
     */
    public static void sendRefreshAction(BaseUIFragment<?> fragment) {
        fragment.getUIFragmentHelper().notifyFriendsDataChange(ACTION_REFRESH_ARENA, null);
    }
}
