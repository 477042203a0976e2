package cn.cyvorio.scanthing.bean;

import com.cyvorio.rc.commons.bean.QuestionInfo;

/**
 * Ocr题目
 */
public class OcrQuestionInfo extends QuestionInfo {
}
