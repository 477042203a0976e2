package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;

import java.util.List;

/**
 * Choice keyboard of the English match questions: the word-hero choice rows, without marking a
 * wrong pick.
 */
public class EnMatchChoiceKeyBoard extends EnWordHeroChoiceKeyBoard {

    protected EnMatchChoiceKeyBoard(Context context, List<KeyBoardChoiceItem> choiceItems,
                                    boolean multiSelect, String disabledChoices, String rightAnswer) {
        super(context, choiceItems, multiSelect, disabledChoices, rightAnswer);
    }
}
