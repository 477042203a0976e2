package com.cyvorio.rc.commons.player.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvorio.rc.commons.services.QuestionService;
import com.cyvorio.rc.commons.services.audio.AudioServiceGradedImpl;
import com.solsabex.framework.service.ServiceProvider;

import org.robolectric.Robolectric;

/**
 * Builds the keyboards as their factory does and presses their keys by text.
 */
public class KeyBoardViewsForTest {

    /**
     * An activity to show question views in, with the click-sound service that the app registers
     * and the grid keyboards play on every key.
     */
    public static Activity questionHost() {
        ServiceProvider.getServiceProvider().getServiceManager().registerService("srv_bg_audio_graded",
                new AudioServiceGradedImpl() {
                    @Override
                    public boolean isBlocked(String id) {
                        return false;
                    }
                });
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The app's question type numbers, as its QuestionService hands them out. */
    public static QuestionService questionTypes() {
        return new QuestionService() {
            public int getConstantZero() { return 0; }
            public int getConstantOne() { return 1; }
            public int getConstantTwo() { return 2; }
            public int getConstantThree() { return 3; }
            public int getConstantFour() { return 4; }
            public int getConstantFive() { return 5; }
            public int getConstantSix() { return 6; }
            public int getConstantSeven() { return 7; }
            public int getConstantEight() { return 8; }
            public int getConstantFifteen() { return 15; }
            public int getConstantTwentySeven() { return 27; }
            public int getConstantSeventyFive() { return 75; }
            public int getOtherConstantOne() { return 1; }
            public int getOtherConstantTwo() { return 2; }
            public void releaseAll() { }
        };
    }

    public static IKeyBoardView verticalCalculation(Context context) {
        return new VerticalCalculationKeyboardView(context);
    }

    public static IKeyBoardView degenerate(Context context) {
        return new DegenerateKeyBoardView(context);
    }

    public static IKeyBoardView numeric(Context context) {
        return new NumericKeyBoard(context, 0, 0f);
    }

    public static IKeyBoardView judge(Context context) {
        return new JudgeKeyBoard(context, 0, 0f);
    }

    /** Taps the key of a grid keyboard whose face is tagged with, or shows, the text. */
    public static void press(IKeyBoardView keyboard, String text) {
        ViewGroup grid = (ViewGroup) keyboard.getView();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View key = grid.getChildAt(i);
            View face = key instanceof ViewGroup ? ((ViewGroup) key).getChildAt(0) : key;
            if (text.equals(face.getTag()) || (face instanceof TextView && text.contentEquals(((TextView) face).getText()))) {
                key.performClick();
                return;
            }
        }
        throw new AssertionError("no key " + text);
    }
}
