/*
 * Holds a graded-photo task result built from JSON in one of two ways. The JSON constructor reads
 * an already-decoded object, while parse first decrypts the "data" string with EncryptUtils and
 * then reads much the same layout. Both read task-level fields and an optional report, then take
 * only the first entry of "taskDetail" for image-level counts. When that entry's status is 1 or
 * -100, each entry of its "result" array becomes a Point appended to points, and wrong answers are
 * counted in wrongCount. Only the constructor reads homeworkInfo and "totoalQuestionCount"; only
 * parse reads "questionId".
 */
package cn.cyvorio.scanthing.newalbum.beans;

import cn.cyvorio.scanthing.bean.Point;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.xutils.EncryptUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批改任务结果数据
 */
public class PhotoCheckResult extends BaseObject implements Serializable{

    public int taskId;
    public int level;
    public Report report;

    public int commitCount;
    public int homeworkType;
    public String content;

    public int imgId;
    public int totalCount;
    public int correctCount;
    public int errorCount;
    public int rightRate;
    public String imgUrl;
    /**
     * Set only when status is 1 or -100, to the length of the "result" array.
     */
    public int resultCount;
    public int totalQuestionCount;

    /**
     * One Point per result entry, in array order. It is never cleared, so each parse adds to
     * whatever is already there.
     */
    public List<Point> points = new ArrayList<>();

    /**
     * Stays 0 when no detail was read; a read value of 0 also stops before any points are built.
     */
    public int status = 0;
    /**
     * Counts the points whose wrong flag is set; like points, it only grows.
     */
    public int wrongCount = 0;

