/*
 * Flattens the review cards in "data.cardList" into one list of questions. Each card's questions
 * are appended in order and all marked checked. Only the first question of each card gets a
 * section heading built from the card's "num". Cards without a "questionList" array add nothing.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineExerciseFinalSprintWrongReviewInfo extends BaseObject {
    public ArrayList<QuestionInfo> questions = new ArrayList<QuestionInfo>();
    private boolean enabled = true;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject != null) {
            JSONArray cardList = dataObject.optJSONArray("cardList");
            if (cardList != null) {
                JSONObject cardObject;
                JSONArray questionList;
                JSONObject questionObject;
                QuestionInfo questionInfo;
                for (int i = 0; i < cardList.length(); i++) {
                    cardObject = cardList.optJSONObject(i);
                    // The heading number is the card's own "num", not its position in cardList; a
                    // missing "num" gives 0.
                    int index = cardObject.optInt("num");
                    questionList = cardObject.optJSONArray("questionList");
                    if (questionList != null) {
                        for (int j = 0; j < questionList.length(); j++) {
                            questionObject = questionList.optJSONObject(j);
                            questionInfo = new QuestionInfo(questionObject);
                            // For a card with num 3 and two questions, the first gets the heading
                            // 第3节错题, while the second keeps whatever sectionName QuestionInfo gave
                            // it.
                            if (j == 0) {
                                questionInfo.sectionName = "第" + index + "节错题";
                            }
                            // Every question starts selected.
                            questionInfo.checked = true;
                            questions.add(questionInfo);
                        }
                    }
                }
            }
        }
    }
}
