/*
 * Turns a paged response of photo-correction records into objects: page fields and a list of
 * records. Each record holds its task's detail pages, and each detail holds the marked points read
 * from its "result" array. Parsing runs downward through the constructors, and each detail gets
 * its parent record's taskId. A point counts as wrong unless its answer is 1, and each detail
 * counts its wrong points in wrongCount.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.bean;

import cn.cyvorio.scanthing.bean.Point;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拍照批改列表bean
 */
public class OnlineOcrCorrectRecordInfo extends BaseObject implements Serializable {


    public int totalPages;
    public int currentPageNo;
    public int nextPageNo;
    public int hasMore;
    public ArrayList<CorrectRecordInfo> records;

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
        // records is replaced on every parse, while the page fields keep their earlier values when
        // "data" is missing.
        records = new ArrayList<>();
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            totalPages = data.optInt("totalPages");
            currentPageNo = data.optInt("currentPageNo");
            nextPageNo = data.optInt("nextPageNo");
            hasMore = data.optInt("hasMore");
            JSONArray list = data.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = list.optJSONObject(i);
                    // Entries in "list" that are not objects are skipped.
                    if (obj != null) {
                        records.add(new CorrectRecordInfo(obj));
                    }
                }
            }
        }
    }


    /**
     * One correction task: its counts, time labels, thumbnail and the detail pages under
     * "taskDetail". selected starts false on every parse.
     */
    public static class CorrectRecordInfo extends BaseObject implements Serializable {

        public String taskId;
        public int status;
        public int totalCount;
        public int completeCount;
        public long time;
        public String date;
        public String week;
        public String miniPicUrl;
        public boolean selected;
        public ArrayList<CorrectRecordDetailInfo> details;

        /**
         * Leaves every field at its default, including a null details list.
         */
        public CorrectRecordInfo() {
        }

        public CorrectRecordInfo(JSONObject obj) {
            details = new ArrayList<>();
            taskId = obj.optString("taskId");
            status = obj.optInt("status");
            // The counts come from the shortened keys "totalCnt" and "completeCnt".
            totalCount = obj.optInt("totalCnt");
            completeCount = obj.optInt("completeCnt");
            time = obj.optLong("time");
            date = obj.optString("date");
            week = obj.optString("week");
            miniPicUrl = obj.optString("picUrlMini");
            selected = false;
            JSONArray taskArray = obj.optJSONArray("taskDetail");
            if (taskArray != null) {
                for (int i = 0; i < taskArray.length(); i++) {
                    JSONObject dobj = taskArray.optJSONObject(i);
                    if (dobj != null) {
                        CorrectRecordDetailInfo detailInfo = new CorrectRecordDetailInfo(dobj);
                        detailInfo.taskId = taskId;
                        details.add(detailInfo);
                    }
                }
            }
        }
    }

    /**
     * One picture of a task, with its question counts and its marked points.
     */
    public static class CorrectRecordDetailInfo extends BaseObject implements Serializable {

        public String taskId;
        public String imageId;
        public int status;
        public int totalQuestionCount;
        public int correctQuestionCount;
        public int errorQuestionCount;
        public String miniPicUrl;
        public String picUrl;
        /**
         * Counted while parsing, not read from the response; errorQuestionCount is the value the
         * response gives.
         */
        public int wrongCount=0;


        public List<Point> points;


        public CorrectRecordDetailInfo() {

        }

        public CorrectRecordDetailInfo(JSONObject obj) {
            points = new ArrayList<>();
            imageId = obj.optString("imgId");
            status = obj.optInt("status");
            totalQuestionCount = obj.optInt("totalQuestionCount");
            correctQuestionCount=obj.optInt("correctQuestionCount");
            errorQuestionCount=obj.optInt("errorQuestionCount");
            miniPicUrl = obj.optString("picUlrMini");
            picUrl = obj.optString("picUrl");

            JSONArray pointsArray=obj.optJSONArray("result");
            if (pointsArray != null) {
                for (int i = 0; i < pointsArray.length(); i++) {
                    JSONObject pointObj = pointsArray.optJSONObject(i);
                    Point point = new Point();
                    // pos holds x, y, width and height in that order; optDouble gives NaN for a
                    // missing index, and it stays NaN after the cast.
                    JSONArray posArray = pointObj.optJSONArray("pos");
                    point.x = (float) posArray.optDouble(0);
                    point.y = (float) posArray.optDouble(1);
                    point.width = (float) posArray.optDouble(2);
                    point.height = (float) posArray.optDouble(3);
                    // Any answer other than 1, including a missing one read as 0, marks the point
                    // wrong; for answers 1, 0 and 2, wrongCount ends at 2.
                    point.wrong = pointObj.optInt("answer")!=1;//1为正确
                    point.inWrongQuestion = pointObj.optInt("inWrongQuestion");
                    if(point.wrong)
                        wrongCount++;
                    // Optional keys are copied only when present, so an absent key leaves the
                    // Point's own value in place.
                    if (pointObj.has("reason")) {
                        point.reason = pointObj.optString("reason");
                    }
                    if(pointObj.has("knowName")){
                        point.knowName=pointObj.optString("knowName");
                    }
                    if (pointObj.has("reasonex")) {
                        point.reasonEx = pointObj.optString("reasonex");
                    }
                    if (pointObj.has("feedback")) {
                        point.feedback = pointObj.optInt("feedback");
                    }
                    if (pointObj.has("feedbackEnglish")) {
                        point.feedbackEnglish = pointObj.optInt("feedbackEnglish");
                    }
                    if (pointObj.has("subject")) {
                        point.subject = pointObj.optInt("subject");
                    }
                    // content supplies the point's "data" text and its "rightAnswer".
                    JSONObject contentObj = pointObj.optJSONObject("content");
                    point.content = contentObj.optString("data");
                    point.rightAnswer = contentObj.optString("rightAnswer");

                    points.add(point);
                }
            }
        }
    }
}
