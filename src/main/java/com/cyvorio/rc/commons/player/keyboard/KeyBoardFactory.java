/*
 * Turns a question into a numeric keyboard type and then into a keyboard object. getKeyBoardTypeAt
 * and getKeyBoardType map questionInfo.questionType to a type. For fill-in types,
 * getKeyBoardTypeAt instead classifies each '|'-separated part of one blank's answer.
 * createKeyBoardWithParams switches on that type: choice-style types copy the question's choices,
 * right answer and disabled choices into a choice keyboard, and the others build a keyboard from
 * the context and size arguments. Sudoku and 24-point keyboards have their own creators that take
 * their keys directly.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.text.TextUtils;

import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.ArrangeQuestionView;
import com.cyvorio.rc.commons.xutils.QuestionUtils;
import com.cyvorio.rc.commons.xutils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述:键盘构建工厂类
 */
public class KeyBoardFactory {

    private static KeyBoardFactory instance;

    /**
     * Creates the shared factory on the first call; the second null check inside the lock keeps a
     * caller that waited on the lock from creating another one.
     */
    public static KeyBoardFactory getInstance() {
        if (instance == null) {
            synchronized (KeyBoardFactory.class) {
                if (instance == null) {
                    instance = new KeyBoardFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 根据question的实际题型判断键盘的类型及答案的类型，如果答案中包含多种类型键盘，则返回 1 , 否则返回实际的键盘类型
     */
    public int getKeyBoardTypeAt(QuestionInfo questionInfo, int blankIndex) {
        switch (questionInfo.questionType) {
            case 1:
            case 7:
            case 24:
            case 57:
            case 61:
            case 63:
                return 9;
            case 5:
            case 27:
            case 75:
                return 2;
            case 10:
                // Question type 10 goes to getKeyBoardType, which has no case for 10 and so
                // returns 7.
                return getKeyBoardType(questionInfo);
            case 12:
            case 72:
                return 19;
            case 15:
            case 69:
                return 18;
            case 29:
            case 70:
                return 11;
            case 31:
                return 12;
            case 32:
                return 13;
            case 0:
            case 8:
            case 23:
            case 60:
            case 65:
                // A missing answer list or an index past its end falls back to 7.
                if (questionInfo.blankAnswers == null || blankIndex >= questionInfo.blankAnswers.size()) {
                    return 7;
                }
                // Parts are classified in this order: comparison sign 3, arithmetic sign 4, digits
                // and dots 5, a lone x, y or z 6, English 8, and otherwise 1 if the part holds x,
                // y, z or ² and 10 if not.
                String partArray[] = questionInfo.blankAnswers.get(blankIndex).content.split("\\|");
                int partType = -1;
                int tempType = -1;
                int questionKeyBoardType = -1;
                for (String part : partArray) {
                    if (part.matches("^[><=]{1}$")) {//比较符
                        tempType = 3;
                    } else if (part.matches("^[+\\-×÷]{1}$")) {//运算符
                        tempType = 4;
                    } else if (part.matches("^[0-9.]*$")) {//数字
                        tempType = 5;
                    } else if (part.matches("^[xyz]$")) {
                        tempType = 6;
                    } else if (part.matches("^[a-zA-Z-\\s]*$") || questionInfo.subject == 2 || (part.matches("^[a-zA-Z-\\s]*$") && questionInfo.showType != 0)) {//英语
                        tempType = 8;
                    } else {
                        if (part.contains("x") || part.contains("y") || part.contains("z") || part.contains("²")) {
                            tempType = 1;
                        } else {
                            tempType = 10;
                        }
                    }
                    // The first part sets the type, and a later part of another type ends the scan
                    // with 1. For example, "3|+|4" gives 5 and then 4, so the result is 1, which
                    // createKeyBoardWithParams builds as NumericKeyBoard.
                    if (partType != -1 && partType != tempType) {
                        questionKeyBoardType = 1;
                        break;
                    }
                    questionKeyBoardType = partType = tempType;


                }
                // When every part agrees, the shared type is returned, so "cat|dog" gives 8.
                return questionKeyBoardType;
            default:
                return 7;
        }
    }

    /**
     * Maps question type to keyboard type without looking at answers; any type without a case, 10
     * included, gives 7.
     */
    public int getKeyBoardType(QuestionInfo questionInfo) {
        switch (questionInfo.questionType) {
            case 1:
            case 7:
            case 24:
            case 57:
            case 61:
            case 63:
                return 9;
            case 5:
            case 27:
            case 75:
                return 2;
            case 12:
            case 72:
                return 19;
            case 15:
            case 69:
                return 18;
            case 29:
            case 70:
                return 11;
            case 31:
                return 12;
            case 32:
                return 13;
            default:
                return 7;
        }
    }

    /**
     * Passes a height of 0 and a scale of 0f.
     */
    public IKeyBoardView createKeyBoard(Context context, int keyBoardType, QuestionInfo questionInfo) {
        return createKeyBoardWithParams(context, keyBoardType, questionInfo, 0, 0f);
    }

    /**
     * 根据不同的键盘类型构建不同的键盘对象
     */
    public IKeyBoardView createKeyBoardWithParams(Context context, int keyBoardType,
                                                  QuestionInfo questionInfo, int heightPx, float scalePx) {
        // Types with no case here, including 7, 12 and 13 from the mapping methods, return null,
        // as does a choice type given no questionInfo.
        switch (keyBoardType) {
            case 1:
                return new NumericKeyBoard(context, heightPx, scalePx);
            case 9:
                if (questionInfo == null) {
                    return null;
                }
                String rightAnswer = "";
                // Type 57 keeps an empty right answer; the other types take the first blank's
                // choice.
                if (questionInfo.questionType != 57) {
                    rightAnswer = questionInfo.blankAnswers.get(0).choice;
                }
                // Only types 1, 63 and 24 that are not hidden grey out choices, and they take the
                // choice letters from extraText.
                String disabledChoices = "";
                if ((questionInfo.questionType == 1
                        || questionInfo.questionType == 63
                        || questionInfo.questionType == 24)
                        && !questionInfo.hidden) {
                    disabledChoices = questionInfo.extraText;
                }
                // Every type except 7 is passed as multi-choice.
                boolean isMultiChoice = questionInfo.questionType != 7;
                List<ChoiceKeyBoard.KeyBoardChoiceItem> choiceItems = new ArrayList<ChoiceKeyBoard.KeyBoardChoiceItem>();
                for (int j = 0; j < questionInfo.choices.size(); j++) {
                    ChoiceKeyBoard.KeyBoardChoiceItem item = new ChoiceKeyBoard.KeyBoardChoiceItem();
                    item.value = questionInfo.choices.get(j).code;
                    item.detailText = questionInfo.choices.get(j).content;
                    // A choice that the exercise player moved shows the letter of its new place,
                    // its sortKey; its value stays its code.
                    if (!TextUtils.isEmpty(questionInfo.choices.get(j).sortKey)) {
                        item.label = questionInfo.choices.get(j).sortKey;
                    }
                    // Type 63 content goes through StringUtils.toDisplayText when
                    // StringUtils.shouldConvert accepts it.
                    if (questionInfo.questionType == 63) {
                        if (StringUtils.shouldConvert(item.detailText)) {
                            item.detailText = StringUtils.toDisplayText(item.detailText);
                        }
                    }
                    choiceItems.add(item);
                }
                return new ChoiceKeyBoard(context, choiceItems,
                        isMultiChoice, disabledChoices, rightAnswer);

            // Keyboards built with heightPx and scalePx get the caller's sizes; the English,
            // degenerate and vertical ones get only the context.
            case 2:
                return new JudgeKeyBoard(context, heightPx, scalePx);
            case 4:
                return new MathKeyBoard(context, heightPx, scalePx);
            case 3:
                return new CompareKeyBoard(context, heightPx, scalePx);
            case 6:
                return new XYZKeyBoard(context, heightPx, scalePx);
            case 5:
                return new DailKeyBoard(context, heightPx, scalePx);
            case 10:
                return new NumberOperatorKeyBoard(context, heightPx, scalePx);
            case 8:
                return new EnglishKeyBoardView(context);
            case 15:
                return new NewEnglishKeyBoardView(context);
            // Same setup as type 9 for EnMatchChoiceKeyBoard, except that sortKey labels are not
            // applied.
            case 16:
                if (questionInfo == null) {
                    return null;
                }
                String rightAnswer2 = "";
                if (questionInfo.questionType != 57) {
                    rightAnswer2 = questionInfo.blankAnswers.get(0).choice;
                }
                String disabledChoices2 = "";
                if ((questionInfo.questionType == 1
                        || questionInfo.questionType == 63
                        || questionInfo.questionType == 24)
                        && !questionInfo.hidden) {
                    disabledChoices2 = questionInfo.extraText;
                }

                boolean isMultiSelect = questionInfo.questionType != 7;
                List<EnMatchChoiceKeyBoard.KeyBoardChoiceItem> choiceItems2 = new ArrayList<EnMatchChoiceKeyBoard.KeyBoardChoiceItem>();
                for (int j = 0; j < questionInfo.choices.size(); j++) {
                    EnMatchChoiceKeyBoard.KeyBoardChoiceItem item = new EnMatchChoiceKeyBoard.KeyBoardChoiceItem();
                    item.text = questionInfo.choices.get(j).code;
                    item.detail = questionInfo.choices.get(j).content;
                    if (questionInfo.questionType == 63) {
                        if (StringUtils.shouldConvert(item.detail)) {
                            item.detail = StringUtils.toDisplayText(item.detail);
                        }
                    }
                    choiceItems2.add(item);
                }
                return new EnMatchChoiceKeyBoard(context, choiceItems2,
                        isMultiSelect, disabledChoices2, rightAnswer2);
            // Same setup for EnWordHeroChoiceKeyBoard, plus markWrong, so a wrong pick shows its
            // wrong-answer background. There a true multi-select flag keeps one row picked and
            // sends its tag, while type 7 toggles rows and sends their joined tags.
            case 17:
                if (questionInfo == null) {
                    return null;
                }
                String rightAnswer3 = "";
                if (questionInfo.questionType != 57) {
                    rightAnswer3 = questionInfo.blankAnswers.get(0).choice;
                }
                String disabledChoices3 = "";
                if ((questionInfo.questionType == 1
                        || questionInfo.questionType == 63
                        || questionInfo.questionType == 24)
                        && !questionInfo.hidden) {
                    disabledChoices3 = questionInfo.extraText;
                }
                boolean isMultiSelect3 = questionInfo.questionType != 7;
                List<EnWordHeroChoiceKeyBoard.KeyBoardChoiceItem> choiceItems3 = new ArrayList<EnWordHeroChoiceKeyBoard.KeyBoardChoiceItem>();
                for (int j = 0; j < questionInfo.choices.size(); j++) {
                    EnWordHeroChoiceKeyBoard.KeyBoardChoiceItem item = new EnWordHeroChoiceKeyBoard.KeyBoardChoiceItem();
                    item.text = questionInfo.choices.get(j).code;
                    item.detail = questionInfo.choices.get(j).content;
                    if (questionInfo.questionType == 63) {
                        if (StringUtils.shouldConvert(item.detail)) {
                            item.detail = StringUtils.toDisplayText(item.detail);
                        }
                    }
                    choiceItems3.add(item);
                }
                EnWordHeroChoiceKeyBoard enWordHeroChoiceKeyBoard =
                        new EnWordHeroChoiceKeyBoard(context, choiceItems3, isMultiSelect3, disabledChoices3, rightAnswer3);
                enWordHeroChoiceKeyBoard.setMarkWrong(true);
                return enWordHeroChoiceKeyBoard;
            case 11:
                return new DegenerateKeyBoardView(context);
            case 18:
                return new VerticalCalculationKeyboardView(context);
            case 19:
                // Arrange questions get their key data from the question through QuestionUtils.
                ArrangeQuestionView.ArrangeQuestionInfo arrangeQuestionInfo = QuestionUtils.getArrangeQuestionInfo(questionInfo);
                return new ArrangeKeyboardView(context, arrangeQuestionInfo);
        }
        return null;
    }

    /**
     * 创建数独键盘
     */
    public SudokuKeyBoardView createSudokuKeyBoard(Context context, String spellString) {
        // Reads each entry of the "keyboard_content" array as a string, so
        // {"keyboard_content":[1,"2"]} gives ["1","2"]. Malformed JSON or a missing array leaves
        // the list empty, and a keyboard is still built.
        List<String> keyList = new ArrayList<String>();
        try {
            JSONObject rightAnswerObj = new JSONObject(spellString);
            JSONArray rightAnswerArray = rightAnswerObj.optJSONArray("keyboard_content");
            if (rightAnswerArray != null) {
                for (int i = 0; i < rightAnswerArray.length(); i++) {
                    keyList.add(rightAnswerArray.optString(i));
                }
            }
        } catch (Exception e) {
        }
        return new SudokuKeyBoardView(context, keyList);
    }

    /**
     * 24点小游戏键盘
     */
    public TwentyFourPointKeyBoardView createTwentyFourPointKeyBoard(Context context, List<String> keyList) {
        // The key list is passed through unchanged.
        return new TwentyFourPointKeyBoardView(context, keyList);
    }

}
