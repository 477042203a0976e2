/*
 * Holds the live schedule of one lesson: its own name, start time, status, button and finish tag.
 * It also holds up to seven live units, each a CourseLiveUnitInfo: guidance before and after
 * class, lecture, AI class, guidance before and after the exam, and the exam. parse reads the
 * plain fields first, then builds a unit only for each key that is present. Absent units stay null
 * on a new instance.
 */
package cn.cyvorio.androidaiclass.bean.section.live;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class CourseLiveInfo extends BaseObject {
    public String name;
    public long startTime;
    public int status;//0:不显示底部固定按钮，1：显示按钮，可以点进课节详情，2：显示按钮，课节详情中有正价尾拍，不可点进课节详情
    public int buttonStyle;//0:不显示按钮，1：浅色背景按钮；2：深色背景按钮
    public String buttonText;//按钮上得文字提示
    public int finishTag;//0:未做完标；1：完成标；2：请假标

    public CourseLiveUnitInfo beforeClassAdviserLive;//课前在线指导
    public CourseLiveUnitInfo lectureLive;//讲题
    public CourseLiveUnitInfo afterClassAdviserLive;//课后在线指导
    public CourseLiveUnitInfo aiClass;//AI上课
    public CourseLiveUnitInfo beforeExamLive;//考前在线指导
    public CourseLiveUnitInfo exam;//考试
    public CourseLiveUnitInfo afterExamLive;//考后在线指导


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if(jsonObject == null){
            return;
        }
        try{
            name = jsonObject.optString("name");
            // startTime is read as a long and is 0 when absent.
            startTime = jsonObject.optLong("startTime");
            status = jsonObject.optInt("status");
            buttonStyle = jsonObject.optInt("buttonStyle");
            buttonText = jsonObject.optString("buttonText");
            finishTag = jsonObject.optInt("finishTag");

            // has is checked first because getJSONObject throws on a missing key. It also throws
            // when a key holds something other than an object; the catch below takes that. The
            // units after it are then not parsed, while the fields already read keep their values.
            if(jsonObject.has("beforeClassAdviserLive")){
                beforeClassAdviserLive = new CourseLiveUnitInfo();
                beforeClassAdviserLive.parse(jsonObject.getJSONObject("beforeClassAdviserLive"));
            }
            if(jsonObject.has("lectureLive")){
                lectureLive = new CourseLiveUnitInfo();
                lectureLive.parse(jsonObject.getJSONObject("lectureLive"));
            }
            if (jsonObject.has("afterClassAdviserLive")){
                afterClassAdviserLive = new CourseLiveUnitInfo();
                afterClassAdviserLive.parse(jsonObject.getJSONObject("afterClassAdviserLive"));
            }
            if(jsonObject.has("aiClass")){
                aiClass = new CourseLiveUnitInfo();
                aiClass.parse(jsonObject.getJSONObject("aiClass"));
            }
            if (jsonObject.has("beforeExamLive")){
                beforeExamLive = new CourseLiveUnitInfo();
                beforeExamLive.parse(jsonObject.getJSONObject("beforeExamLive"));
            }
            if(jsonObject.has("exam")){
                exam = new CourseLiveUnitInfo();
                exam.parse(jsonObject.getJSONObject("exam"));
            }
            if(jsonObject.has("afterExamLive")){
                afterExamLive = new CourseLiveUnitInfo();
                afterExamLive.parse(jsonObject.getJSONObject("afterExamLive"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
