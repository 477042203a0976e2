/*
 * Parses an encrypted OCR-check response. The "data" string is decrypted with EncryptUtils, parsed
 * as JSON, and read into task counters and a three-level tree: TaskDetail, then Result (one OCR
 * line with its box), then Correct (a corrected text with its index and box). Without a "data"
 * key, nothing beyond the base parse is filled in. Details are built only when the first task
 * detail has status 1; otherwise status holds that first status and no details are added.
 */
package cn.cyvorio.scanthing.newalbum.beans;

import cn.cyvorio.scanthing.bean.Point;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.xutils.EncryptUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CnPhotoCheckResult extends BaseObject {
    public int taskId;
    public int status;
    public int totalCount;
    public int completeCount;
    public List<TaskDetail> taskDetails;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataJO = jsonObject;
        if (jsonObject.has("data")) {
            // If the decrypted text is not valid JSON, dataJO becomes null and the method returns
            // with counters at their defaults.
            String data = EncryptUtils.decrypt(jsonObject.optString("data"));
            try {
                dataJO = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
                dataJO = null;
            }
            if (dataJO == null) {
                return;
            }
            taskId = dataJO.optInt("taskId");
            totalCount = dataJO.optInt("totalCnt");
            completeCount = dataJO.optInt("completeCnt");

            // Reset before the details are read, so status stays 0 when "taskDetail" is missing,
            // not an array, or has no object at index 0.
            status = 0;
            if (dataJO.has("taskDetail")) {
                // Created before the array checks, so taskDetails is an empty list whenever the
                // key exists, and null only when the key is absent.
                taskDetails = new ArrayList<>();
                JSONArray taskDetailJA = dataJO.optJSONArray("taskDetail");
                if (taskDetailJA == null) {
                    return;
                }
                JSONObject firstTaskDetailJO = taskDetailJA.optJSONObject(0);
                if (firstTaskDetailJO == null) {
                    return;
                }
                // Only the first detail decides whether any details are built. For example, a
                // first status of 2 returns with an empty list even if later entries have status
                // 1; each built detail still stores its own status.
                status = firstTaskDetailJO.optInt("status");
                if (status != 1) {
                    return;
                }
                for (int i = 0; i < taskDetailJA.length(); i++) {
                    JSONObject taskDetailJO = taskDetailJA.optJSONObject(i);
                    TaskDetail taskDetail = new TaskDetail();
                    taskDetail.imgId = taskDetailJO.optInt("imgId");
                    taskDetail.status = taskDetailJO.optInt("status");

                    // results stays null when "ocrResult" is absent, and is an empty list when the
                    // key holds something other than an array.
                    if (taskDetailJO.has("ocrResult")) {
                        taskDetail.results = new ArrayList<>();
                        JSONArray resultJA = taskDetailJO.optJSONArray("ocrResult");
                        // The detail is still added, with an empty results list.
                        if (resultJA == null) {
                            taskDetails.add(taskDetail);
                            continue;
                        }
                        for (int j = 0; j < resultJA.length(); j++) {
                            JSONObject resultJO = resultJA.optJSONObject(j);
                            Result result = new Result();
                            result.line = resultJO.optString("line");
                            JSONArray pointArr = resultJO.optJSONArray("pos");
                            // A box is built only from exactly four numbers. A "pos" such as [1,
                            // 2, 3] leaves point null, so readers must check for null.
                            if (pointArr != null && pointArr.length() == 4) {
                                result.point = new Point();
                                result.point.x = (float)pointArr.optDouble(0);
                                result.point.y = (float)pointArr.optDouble(1);
                                result.point.width = (float)pointArr.optDouble(2);
                                result.point.height = (float)pointArr.optDouble(3);
                            }
                            // corrects is null when "correct" is absent. It is an empty list when
                            // the key holds a non-array, and the result is still added through the
                            // continue path.
                            if (resultJO.has("correct")) {
                                result.corrects = new ArrayList<>();
                                JSONArray correctJA = resultJO.optJSONArray("correct");
                                if (correctJA == null) {
                                    taskDetail.results.add(result);
                                    continue;
                                }
                                for (int k = 0; k < correctJA.length(); k++) {
                                    JSONObject correctJO = correctJA.optJSONObject(k);
                                    Correct correct = new Correct();
                                    correct.rightText = correctJO.optString("right");
                                    JSONArray indexJA = correctJO.optJSONArray("index");
                                    // Only the first entry of "index" is kept. A missing or empty
                                    // array leaves index at 0, which looks the same as a real 0.
                                    if (indexJA != null && indexJA.length() > 0) {
                                        correct.index = indexJA.optInt(0);
                                    }
                                    JSONArray correctPointArr = correctJO.optJSONArray("pos");
                                    if (correctPointArr != null && correctPointArr.length() == 4) {
                                        correct.point = new Point();
                                        correct.point.x = (float)correctPointArr.optDouble(0);
                                        correct.point.y = (float)correctPointArr.optDouble(1);
                                        correct.point.width = (float)correctPointArr.optDouble(2);
                                        correct.point.height = (float)correctPointArr.optDouble(3);
                                    }
                                    result.corrects.add(correct);
                                }
                            }
                            taskDetail.results.add(result);
                        }
                    }
                    taskDetails.add(taskDetail);
                }
            }
        }
    }

    /**
     * One image's OCR outcome; results is null when the image had no "ocrResult" key.
     */
    public static class TaskDetail {
        public int imgId;
        public int status;
        public List<Result> results;
    }

    /**
     * One recognised text line. Its point and corrects may each be null, as set by the parse rules
     * above.
     */
    public static class Result {
        public List<Correct> corrects;
        public Point point;
        public String line;
    }

    /**
     * One correction inside a line: the right text, the first value of its "index" array, and an
     * optional box.
     */
    public static class Correct {
        public String rightText;
        public int index;
        public Point point;
    }
}
