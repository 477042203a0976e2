/*
 * Parses a check-task response: after the base parse it reads the "data" object into task counters
 * and builds one TaskDetail per entry of its "taskDetail" array. Each TaskDetail turns its own
 * "result" array into two lists of the same length, results and points, that share the same Point
 * objects. Callers read the public fields only after parse has run. If "data" is missing, every
 * field keeps its default and taskDetails stays null.
 */
package cn.cyvorio.scanthing.newalbum.beans;

import cn.cyvorio.scanthing.bean.Point;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检查结果
 */
public class CheckResult extends BaseObject {
    public int taskId;
    public int status;
    public int totalCount;
    public int completeCount;
    public List<TaskDetail> taskDetails;

    @Override
    public void parse(JSONObject jsonObject) {
        // The base parse runs before the early return, so it happens even when "data" is absent.
        super.parse(jsonObject);
        JSONObject dataJO = jsonObject.optJSONObject("data");
        if (dataJO == null) {
            return;
        }

        taskId = dataJO.optInt("taskId");
        status = dataJO.optInt("status");
        totalCount = dataJO.optInt("totalCnt");
        completeCount = dataJO.optInt("completeCnt");

        JSONArray taskDetailsJO = dataJO.optJSONArray("taskDetail");
        // The list is created whenever "data" exists, so a missing or non-array "taskDetail" gives
        // an empty list rather than null.
        taskDetails = new ArrayList<>();
        for (int i = 0; taskDetailsJO != null && i < taskDetailsJO.length(); i++) {
            taskDetails.add(new TaskDetail(taskDetailsJO.optJSONObject(i)));
        }
    }

    public static class TaskDetail {
        /**
         * Only the no-argument constructor keeps this default; the JSON constructor always
         * overwrites status.
         */
        public int status = 4;
        public int imgId;
        public List<ImgResult> results;
        public int wrongCount = 0;

        public List<Point> points;

        public TaskDetail() {
        }

        public TaskDetail(JSONObject jsonObject) {
            status = jsonObject.optInt("status");
            // A status of -1 is stored as 3, so callers see the same value for both.
            if (status == -1) {
                status = 3;
            }
            imgId = jsonObject.optInt("imgId");
            JSONArray resultJA = jsonObject.optJSONArray("result");

            results = new ArrayList<>();
            points = new ArrayList<>();
            for (int i = 0; resultJA != null && i < resultJA.length(); i++) {
                JSONObject resultJO = resultJA.optJSONObject(i);
                ImgResult imgResult = new ImgResult();
                Point point = new Point();

                // The four "pos" entries are read by position as x, y, width and height; optDouble
                // yields NaN for a missing index.
                JSONArray pointArr = resultJO.optJSONArray("pos");
                point.x = (float)pointArr.optDouble(0);
                point.y = (float)pointArr.optDouble(1);
                point.width = (float)pointArr.optDouble(2);
                point.height = (float)pointArr.optDouble(3);

                imgResult.answer = resultJO.optInt("answer");

                // Any answer other than 1 counts as wrong, including a missing key (optInt gives
                // 0). For example answers [1, 0, 2] give wrongCount 2.
                point.wrong = imgResult.answer == 1 ? false : true;
                point.inWrongQuestion = resultJO.optInt("inWrongQuestion");

                if (point.wrong) {
                    wrongCount++;
                }
                // These fields are copied only when the key is present, so Point keeps its own
                // defaults otherwise.
                if (resultJO.has("reason")) {
                    point.reason = resultJO.optString("reason");
                }
                if (resultJO.has("knowName")) {
                    point.knowName = resultJO.optString("knowName");
                }
                if (resultJO.has("feedbackEnglish")) {
                    point.feedbackEnglish = resultJO.optInt("feedbackEnglish");
                }
                if (resultJO.has("subject")) {
                    point.subject = resultJO.optInt("subject");
                }
                JSONObject contentJO = resultJO.optJSONObject("content");
                if (contentJO != null) {
                    point.content = contentJO.optString("data");
                    point.rightAnswer = contentJO.optString("rightAnswer");//标准答案
                }

                // The same Point instance goes into both lists, so index i in results and index i
                // in points refer to one box.
                imgResult.point = point;
                points.add(point);
                results.add(imgResult);
            }
        }
    }

    public static class ImgResult {
        public int answer;
        public Point point;
    }
}
