/*
 * Builds a panel that shows a student's answer above or beside the correct answer for one
 * question. setData picks a rendering from the numeric showType: plain text rows for 20, 534 and
 * 535, ChoiceItemView rows for 21, JudgeItemView icons for 25, and a VoiceAnswerView plus raw text
 * for 523 and 524. Any other value adds nothing. In every handled case the correct-answer view is
 * added, but the student's view is added only when isAnswer is above zero. The private helpers
 * turn JSON answer strings into display text and fall back to an empty string, or a trimmed raw
 * string, when parsing fails.
 */
package com.solsabex.live.rtc.playnative.quesionview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsabex.live.bean.ChoiceItemInfo;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.rtc.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按题型展示我的答案和正确答案
 */
public class ExamResultAnswerPanel extends FrameLayout {

    /**
     * Holds the student's answer views, while rightAnswerContainer holds the correct answer. Both
     * are looked up from the inflated layout in initView.
     */
    private ViewGroup myAnswerContainer;
    private ViewGroup rightAnswerContainer;
    private ViewGroup.LayoutParams answerLayoutParams;


    public ExamResultAnswerPanel(Context context) {
        super(context);
        initView(context);
    }

    public ExamResultAnswerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExamResultAnswerPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so both containers are set before setData can run. They are
     * null only if the layout lacks those ids.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.exam_result_answer_panel, this);
        myAnswerContainer = findViewById(R.id.exam_result_my_answer);
        rightAnswerContainer = findViewById(R.id.exam_result_right_answer);
        answerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Appends views to both containers without removing earlier ones, so calling this twice shows
     * two sets of answers.
     */
    public void setData(QuestionInfo questionInfo) {
        switch (questionInfo.showType) {
            case 20:
                // For type 20, examResult is a JSON object whose values are joined with ", ", and
                // answer is a JSON array of objects whose content fields are joined the same way.
                // The student's string is built even when unanswered; addAnswerRow then leaves it
                // out.
                addAnswerRow(joinAnswerValues(questionInfo.examResult),
                        joinContentList(questionInfo.answer), questionInfo);
                break;
            case 21: {
                // Example: an answer of [{"choice":"B"}] gives "B". An empty or unparseable array
                // gives "", which matches no option code.
                String rightChoice = getChoiceFromJson(questionInfo.answer);

                // 添加我的答案
                if (questionInfo.isAnswer > 0) {
                    ChoiceItemView myAnswerView = new ChoiceItemView(getContext());
                    // Finds the option whose code equals the student's examResult. If none
                    // matches, the view is still added but showResult is never called on it.
                    for (ChoiceItemInfo itemInfo : questionInfo.itemList) {
                        if (itemInfo.code.equals(questionInfo.examResult)) {
                            myAnswerView.showResult(questionInfo.examResult, itemInfo.item,
                                    questionInfo.isRight);
                            break;
                        }
                    }
                    myAnswerContainer.addView(myAnswerView);
                }

                // 添加正确答案
                ChoiceItemView rightAnswerView = new ChoiceItemView(getContext());
                // Same lookup for the correct option. Without a match, an unfilled ChoiceItemView
                // is added.
                for (ChoiceItemInfo itemInfo : questionInfo.itemList) {
                    if (itemInfo.code.equals(rightChoice)) {
                        rightAnswerView.showChoice(rightChoice, itemInfo.item);
                        break;
                    }
                }
                rightAnswerContainer.addView(rightAnswerView);
                break;
            }
            case 25: {
                JudgeItemView judgeItemView;
                // setResult draws the icon for the student's value and a border chosen by isRight.
                // The right-answer view below gets only the icon.
                if (questionInfo.isAnswer > 0) {
                    judgeItemView = new JudgeItemView(getContext());
                    judgeItemView.setResult(questionInfo.examResult, questionInfo.isRight);
                    myAnswerContainer.addView(judgeItemView);
                }


                judgeItemView = new JudgeItemView(getContext());
                judgeItemView.setRightAnswer(questionInfo.answer);
                rightAnswerContainer.addView(judgeItemView);
                break;
            }
            case 523:
            case 524:
                if (questionInfo.isAnswer > 0) {
                    VoiceAnswerView myAnswerView = new VoiceAnswerView(getContext());
                    myAnswerView.setAnswer(questionInfo.isRight, questionInfo.examResult);
                    myAnswerContainer.addView(myAnswerView);
                }
                // Voice questions get no parsing here: the raw answer string is shown as is.
                rightAnswerContainer.addView(createPlainText(questionInfo.answer));
                break;
            case 534:
            case 535:
                // For 534 and 535, both strings are JSON arrays of words. The student's array is
                // parsed only when isAnswer is above zero, matching the check in addAnswerRow.
                addAnswerRow(questionInfo.isAnswer > 0 ? joinAnswerArray(questionInfo.examResult) : "",
                        joinAnswerArray(questionInfo.answer),
                        questionInfo);
                break;
        }
    }

    /**
     * json 数组 转为以空格分隔的字符串
     */
    private String joinAnswerArray(String jsonArray) {
        if (TextUtils.isEmpty(jsonArray)) {
            return "";
        } else {
            try {
                JSONArray answerArray = new JSONArray(jsonArray);
                StringBuilder answerBuilder = new StringBuilder();
                for (int i = 0; i < answerArray.length(); i++) {
                    String item = answerArray.getString(i);
                    answerBuilder.append(item).append(" ");
                }
                return answerBuilder.toString();
            } catch (JSONException e) {
                // On a parse failure, the raw string minus its first and last characters is
                // returned, so "[x]" becomes "x". A one-character input makes substring throw, and
                // that exception leaves the method, because the sibling catch below does not cover
                // code inside this catch.
                e.printStackTrace();
                // 去掉 jsonArray 首尾的字符
                return jsonArray.substring(1, jsonArray.length() - 1);
            } catch (Exception ex) {
                ex.printStackTrace();
                return "";
            }
        }
    }

    /**
     * 从问题的 answer 中解析出选项
     */
    private String getChoiceFromJson(String answer) {
        // Example: [{"choice":"B"},{"choice":"C"}] gives "B", since only the first element is
        // read. A first element that is not an object gives "".
        try {
            JSONArray array = new JSONArray(answer);
            JSONObject object = array.optJSONObject(0);
            // optString yields "" when the object has no choice key.
            return object == null ? "" : object.optString("choice");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /***
     * 获取json对象中所有的值，以", "连接
     */
    private String joinAnswerValues(String rightAnswer) {
        // Example: {"1":"cat","2":"dog"} gives "cat, dog", in the order keys() returns them. An
        // empty object leaves the builder empty, so the substring end becomes -2 and throws, and
        // the catch returns "". The same catch covers text that is not a JSON object.
        try {
            StringBuilder builder = new StringBuilder();
            JSONObject jsonObject = new JSONObject(rightAnswer);
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String value = jsonObject.optString(iter.next());
                builder.append(value).append(", ");
            }
            // 去掉末尾的 ", "
            return builder.toString().substring(0, builder.length() - 2);
        } catch (Exception exception) {
            return "";
        }

    }

    /***
     * 获取json数组中各项的content，以", "连接
     */
    private String joinContentList(String rightAnswer) {
        // [{"content":"a"},{"content":"b"}] gives "a, b". An empty array gives "".
        try {
            StringBuilder builder = new StringBuilder();
            JSONArray jsonArray = new JSONArray(rightAnswer);
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not an object makes optJSONObject return null. optString then
                // throws NullPointerException, and the whole result falls back to "".
                JSONObject object =jsonArray.optJSONObject(i);
                String value = object.optString("content");
                builder.append(value).append(", ");
            }

            // With an empty array this end index is -2, so substring throws and the catch supplies
            // the "".
            return builder.toString().substring(0, builder.length() - 2);
        } catch (Exception exception) {
            return "";
        }

    }

    /**
     * The student's answer is coloured by correctness and shown only when answered. The correct
     * answer is always shown in the plain style.
     */
    private void addAnswerRow(String myAnswer, String rightAnswer, QuestionInfo questionInfo) {
        if (questionInfo.isAnswer > 0) {
            myAnswerContainer.addView(createColoredText(myAnswer, questionInfo.isRight));
        }
        rightAnswerContainer.addView(createPlainText(rightAnswer));
    }

    private TextView createColoredText(String answer, int isRight) {
        TextView textView = createPlainText(answer);
        // Only isRight == 1 counts as correct. 0, negatives and any other value use the
        // wrong-answer colour.
        if (isRight == 1) {
            textView.setTextColor(getContext().getResources().getColor(R.color.right_answer));
        } else {
            textView.setTextColor(getContext().getResources().getColor(R.color.wrong_answer));
        }
        return textView;
    }

    /**
     * setTextSize(float) takes scaled pixels, so 24 means 24sp. The colour literal is a fully
     * opaque ARGB value.
     */
    private TextView createPlainText(String answer) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(24);
        textView.setTextColor(0xff4e5577);
        textView.setText(answer);
        return textView;
    }
}