    /**
     * A null argument leaves every field at its default, with points empty and report null.
     */
    public PhotoCheckResult(JSONObject dataJO) {
        if (dataJO == null) {
            return;
        }
        taskId = dataJO.optInt("taskId");
        level = dataJO.optInt("level");
        // The report is built only when the key exists; Report itself treats a non-object value as
        // null and keeps its defaults.
        if (dataJO.has("report")) {
            this.report = new Report(dataJO.optJSONObject("report"));
        }

        JSONObject homeworkInfoJO = dataJO.optJSONObject("homeworkInfo");
        if (homeworkInfoJO != null) {
            commitCount = homeworkInfoJO.optInt("commitCnt");
            homeworkType = homeworkInfoJO.optInt("homeworkType");
            content = homeworkInfoJO.optString("content");
        }
        // Only the first detail is used; any later entries in "taskDetail" are ignored.
        JSONArray data = dataJO.optJSONArray("taskDetail");
        if (data == null || data.length() == 0) {
            return;
        }
        JSONObject JO = data.optJSONObject(0);

        imgId = JO.optInt("imgId");
        totalCount = JO.optInt("totalCount");
        correctCount = JO.optInt("correctCount");
        errorCount = JO.optInt("errorCount");
        rightRate = JO.optInt("rightRate");
        imgUrl = JO.optString("imgUrl");
        // Read from the key exactly as spelled here. parse does not read it, so totalQuestionCount
        // stays 0 on that path.
        totalQuestionCount = JO.optInt("totoalQuestionCount");
        status = JO.optInt("status");
        if (status == 0) {
            return;
        }

        // Statuses other than 0, 1 and -100 fall to default, which leaves points empty and
        // resultCount at 0.
        switch (status) {
            case 1:
            case -100:
                JSONArray posresult = JO.optJSONArray("result");
                // resultCount is the raw array length. For example, three entries give resultCount
                // 3 and three new points.
                resultCount = posresult.length();
                for (int i = 0; i < posresult.length(); i++) {
                    JSONObject nowobj = posresult.optJSONObject(i);
                    Point pointItem = new Point();

                    JSONArray pointArr = nowobj.optJSONArray("pos");
                    pointItem.x = (float) pointArr.optDouble(0);
                    pointItem.y = (float) pointArr.optDouble(1);
                    pointItem.width = (float) pointArr.optDouble(2);
                    pointItem.height = (float) pointArr.optDouble(3);

                    int answer = nowobj.optInt("answer");
                    // Any answer other than 1, including a missing one, marks the point wrong and
                    // raises wrongCount by one.
                    pointItem.wrong = answer != 1;
                    if (pointItem.wrong) {
                        wrongCount = wrongCount + 1;
                    }
                    // Optional keys are copied only when present, so the Point keeps its own
                    // defaults otherwise.
                    if (nowobj.has("reason")) {
                        pointItem.reason = nowobj.optString("reason");
                    }
                    if (nowobj.has("knowName")) {
                        pointItem.knowName = nowobj.optString("knowName");
                    }
                    if (nowobj.has("reasonex")) {
                        pointItem.reasonEx = nowobj.optString("reasonex");
                    }
                    if (nowobj.has("feedback")) {
                        pointItem.feedback = nowobj.optInt("feedback");
                    }
                    if (nowobj.has("feedbackEnglish")) {
                        pointItem.feedbackEnglish = nowobj.optInt("feedbackEnglish");
                    }
                    if (nowobj.has("subject")) {
                        pointItem.subject = nowobj.optInt("subject");
                    }
                    JSONObject contentJO = nowobj.optJSONObject("content");
                    // Text, standard answer and the wrong-question flag all come from the nested
                    // "content" object; CheckResult instead reads inWrongQuestion from the result
                    // entry itself.
                    pointItem.content = contentJO.optString("data");
                    pointItem.rightAnswer = contentJO.optString("rightAnswer");//标准答案
                    //添加入错题本
                    pointItem.inWrongQuestion = contentJO.optInt("inWrongQuestion");
                    points.add(pointItem);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Used on the parse path, where fields are filled after construction.
     */
    public PhotoCheckResult() {
    }


    @Override
    public void parse(JSONObject jsonObject) {
        // The base parse sees the outer response before "data" is decrypted.
        super.parse(jsonObject);
        if (jsonObject.has("data")) {
            String data = EncryptUtils.decrypt(jsonObject
                    .optString("data"));
            try {
                // If the decrypted text is not valid JSON, jsonObject still refers to the outer
                // response, and the reads below use that.
                jsonObject = new JSONObject(data);
                // Logs the decrypted JSON under the class name.
                LogUtil.debug("PhotoCheckResult", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject == null) {
                    return;
                }
                taskId = jsonObject.optInt("taskId");
                level = jsonObject.optInt("level");
                if (jsonObject.has("report")) {
                    this.report = new Report(jsonObject.optJSONObject("report"));
                }

                // As in the constructor, only the first detail feeds the image-level fields and
                // points.
                JSONArray data1 = jsonObject.optJSONArray("taskDetail");
                if (data1 == null || data1.length() == 0) {
                    return;
                }
                JSONObject JO = data1.optJSONObject(0);

                imgId = JO.optInt("imgId");
                totalCount = JO.optInt("totalCount");
                correctCount = JO.optInt("correctCount");
                errorCount = JO.optInt("errorCount");
                rightRate = JO.optInt("rightRate");
                imgUrl = JO.optString("imgUrl");
                status = JO.optInt("status");
                if (status == 0) {
                    return;
                }

                switch (status) {
                    case 1:
                    case -100:
                        JSONArray posresult = JO.optJSONArray("result");
                        resultCount = posresult.length();
                        for (int i = 0; i < posresult.length(); i++) {
                            JSONObject nowobj = posresult.optJSONObject(i);
                            Point pointItem = new Point();
                            JSONArray pointArr = nowobj.optJSONArray("pos");
                            pointItem.x = (float) pointArr.optDouble(0);
                            pointItem.y = (float) pointArr.optDouble(1);
                            pointItem.width = (float) pointArr.optDouble(2);
                            pointItem.height = (float) pointArr.optDouble(3);
                            int answer = nowobj.optInt("answer");
                            pointItem.wrong = answer != 1;
                            if (pointItem.wrong) {
                                wrongCount = wrongCount + 1;
                            }
                            if (nowobj.has("reason")) {
                                pointItem.reason = nowobj.optString("reason");
                            }
                            if (nowobj.has("knowName")) {
                                pointItem.knowName = nowobj.optString("knowName");
                            }
                            if (nowobj.has("reasonex")) {
                                pointItem.reasonEx = nowobj.optString("reasonex");
                            }
                            if (nowobj.has("feedback")) {
                                pointItem.feedback = nowobj.optInt("feedback");
                            }
                            // questionId is read only on this path; points built by the
                            // constructor keep Point's default.
                            if (nowobj.has("questionId")) {
                                pointItem.questionId = nowobj.optString("questionId");
                            }
                            if (nowobj.has("feedbackEnglish")) {
                                pointItem.feedbackEnglish = nowobj.optInt("feedbackEnglish");
                            }
                            if (nowobj.has("subject")) {
                                pointItem.subject = nowobj.optInt("subject");
                            }
                            JSONObject contentJO = nowobj.optJSONObject("content");
                            pointItem.content = contentJO.optString("data");
                            pointItem.rightAnswer = contentJO.optString("rightAnswer");//标准答案
                            //添加入错题本
                            pointItem.inWrongQuestion = contentJO.optInt("inWrongQuestion");
                            points.add(pointItem);
                        }
                        break;
                    default:
                        break;
                }
        }
    }

    /**
     * 诊断报告
     */
    public static class Report {
        public String city;
        public DiagnoseResult diagnoseResult;

        public int currentRate;
        public int last30DayRate;
        public int cityRate;
        public QuestionNum questionNum = new QuestionNum(null);
        public WrongKnow wrongKnow;

        /**
         * A null argument keeps every default. questionNum starts as a zero-filled QuestionNum, so
         * it is never null, while wrongKnow and diagnoseResult stay null unless their keys exist.
         */
        public Report(JSONObject json) {
            if (json == null) {
                return;
            }
            city = json.optString("city");
            // The three rates sit in a nested "rightRate" object; without it they stay 0.
            JSONObject rightRateObj = json.optJSONObject("rightRate");
            if (rightRateObj != null) {
                currentRate = rightRateObj.optInt("current");
                last30DayRate = rightRateObj.optInt("last30Day");
                cityRate = rightRateObj.optInt("city");
            }

            if (json.has("questionNum")) {
                questionNum = new QuestionNum(json.optJSONObject("questionNum"));
            }
            if (json.has("wrongKnow")) {
                wrongKnow = new WrongKnow(json.optJSONArray("wrongKnow"));
            }
            if (json.has("diagnoseResult")) {
                diagnoseResult = new DiagnoseResult(json.optJSONObject("diagnoseResult"));
            }
        }
    }

    /**
     * 知识点诊断
     */
    public static class DiagnoseResult {
        public int score;
        public String suggest;
        public int level;
        public String rank;
        public String rankStr;

        /**
         * A null argument leaves score and level at 0 and the strings null.
         */
        public DiagnoseResult(JSONObject json) {
            if (json != null) {
                score = json.optInt("score");
                level = json.optInt("level");
                rank = json.optString("rank");
                rankStr = json.optString("rankStr");
                suggest = json.optString("suggest");
            }
        }
    }

    /**
     * 点题量
     */
    public static class QuestionNum {
        public int current;
        public int city;

        /**
         * Built with null for the report's default, which gives current and city of 0.
         */
        public QuestionNum(JSONObject json) {
            if (json != null) {
                current = json.optInt("current");
                city = json.optInt("city");
            }
        }
    }

    public static class WrongKnow {
        public static class WrongKnowPoint {
            public String knowName;
            public int questionNum;
        }

        /**
         * Starts empty and is replaced by a fresh list for a non-null array, so it is never null.
         */
        public List<WrongKnowPoint> wrongKnowPoints = new ArrayList<>();

        public WrongKnow(JSONArray json) {
            if (json != null) {
                wrongKnowPoints = new ArrayList<>();
                for (int i = 0; i < json.length(); i++) {
                    try {
                        // getJSONObject throws for a non-object entry. The catch skips just that
                        // entry and the loop continues, so [obj, 5, obj] yields two points.
                        JSONObject item = json.getJSONObject(i);
                        WrongKnowPoint wrongKnowPoint = new WrongKnowPoint();
                        wrongKnowPoint.knowName = item.optString("knowName");
                        wrongKnowPoint.questionNum = item.optInt("questionNum");
                        wrongKnowPoints.add(wrongKnowPoint);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
