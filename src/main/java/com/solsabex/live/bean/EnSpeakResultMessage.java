/*
 * Builds the outgoing message that reports a student's spoken-English answer. getData turns the
 * question info, correctness, time used and the speech evaluation result into one JSON answer
 * object, getParams picks the request parameters, and getAction picks the action code. The
 * evaluation JSON is read in one of two layouts, chosen by the stored integer preference
 * "key_type_oral_en". Each parse method writes one or both of reciteWordAnswer and
 * reciteSentenceAnswer into the object that getData is building. When the result carries no
 * evaluation JSON, the answer is recovered from the question's stored studentAnswer instead.
 */
package com.solsabex.live.bean;

import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnSpeakResultMessage extends BaseSendMessage {

    private int branchId;
    private int cellId;
    /**
     * Supplies questionId, difficulty, showType, the expected answer text and, for AI-class
     * params, branchId and cellId. getData and getParams read it without a null check, so it must
     * be non-null.
     */
    private QuestionInfo info;
    /**
     * Speech evaluation result. When it is null, getData sends an empty answer and no recite
     * fields. The parse methods read its voxType and score without a check, and getData only calls
     * them when it is non-null.
     */
    private VoxResult result;
    /**
     * Sent as isRight, with 1 for true and 0 for false.
     */
    private boolean right;
    private int time;

    /**
     * getAction checks this flag before isAiClass, so it takes precedence when both are set.
     */
    private boolean isExam;

    /**
     * Switches getParams to the branch and cell ids and selects a separate action code when isExam
     * is false.
     */
    private boolean isAiClass;

    public EnSpeakResultMessage(QuestionInfo info, boolean right, int time, VoxResult result,
                                boolean isExam, boolean isAiClass) {
        this.info = info;
        this.result = result;
        this.right = right;
        this.time = time;
        this.isExam = isExam;
        this.isAiClass = isAiClass;
    }

    @Override
    public JSONObject getParams() {
        // For AI classes the params hold only the question's branchId and cellId. A JSONException
        // is only printed, and the object is still returned.
        if (isAiClass) {
            JSONObject params = new JSONObject();
            try {
                params.put("branchId", info.branchId);
                params.put("cellId", info.cellId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return params;
        } else {
            // Every other message uses the base class parameters unchanged.
            return super.getParams();
        }
    }

    @Override
    public JSONObject getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // questionId is held as a string but sent as an int, so it must be a decimal integer.
            // A NumberFormatException is not a JSONException and is not caught by the handler
            // below.
            jsonObject.putOpt("questionId", Integer.parseInt(info.questionId));
            jsonObject.putOpt("difficulty", info.difficulty);
            jsonObject.putOpt("isRight", right ? 1 : 0);
            jsonObject.putOpt("timeUsed", time);
            // isTimeout, blankTotal and blankRight are sent with fixed values whatever the input
            // is.
            jsonObject.putOpt("isTimeout", 0);
            jsonObject.putOpt("showType", info.showType);
            jsonObject.putOpt("blankTotal", -1);
            jsonObject.putOpt("blankRight", -1);

            if (result == null) {
                jsonObject.putOpt("answer", "");
            } else {
                // putOpt drops the key when result.answer is null. The branch for an empty
                // resultJson may overwrite this value with the stored answer.
                jsonObject.putOpt("answer", result.answer);

                LogUtil.debug("qifa", "result.result: " + result.resultJson);
                if (!TextUtils.isEmpty(result.resultJson)) {
                    JSONObject resultObj = new JSONObject(result.resultJson);

                    // The preference defaults to 0 when unset. Values 0 and 2 read the "details"
                    // layout, and 1 reads the "lines" layout. Any other value sends both recite
                    // fields as empty strings.
                    switch (AppPreferences.getIntValue("key_type_oral_en", 0)) {
                        case 0: {//新Chivox
                            parseLanvatiaAnswer(jsonObject, resultObj);
                            break;
                        }
                        case 1: {//旧Chivox
                            parseOralAnswer(jsonObject, resultObj);
                            break;
                        }
                        case 2: {//唱吧
                            parseSingAnswer(jsonObject, resultObj);
                            break;
                        }
                        default: {
                            jsonObject.putOpt("reciteWordAnswer", "");
                            jsonObject.putOpt("reciteSentenceAnswer", "");
                        }
                    }
                } else {//错误情况
                    // With no evaluation JSON, the previous answer is rebuilt from
                    // info.studentAnswer, which must be JSON text. If parsing fails, control lands
                    // in the catch below and the object is returned with only the fields set so
                    // far.
                    JSONObject jsonOldObj = new JSONObject(info.studentAnswer);
                    // The stored answer may be wrapped in a "data" object. Unwrapping it lets both
                    // shapes be read the same way.
                    if (jsonOldObj.optJSONObject("data") != null) {
                        jsonOldObj = jsonOldObj.optJSONObject("data");
                    }

                    // optString turns a missing answer into an empty string. optJSONObject returns
                    // null for a missing or non-object value, and putOpt then leaves that recite
                    // key out.
                    jsonObject.putOpt("answer", jsonOldObj.optString("answer"));
                    jsonObject.putOpt("reciteWordAnswer", jsonOldObj.optJSONObject("reciteWordAnswer"));
                    jsonObject.putOpt("reciteSentenceAnswer", jsonOldObj.optJSONObject("reciteSentenceAnswer"));
                }
            }
        } catch (JSONException e) {
            // The exception is only printed, and the partly filled object is still returned.
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Reads the "details" array. For en_word_child it sends the overall score, the expected word
     * and a phoneList taken from the first detail's phones. For en_sent_child it sends the overall
     * score and a wordList with one entry per detail. Any other type gets both recite fields as
     * empty strings. A missing or non-object level yields an empty list rather than an error, so
     * the word or sentence object is still sent.
     */
    public void parseLanvatiaAnswer(JSONObject jsonObject, JSONObject resultObj) throws JSONException {
        JSONArray array;
        JSONObject obj;

        array = resultObj.optJSONArray("details");
        //新Chivox
        if (result.voxType == VoxEvalService.VoxType.en_word_child) {//单词
            JSONObject wordObj = new JSONObject();
            wordObj.putOpt("wordScore", result.score);
            wordObj.putOpt("word", info.answer);

            //"details": [
            //        { //单词信息列表
            //            "char": "hello", //常规词拼写，purephone输出为ipa音标，sentence/epd为文本
            //                "langid": "en.sent", //单词发音所用的数据(若en—>需求要用词典)
            //                "score": 49, //根据得分规则计算出的总分值
            //                "phone": [ //单词发音信息列表（monofmt参数为1才会输出）
            //            {
            //                "char": "h", //由word得出的音素分割序列
            //                    "conf": 0.28, //置信值
            //                    "score": 66, //根据得分规则计算出的总分值
            //                    "timeLen": 366, //音素时长
            //                    "timeStart": 0.000 //音素发音起始时间，单位为s（monoseg开关为1才会输出）
            //            },

            //phoneList
            JSONArray nowArray = new JSONArray();
            if (array != null) {
                obj = array.optJSONObject(0);
                if (obj != null) {
                    // array is reassigned from the details list to the first detail's phone list,
                    // so only the first detail is read for a word.
                    array = obj.optJSONArray("phone");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            obj = array.optJSONObject(i);
                            if (obj != null) {
                                JSONObject jsonObjectTmp = new JSONObject();
                                jsonObjectTmp.putOpt("phone", obj.optString("char"));
                                // optInt gives 0 for a missing score and truncates a fractional
                                // one, e.g. 66.7 is sent as 66.
                                jsonObjectTmp.putOpt("phoneScore", obj.optInt("score"));
                                nowArray.put(jsonObjectTmp);
                            }
                        }
                    }
                }
            }
            wordObj.putOpt("phoneList", nowArray);
            jsonObject.putOpt("reciteWordAnswer", wordObj);
        } else if (result.voxType == VoxEvalService.VoxType.en_sent_child) {//句子
            JSONObject sentObj = new JSONObject();
            sentObj.putOpt("sentenceScore", result.score);

            //"details":
            //    [
            //        { //单词信息列表
            //            "char": "hello", //常规词拼写，purephone输出为ipa音标，sentence/epd为文本
            //                "langid": "en.sent", //单词发音所用的数据(若en—>需求要用词典)
            //                "score": 98, //根据得分规则计算出的总分值
            //                "conf": 1.000, //本地置信值
            //                "timeLen": 0.070, //单词发音时长，单位为s
            //                "timeStart": 0.000 //单词发音起始时间，单位为s（monoseg开关为1才会输出）
            //        }, …
            //    ]

            JSONArray nowArray = new JSONArray();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    obj = array.optJSONObject(i);
                    if (obj != null) {
                        JSONObject jsonObjectTmp = new JSONObject();
                        // Each detail's "char" becomes word and its "score" becomes wordScore. A
                        // non-object entry is skipped, so the list can be shorter than details.
                        jsonObjectTmp.putOpt("word", obj.optString("char"));
                        jsonObjectTmp.putOpt("wordScore", obj.optInt("score"));
                        nowArray.put(jsonObjectTmp);
                    }
                }
            }
            sentObj.putOpt("wordList", nowArray);
            jsonObject.putOpt("reciteSentenceAnswer", sentObj);
        } else {
            jsonObject.putOpt("reciteWordAnswer", "");
            jsonObject.putOpt("reciteSentenceAnswer", "");
        }
    }

    /**
     * Reads the "lines" layout, using only the words of the first line. If "lines" or those words
     * are missing, both recite fields are sent as empty strings and the method returns. Otherwise
     * reciteSentenceAnswer is filled from the words for every voxType. When voxType is E, a
     * reciteWordAnswer built from the first word's subwords is added as well.
     */
    public void parseOralAnswer(JSONObject jsonObject, JSONObject resultObj) throws JSONException {
        JSONArray array;
        JSONObject obj;

        array = resultObj.optJSONArray("lines");
        if (array == null) {
            jsonObject.putOpt("reciteWordAnswer", "");
            jsonObject.putOpt("reciteSentenceAnswer", "");
            return ;
        }

        // The first optJSONObject call only guards against a missing or non-object first line
        // before the second call reads its "words".
        array = array.optJSONObject(0) == null ? null : array.optJSONObject(0).optJSONArray("words");
        if (array == null) {
            jsonObject.putOpt("reciteWordAnswer", "");
            jsonObject.putOpt("reciteSentenceAnswer", "");
            return ;
        }

        //旧Chivox
        switch (result.voxType) {
            case E: {//单词
                JSONObject wordObj = new JSONObject();
                wordObj.putOpt("wordScore", result.score);
                wordObj.putOpt("word", info.answer);

                //"lines":[
                //        {
                //         "words":[
                //                {
                //                    "text":"to",
                //                    "score":2.4,
                //                    "subwords:"[
                //                {
                //                    "subtext":"t",
                //                    "score":0.3,
                //                    "reference":"3,70,93"
                //                },

                //phoneList
                JSONArray nowArray = new JSONArray();
                obj = array.optJSONObject(0);
                if (obj != null) {
                    JSONArray subArray = obj.optJSONArray("subwords");
                    if (subArray != null) {
                        for (int i = 0; i < subArray.length(); i++) {
                            obj = subArray.optJSONObject(i);
                            if (obj != null) {
                                JSONObject jsonObjectTmp = new JSONObject();
                                jsonObjectTmp.putOpt("phone", obj.optString("subtext"));
                                // Scores in this layout are doubles, and the cast truncates toward
                                // zero. For example, a subword score of 0.3 becomes 0 and 2.4
                                // becomes 2. A missing score gives NaN, which casts to 0.
                                jsonObjectTmp.putOpt("phoneScore", (int)obj.optDouble("score"));
                                nowArray.put(jsonObjectTmp);
                            }
                        }
                    }
                }
                wordObj.putOpt("phoneList", nowArray);
                jsonObject.putOpt("reciteWordAnswer", wordObj);
                break;
            }
        }

        //"lines":[
        //        {
        //         "words":[
        //                {
        //                    "text":"hello",
        //                    "score":96.9
        //        }, ...

        JSONObject sentObj = new JSONObject();
        // The sentence score is the overall result score, not a value taken from the words.
        sentObj.putOpt("sentenceScore", result.score);

        //wordList
        JSONArray nowArray = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            obj = array.optJSONObject(i);
            if (obj != null) {
                JSONObject jsonObjectTmp = new JSONObject();
                jsonObjectTmp.putOpt("word", obj.optString("text"));
                // A word scored 96.9 is sent as 96, because the cast truncates the double.
                jsonObjectTmp.putOpt("wordScore", (int)obj.optDouble("score"));
                nowArray.put(jsonObjectTmp);
            }
        }
        sentObj.putOpt("wordList", nowArray);
        jsonObject.putOpt("reciteSentenceAnswer", sentObj);
    }

    /**
     * Reads the "details" layout in the same way as parseLanvatiaAnswer and writes the same keys.
     * Preference values 0 and 2 therefore produce identical output for the same input.
     */
    public void parseSingAnswer(JSONObject jsonObject, JSONObject resultObj) throws JSONException {
        JSONArray array;
        JSONObject obj;

        array = resultObj.optJSONArray("details");
        if (result.voxType == VoxEvalService.VoxType.en_word_child) {//单词
            JSONObject wordObj = new JSONObject();
            wordObj.putOpt("wordScore", result.score);
            wordObj.putOpt("word", info.answer);

            //"details": [
            //        { //单词信息列表
            //            "char": "hello", //常规词拼写，purephone输出为ipa音标，sentence/epd为文本
            //                "langid": "en.sent", //单词发音所用的数据(若en—>需求要用词典)
            //                "score": 49, //根据得分规则计算出的总分值
            //                "phone": [ //单词发音信息列表（monofmt参数为1才会输出）
            //            {
            //                "char": "h", //由word得出的音素分割序列
            //                    "conf": 0.28, //置信值
            //                    "score": 66, //根据得分规则计算出的总分值
            //                    "timeLen": 366, //音素时长
            //                    "timeStart": 0.000 //音素发音起始时间，单位为s（monoseg开关为1才会输出）
            //            },

            //phoneList
            JSONArray nowArray = new JSONArray();
            if (array != null) {
                obj = array.optJSONObject(0);
                if (obj != null) {
                    array = obj.optJSONArray("phone");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            obj = array.optJSONObject(i);
                            if (obj != null) {
                                JSONObject jsonObjectTmp = new JSONObject();
                                jsonObjectTmp.putOpt("phone", obj.optString("char"));
                                jsonObjectTmp.putOpt("phoneScore", obj.optInt("score"));
                                nowArray.put(jsonObjectTmp);
                            }
                        }
                    }
                }
            }
            wordObj.putOpt("phoneList", nowArray);
            jsonObject.putOpt("reciteWordAnswer", wordObj);
        } else if (result.voxType == VoxEvalService.VoxType.en_sent_child) {//句子
            JSONObject sentObj = new JSONObject();
            sentObj.putOpt("sentenceScore", result.score);

            //"details":
            //    [
            //        { //单词信息列表
            //            "char": "hello", //常规词拼写，purephone输出为ipa音标，sentence/epd为文本
            //                "langid": "en.sent", //单词发音所用的数据(若en—>需求要用词典)
            //                "score": 98, //根据得分规则计算出的总分值
            //                "conf": 1.000, //本地置信值
            //                "timeLen": 0.070, //单词发音时长，单位为s
            //                "timeStart": 0.000 //单词发音起始时间，单位为s（monoseg开关为1才会输出）
            //        }, …
            //    ]

            JSONArray nowArray = new JSONArray();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    obj = array.optJSONObject(i);
                    if (obj != null) {
                        JSONObject jsonObjectTmp = new JSONObject();
                        jsonObjectTmp.putOpt("word", obj.optString("char"));
                        jsonObjectTmp.putOpt("wordScore", obj.optInt("score"));
                        nowArray.put(jsonObjectTmp);
                    }
                }
            }
            sentObj.putOpt("wordList", nowArray);
            jsonObject.putOpt("reciteSentenceAnswer", sentObj);
        } else {
            jsonObject.putOpt("reciteWordAnswer", "");
            jsonObject.putOpt("reciteSentenceAnswer", "");
        }
    }

    @Override
    public int getAction() {
        // isExam is checked first, so setting both flags returns 1601. With neither flag set, the
        // method returns 1110.
        return (isExam ? 1601 : (isAiClass ? 1325 : 1110));
    }
}
