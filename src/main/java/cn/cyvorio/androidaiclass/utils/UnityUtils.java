/*
 * Serializes course, lesson, quick-course, homework and exercise beans into JSON strings, and
 * builds JSON snapshots of parent-control and eye-protection state from preferences and manager
 * singletons. Every course builder writes the same nine base keys, then adds its own extra keys.
 * classNumber comes from bigClassId on CourseNodeBean and QuickCourseInfo, but from classNumber on
 * LessonListInfo. Each call builds a new JSONObject and keeps no state. A JSONException is only
 * printed, so the keys put before it are still returned. fillUnityMessage copies the login info
 * and the two state strings onto a UnityMessage.
 */
package cn.cyvorio.androidaiclass.utils;

import cn.cyvorio.androidaiclass.attendCourse.bean.ClassLiveInfo;
import cn.cyvorio.androidaiclass.attendCourse.bean.CourseNodeBean;
import cn.cyvorio.androidaiclass.attendCourse.bean.LessonListInfo;
import cn.cyvorio.androidaiclass.attendCourse.bean.PreviewInfo;
import cn.cyvorio.androidaiclass.attendCourse.bean.QuickCourseInfo;
import cn.cyvorio.androidaiclass.protectEye.ProtectEyesManager;

import com.solsabex.framework.utils.AppPreferences;
import com.xiaoheketang.u3d.UnityMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityUtils {

    /**
     * Writes only the nine base keys. A field holding null is left out, because JSONObject.put
     * removes the mapping for a null value. A null bean throws NullPointerException, which is not
     * caught since only JSONException is.
     */
    public static String courseNodeToJson(CourseNodeBean courseNodeBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("classId", courseNodeBean.classId);
            jsonObject.put("courseType", courseNodeBean.courseType);
            jsonObject.put("courseId", courseNodeBean.courseId);
            jsonObject.put("subject", courseNodeBean.subject);
            jsonObject.put("classNumber", courseNodeBean.bigClassId);
            jsonObject.put("aiCourseId", courseNodeBean.aiCourseId);
            jsonObject.put("miniClassLessonNumber", courseNodeBean.miniClassLessonNumber);
            jsonObject.put("inClass", courseNodeBean.inClass);
            jsonObject.put("isLowPrice", courseNodeBean.isLowPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Writes the base keys, reCourseType, and reCourseInfo under one key picked by type: 3 writes
     * aiClassInfo and any other value writes live. For example, reCourseType 2 yields a live key
     * and no aiClassInfo.
     */
    public static String courseNodeToJsonWithType(CourseNodeBean courseNodeBean, int reCourseType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("classId", courseNodeBean.classId);
            jsonObject.put("courseType", courseNodeBean.courseType);
            jsonObject.put("courseId", courseNodeBean.courseId);
            jsonObject.put("subject", courseNodeBean.subject);
            jsonObject.put("classNumber", courseNodeBean.bigClassId);
            jsonObject.put("aiCourseId", courseNodeBean.aiCourseId);
            jsonObject.put("miniClassLessonNumber", courseNodeBean.miniClassLessonNumber);
            jsonObject.put("inClass", courseNodeBean.inClass);
            jsonObject.put("isLowPrice", courseNodeBean.isLowPrice);
            jsonObject.put("reCourseType", reCourseType);
            if(reCourseType == 3){
                jsonObject.put("aiClassInfo", courseNodeBean.reCourseInfo);
            }else{
                jsonObject.put("live", courseNodeBean.reCourseInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Same as courseNodeToJson plus reCourseType, with no reCourseInfo payload.
     */
    public static String courseNodeToJsonWithReType(CourseNodeBean courseNodeBean, int reCourseType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("classId", courseNodeBean.classId);
            jsonObject.put("courseType", courseNodeBean.courseType);
            jsonObject.put("courseId", courseNodeBean.courseId);
            jsonObject.put("subject", courseNodeBean.subject);
            jsonObject.put("classNumber", courseNodeBean.bigClassId);
            jsonObject.put("aiCourseId", courseNodeBean.aiCourseId);
            jsonObject.put("miniClassLessonNumber", courseNodeBean.miniClassLessonNumber);
            jsonObject.put("inClass", courseNodeBean.inClass);
            jsonObject.put("isLowPrice", courseNodeBean.isLowPrice);
            jsonObject.put("reCourseType", reCourseType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Writes the base keys plus the homework id and status stored directly on the course node.
     */
    public static String courseNodeHomeworkToJson(CourseNodeBean courseNodeBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("classId", courseNodeBean.classId);
            jsonObject.put("courseType", courseNodeBean.courseType);
            jsonObject.put("courseId", courseNodeBean.courseId);
            jsonObject.put("subject", courseNodeBean.subject);
            jsonObject.put("classNumber", courseNodeBean.bigClassId);
            jsonObject.put("aiCourseId", courseNodeBean.aiCourseId);
            jsonObject.put("miniClassLessonNumber", courseNodeBean.miniClassLessonNumber);
            jsonObject.put("inClass", courseNodeBean.inClass);
            jsonObject.put("isLowPrice", courseNodeBean.isLowPrice);
            jsonObject.put("homeworkId", courseNodeBean.homeworkId);
            jsonObject.put("homeworkStatus", courseNodeBean.homeworkStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Writes the base keys plus six progress fields from aiExercise. aiExercise must be non-null,
     * because a NullPointerException is not caught here.
     */
    public static String courseNodeExerciseToJson(CourseNodeBean courseNodeBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("classId", courseNodeBean.classId);
            jsonObject.put("courseType", courseNodeBean.courseType);
            jsonObject.put("courseId", courseNodeBean.courseId);
            jsonObject.put("subject", courseNodeBean.subject);
            jsonObject.put("classNumber", courseNodeBean.bigClassId);
            jsonObject.put("aiCourseId", courseNodeBean.aiCourseId);
            jsonObject.put("miniClassLessonNumber", courseNodeBean.miniClassLessonNumber);
            jsonObject.put("inClass", courseNodeBean.inClass);
            jsonObject.put("isLowPrice", courseNodeBean.isLowPrice);
            jsonObject.put("aiExerciseId", courseNodeBean.aiExercise.aiExerciseId);
            jsonObject.put("inProgress", courseNodeBean.aiExercise.inProgress);
            jsonObject.put("currentNodeName", courseNodeBean.aiExercise.currentNodeName);
            jsonObject.put("lastProgressTime", courseNodeBean.aiExercise.lastProgressTime);
            jsonObject.put("nodeCount", courseNodeBean.aiExercise.nodeCount);
            jsonObject.put("currentNodeIndex", courseNodeBean.aiExercise.currentNodeIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    /**
     * Lesson version of courseNodeHomeworkToJson, except that homework sits in a nested homework
     * object, which must be non-null.
     */
    public static String lessonHomeworkToJson(LessonListInfo lessonListInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("classId", lessonListInfo.classId);
            jsonObject.put("courseType", lessonListInfo.courseType);
            jsonObject.put("courseId", lessonListInfo.courseId);
            jsonObject.put("subject", lessonListInfo.subject);
            jsonObject.put("classNumber", lessonListInfo.classNumber);
            jsonObject.put("aiCourseId", lessonListInfo.aiCourseId);
            jsonObject.put("miniClassLessonNumber", lessonListInfo.miniClassLessonNumber);
            jsonObject.put("inClass", lessonListInfo.inClass);
            jsonObject.put("isLowPrice", lessonListInfo.isLowPrice);
            jsonObject.put("homeworkId", lessonListInfo.homework.homeworkId);
            jsonObject.put("homeworkStatus", lessonListInfo.homework.homeworkStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Writes the same nine base keys as courseNodeToJson, read from a QuickCourseInfo.
     */
    public static String quickCourseToJson(QuickCourseInfo quickCourseInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("classId", quickCourseInfo.classId);
            jsonObject.put("courseType", quickCourseInfo.courseType);
            jsonObject.put("courseId", quickCourseInfo.courseId);
            jsonObject.put("subject", quickCourseInfo.subject);
            jsonObject.put("classNumber", quickCourseInfo.bigClassId);
            jsonObject.put("aiCourseId", quickCourseInfo.aiCourseId);
            jsonObject.put("miniClassLessonNumber", quickCourseInfo.miniClassLessonNumber);
            jsonObject.put("inClass", quickCourseInfo.inClass);
            jsonObject.put("isLowPrice", quickCourseInfo.isLowPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Writes the nine base keys from a LessonListInfo, taking classNumber from its own classNumber
     * field.
     */
    public static String lessonToJson(LessonListInfo lessonListInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("classId", lessonListInfo.classId);
            jsonObject.put("courseType", lessonListInfo.courseType);
            jsonObject.put("courseId", lessonListInfo.courseId);
            jsonObject.put("subject", lessonListInfo.subject);
            jsonObject.put("classNumber", lessonListInfo.classNumber);
            jsonObject.put("aiCourseId", lessonListInfo.aiCourseId);
            jsonObject.put("miniClassLessonNumber", lessonListInfo.miniClassLessonNumber);
            jsonObject.put("inClass", lessonListInfo.inClass);
            jsonObject.put("isLowPrice", lessonListInfo.isLowPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Writes the base keys, reCourseType and a live object built from classLiveInfo or preview.
     * Either argument may be null and is then skipped.
     */
    public static String lessonToJsonWithLive(LessonListInfo lessonListInfo, int reCourseType, ClassLiveInfo classLiveInfo, PreviewInfo preview) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("classId", lessonListInfo.classId);
            jsonObject.put("courseType", lessonListInfo.courseType);
            jsonObject.put("courseId", lessonListInfo.courseId);
            jsonObject.put("subject", lessonListInfo.subject);
            jsonObject.put("classNumber", lessonListInfo.classNumber);
            jsonObject.put("aiCourseId", lessonListInfo.aiCourseId);
            jsonObject.put("miniClassLessonNumber", lessonListInfo.miniClassLessonNumber);
            jsonObject.put("inClass", lessonListInfo.inClass);
            jsonObject.put("isLowPrice", lessonListInfo.isLowPrice);
            jsonObject.put("reCourseType", reCourseType);
            if (classLiveInfo != null) {
                // The live entry carries name, playbackUrl and status. The preview entry below
                // uses url in place of playbackUrl.
                JSONObject jsonLive = new JSONObject();
                jsonLive.put("name", classLiveInfo.name);
                jsonLive.put("playbackUrl", classLiveInfo.playbackUrl);
                jsonLive.put("status", classLiveInfo.status);
                jsonObject.put("live", jsonLive);
            }
            // preview is written after classLiveInfo under the same live key, so when both are
            // given only the preview object remains.
            if (preview != null) {
                JSONObject jsonPreview = new JSONObject();
                jsonPreview.put("name", preview.name);
                jsonPreview.put("url", preview.url);
                jsonPreview.put("status", preview.status);
                jsonObject.put("live", jsonPreview);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Writes the base keys, reCourseType and an aiClassInfo object holding the AI class name and
     * completeness. lessonListInfo.live and its aiClass must both be non-null.
     */
    public static String lessonToJsonWithAiClass(LessonListInfo lessonListInfo, int reCourseType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("classId", lessonListInfo.classId);
            jsonObject.put("courseType", lessonListInfo.courseType);
            jsonObject.put("courseId", lessonListInfo.courseId);
            jsonObject.put("subject", lessonListInfo.subject);
            jsonObject.put("classNumber", lessonListInfo.classNumber);
            jsonObject.put("aiCourseId", lessonListInfo.aiCourseId);
            jsonObject.put("miniClassLessonNumber", lessonListInfo.miniClassLessonNumber);
            jsonObject.put("inClass", lessonListInfo.inClass);
            jsonObject.put("isLowPrice", lessonListInfo.isLowPrice);
            jsonObject.put("reCourseType", reCourseType);
            JSONObject jsonObj = new JSONObject();
            // Unlike courseNodeToJsonWithType, this builds aiClassInfo field by field from
            // live.aiClass instead of storing an existing value.
            jsonObj.put("name", lessonListInfo.live.aiClass.name);
            jsonObj.put("completeness", lessonListInfo.live.aiClass.completeness);
            jsonObject.put("aiClassInfo", jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Same output as lessonToJson with reCourseType added.
     */
    public static String lessonToJsonWithType(LessonListInfo lessonListInfo, int reCourseType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("classId", lessonListInfo.classId);
            jsonObject.put("courseType", lessonListInfo.courseType);
            jsonObject.put("courseId", lessonListInfo.courseId);
            jsonObject.put("subject", lessonListInfo.subject);
            jsonObject.put("classNumber", lessonListInfo.classNumber);
            jsonObject.put("aiCourseId", lessonListInfo.aiCourseId);
            jsonObject.put("miniClassLessonNumber", lessonListInfo.miniClassLessonNumber);
            jsonObject.put("inClass", lessonListInfo.inClass);
            jsonObject.put("isLowPrice", lessonListInfo.isLowPrice);
            jsonObject.put("reCourseType", reCourseType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Lesson version of courseNodeExerciseToJson. lessonListInfo.aiExercise must be non-null.
     */
    public static String lessonExerciseToJson(LessonListInfo lessonListInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("classId", lessonListInfo.classId);
            jsonObject.put("courseType", lessonListInfo.courseType);
            jsonObject.put("courseId", lessonListInfo.courseId);
            jsonObject.put("subject", lessonListInfo.subject);
            jsonObject.put("classNumber", lessonListInfo.classNumber);
            jsonObject.put("aiCourseId", lessonListInfo.aiCourseId);
            jsonObject.put("miniClassLessonNumber", lessonListInfo.miniClassLessonNumber);
            jsonObject.put("inClass", lessonListInfo.inClass);
            jsonObject.put("isLowPrice", lessonListInfo.isLowPrice);
            jsonObject.put("aiExerciseId", lessonListInfo.aiExercise.aiExerciseId);
            jsonObject.put("inProgress", lessonListInfo.aiExercise.inProgress);
            jsonObject.put("currentNodeName", lessonListInfo.aiExercise.currentNodeName);
            jsonObject.put("lastProgressTime", lessonListInfo.aiExercise.lastProgressTime);
            jsonObject.put("nodeCount", lessonListInfo.aiExercise.nodeCount);
            jsonObject.put("currentNodeIndex", lessonListInfo.aiExercise.currentNodeIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 家长控制信息
     */
    public static String parentControlInfoJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The teenager-mode key is global, not per user like the keys below. It is stored as a
            // boolean but sent as 1 or 0.
            boolean teenagerMode = AppPreferences.getBoolean("key_teenager_mode_status", false);
            int type = teenagerMode ? 1 : 0;
            jsonObject.put("teenagerModeSwitch", type);
            // The switch and limit keys are per user and built from the signed-in user's mobile, as
            // the parent-control screen stores them, so a user must be signed in.
            jsonObject.put("isOpenMinitor", AppPreferences.getBoolean(String.format("sp_parent_control_on_%s", Utils.getCurrentUser().mobile), false));
            // This key joins the prefix and the mobile with no separator, unlike the two
            // String.format keys.
            jsonObject.put("isFirstOpenMinitor", AppPreferences.getBoolean("key_password_set" + Utils.getCurrentUser().mobile, false));
            // Always sent as 0, and no stored value feeds it.
            jsonObject.put("lastShowMinitorTime", 0);
            jsonObject.put("lastShowMinitorOpenTime", ParentControlManager.getInstance().getParentControlService().getStartAtTime());
            // The limit is treated as minutes and defaults to 120 when nothing is stored for this
            // mobile.
            int maxTime = AppPreferences.getInt(String.format("sp_parent_control_time_limit_%s", Utils.getCurrentUser().mobile),120);
            // The cast covers the whole sum, then integer division turns milliseconds into whole
            // minutes before the subtraction. For example, a limit of 120 with 1,830,000 ms used
            // gives 120 - 30 = 90, with the half minute dropped.
            int leftMinutes = maxTime- (int)(ParentControlManager.getInstance().getParentControlService().getSpendTime() + ParentControlManager.getInstance().getUsedDuration()) / (1000 * 60);
            // Use past the limit would give a negative remainder, so it is clamped to 0.
            jsonObject.put("lastMinitorTime", leftMinutes < 0 ? 0 : leftMinutes);
            // selectMinitor sends the configured limit, not the time left.
            jsonObject.put("selectMinitor", maxTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 护眼模式信息
     */
    public static String protectEyeInfoJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both eye-protection flags use global keys and default to false when never stored.
            jsonObject.put("eyeshield", AppPreferences.getBoolean("key_protect_eye_mode_status", false));
            jsonObject.put("eyeshieldFirst", AppPreferences.getBoolean("key_protect_eye_mode_first", false));
            // Elapsed minutes are converted to seconds as a long, so 5 minutes gives 300.
            jsonObject.put("eyeshieldTime", ProtectEyesManager.getInstance().getElapsedMinutes()*60l);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Fills the passed message in place and returns the same object for chaining. Both state
     * strings are rebuilt from current values on every call.
     */
    public static UnityMessage fillUnityMessage(UnityMessage unityMessage){
        unityMessage.mLoginInfo = Utils.getCurrentUser().loginInfo;
        unityMessage.mParenControlInfo = UnityUtils.parentControlInfoJson();
        unityMessage.mProtectEyeInfo = UnityUtils.protectEyeInfoJson();
        return unityMessage;
    }

}
