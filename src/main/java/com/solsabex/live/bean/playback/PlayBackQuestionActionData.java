/*
 * Holds a list of question ids, which stays null until something assigns it.
 */
package com.solsabex.live.bean.playback;

import java.util.List;

public class PlayBackQuestionActionData {
    public List<Integer> questionIdList;
}
