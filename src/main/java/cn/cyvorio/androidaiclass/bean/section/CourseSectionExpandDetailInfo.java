/*
 * Builds the expanded detail of one course from the response's data object. For each section key
 * present, it creates the matching bean and passes it the nested JSON. Sections whose key is
 * absent are left as they were, null on a fresh instance, so callers must null-check each one.
 * Sections are parsed in a fixed order inside one try block, so an exception in one section skips
 * all the sections after it.
 */
package cn.cyvorio.androidaiclass.bean.section;

import cn.cyvorio.androidaiclass.bean.section.live.CourseLiveInfo;

import com.solsabex.live.bean.AIBaseObject;

import org.json.JSONObject;

/**
 * desc: 课程展开之后的详情
 */

public class CourseSectionExpandDetailInfo extends AIBaseObject {

    public PreviewInfo preview;//预习部分
    public CourseLiveInfo live;//直播部分
    public HomeworkInfo homework;//作业部分
    public AiExerciseInfo aiExercise;//学情诊断
    public ReportInfo report;//报告
    public MyAwardInfo award;//我的奖杯
    public FinishAwardInfo finishAward;//满勤奖杯
    public RecommendInfo recommendInfo;//推荐
    public ResearchInfo researchInfo;//调研按钮

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }
        try {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                return;
            }
            if (data.has("preview")) {
                // getJSONObject throws if the value is present but not an object; the catch then
                // abandons every later section, not just this one.
                JSONObject previewObj = data.getJSONObject("preview");
                preview = new PreviewInfo();
                preview.parse(previewObj);
            }
            if (data.has("live")) {
                JSONObject previewObj = data.getJSONObject("live");
                live = new CourseLiveInfo();
                live.parse(previewObj);
            }
            if (data.has("homework")) {
                JSONObject reviewObj = data.getJSONObject("homework");
                homework = new HomeworkInfo();
                homework.parse(reviewObj);
            }
            if (data.has("aiExercise")) {
                JSONObject reviewObj = data.getJSONObject("aiExercise");
                aiExercise = new AiExerciseInfo();
                aiExercise.parse(reviewObj);
            }
            if (data.has("report")) {
                JSONObject reportObj = data.getJSONObject("report");
                report = new ReportInfo();
                report.parse(reportObj);
            }
            if (data.has("award")) {
                JSONObject awardObj = data.getJSONObject("award");
                award = new MyAwardInfo();
                award.parse(awardObj);
            }
            if (data.has("finishAward")) {
                JSONObject awardObj = data.getJSONObject("finishAward");
                finishAward = new FinishAwardInfo();
                finishAward.parse(awardObj);
            }

            if (data.has("recommend")) {
                // recommend and research use optJSONObject instead, so a non-object value passes
                // null on instead of throwing and stopping the remaining parsing.
                JSONObject recommendObj = data.optJSONObject("recommend");
                recommendInfo = new RecommendInfo();
                recommendInfo.parse(recommendObj);
            }
            if (data.has("research")) {
                JSONObject reviewObj = data.optJSONObject("research");
                // ResearchInfo takes its JSON through the constructor rather than through a parse
                // call.
                researchInfo = new ResearchInfo(reviewObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
