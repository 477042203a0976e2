/*
 * Builds one question record from a server JSON object and can write a few of its fields back as
 * JSON. The constructors call parse, which reads the common fields and then builds the
 * sub-question and reading-question lists recursively. It then reads questionType, which showType
 * may override, and that type decides how the answer, choice and score strings are split. After
 * that it derives a blank layout when shortQuestion is empty, checks the color note against an MD5
 * of the short question, and reads optional spell scores and video pack data. The static helpers
 * turn JSON arrays into AnswerInfo and ChoiceInfo lists and never return null.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.security.MD5Util;
import com.cyvorio.rc.commons.player.question.IdiomQuestionView;
import com.cyvorio.rc.commons.xutils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionInfo implements Serializable{

	private static final long serialVersionUID = -507032844118675737L;

	//题型排列顺序
	public static final int[] typeOrder = {0, 1, 2, 3, 4, 5, 6, 8, 11, 12, 10, 7, 13, 15, 16, 17, 22, 21, 18, 19, 20, 23, 24,
			25, 26, 27, 28, 30, 29, 33, 31, 34, 41, 32, 37, 38, 39, 40, 43, 45, 46, 47, 48, 49, 54, 50, 51, 52, 53, 56,
			57, 60, 61, 62, 63, 64, 65, 67, 69, 70, 74, 73, 36, 44, 75, 72, 71, 76, 77, 68, 113, 115, 116, 55};

	/**
	 * Static and mutable: parse copies the value in force at parse time into mathReading, so a
	 * change reaches only questions parsed afterwards.
	 */
	public static int mathReadingFlag = 1;

	public boolean enabled;

	/**
	 * 题目ID
	 */
	public String questionId;

	/**
	 * 重做答案
	 */
	public String redoAnswerId;

	/**
	 * 题目内容
	 */
	public String question;

	/**
	 * 正确答案
	 */
	public String rightAnswer;
	/**
	 * Raw answer JSON, read only on the questionType path. When redoTimes > 0, originAnswer feeds
	 * answers and currentAnswer feeds redoAnswers; otherwise currentAnswer feeds answers.
	 */
	public String originAnswer;
	public String currentAnswer;
	/**
	 * Read only when the key exists, and then also split into lastWrongAnswers.
	 */
	public String lastWrongAnswer;
	public String questionAnswer;

	public String sectionName;
	public String sectionId;

	/**
	 * 是否正确
	 */
	public String isRightText;

	/**
	 * 作业进度-用时
	 */
	public long spendTime;
	public String knowId;
	public String difficulty;

	/**
	 * 总答对数
	 */
	public String score;
	public String remark;

	/**
	 * 题型标识
	 */
	public int questionType;

	/**
	 * 主题标识
	 */
	public int subject;
	public String questionTag;

	/**
	 * 可重做次数
	 */
	public int redoTimes;
	public boolean hidden;

	/**
	 * 答对
	 */
	public boolean isRight;

	/**
	 * 是否第一次回答正确
	 */
	public boolean firstRight;

	/**
	 * 本次答对数量
	 */
	public String currentScore;
	public String audioUrl;
	public String questionTitle;
	public String questionText;
	public int bookPageNum;
	public int bookerQuestionType;
	/**
	 * Built only for question type 10, from the whole question object.
	 */
	public ProblemSolvingInfo problemSolvingInfo;
	public String homeworkType;

	/**
	 * 阅读材料标题
	 */
	public String readingTitle;

	/**
	 * 文章标题图片
	 */
	public String readingPicture;

	/**
	 * 阅读材料体裁
	 */
	public int readingTag;

	/**
	 * 阅读材料简述
	 */
	public String readingSummary;

	/**
	 * 阅读材料字数
	 */
	public String readingWordCount;

	/**
	 * 阅读材料难度
	 */
	public String readingDifficulty;
	public int choicePosition;

	/**
	 * 阅读材料ID
	 */
	public String stemInfoId;

	/**
	 * 开始阅读时间
	 */
	public long readingTime;

	/**
	 * 答题完成时间
	 */
	public long answerTime;

	//在父题小题列表中的位置
	public int subIndex;
	public boolean checked;
	public int redoFlag;
	/**
	 * Both lists stay null when their key is absent. Children get parentQuestion only after their
	 * own parse has finished, so parentQuestion is still null inside a child's parse.
	 */
	public List<QuestionInfo> subQuestions;
	public List<QuestionInfo> readQuestions;
	public QuestionInfo parentQuestion;

	/**
	 * 题目的出处
	 */
	public String parentId;
	public int totalCount;

	/**
	 * 是否做过
	 */
	public boolean isAnswered;
	/**
	 * Becomes mathReadingFlag only when the question text contains "math_reading"; otherwise it
	 * keeps its default.
	 */
	public int mathReading;
	public boolean hasNote;

	/**
	 * 选项
	 */
	public List<ChoiceInfo> choices;

	/**
	 * 答案
	 */
	public List<AnswerInfo> answers;

	/**
	 * 重做答案
	 */
	public List<AnswerInfo> redoAnswers;

	/**
	 * 正确答案
	 */
	public List<AnswerInfo> blankAnswers;

	/**
	 * 上一次答错答案
	 */
	public List<AnswerInfo> lastWrongAnswers;

	/**
	 * 题干的答案
	 */
	public List<AnswerInfo> questionAnswers;
	public String shortQuestion;
	public String keyword;
	public String answerText;
	public String redoAnswerText;
	public String rightAnswerText;

	/**
	 * 配图点评
	 */
	public String appraise;

	/**
	 * 变色笔记
	 */
	public String colorNote;
	public String finalAnswer;

	/**
	 * 题目分析
	 */
	public String analysis;

	/**
	 * 得分
	 */
	public int scoreValue;
	public int faceScore;

	/**
	 * 是否适应性题目
	 */
	public boolean isAdapt;
	public List<KeyValuePair> spellScores;
	public boolean hasAssist;
	public int assistType;
	public int homeworkQuestionType;
	public boolean isShowKeyboard;
	public OnlinePoemReadInfo.PoemModule poemModule;

	/**
	 * 作业进度-题号
	 */
	public String questionNo;
	public String chapterKey;
	public String scoreL;
	public String editionId;

	/**
	 * 英文出来是填空还是选词，1代表填空，2代表选词
	 */
	public int vowelType;

	/**
	 * 显示状态
	 */
	public int showType;

	/**
	 * 题目难度
	 */
	public int difficultyLevel;
	public String answerVideo;
	public boolean showNote;

	/**
	 * 讲解的视频地址
	 */
	public String videoExplain;
	public List<AnswerImage> answerImages;

	/**
	 * 题目顺序
	 */
	public int questionIndex;
	/**
	 * Set only for a non-negative constructor index. Sub-questions receive the parent's index plus
	 * their array position, so with parent index 3 the children get 3, 4 and 5.
	 */
	public int index;
	public List<QuestionInfo> groupQuestions;

	/**
	 * 红笔的答案内容
	 */
	public String answerExplain;
	public int correctScore;
	public int firstCorrectScore;

	/**
	 * 试题来源
	 */
	public int sourceType;
	public int isCorrect;
	public String keyboardContent;

	/**
	 * The choices that can no longer be picked; the exercise player sets it.
	 */
	public String extraText;
	public String weight;
	/**
	 * Filled only for question type 32, from the "num_list" array inside shortQuestion.
	 */
	public List<String> numList;
	public IdiomQuestionView.IdiomQuestionInfo idiomQuestionInfo;
	public String questionPackId;
	public String packName;
	public long timeLength;
	public String videoUrl;
	public String videoCover;
	public String brief;
	public int packQuestionCount;//视频小题数目
	public String chapterName;
	public int changeTimes;
	public String courseSectionId;
	public String lessonName;
	public int gapTime;

	/**
	 * 是否使用过提示卡
	 */
	public int isUseTipCard = 0;
	/**
	 * 是否使用过答题卡
	 */
	public int isUseAnswerCard = 0;

	/**
	 * 填空题空的数量
	 */
	public int blankCount = 0;
	/**
	 * Assigned inside the pack condition in parse, and only when the key is present.
	 */
	public int questionPackType = 0;
	public boolean locked = false;
	public boolean pending = false;

	/** 自定义参数 **/
	public HashMap<String, String> extras = new HashMap<>();

	/**
	 * Leaves every field at its default; callers fill it by hand.
	 */
	public QuestionInfo() {}

	/**
	 * Passes -1, so the index field keeps its default and sub-question positions are counted from
	 * -1.
	 */
	public QuestionInfo(JSONObject object) {
		parse(object, -1);
	}

	public QuestionInfo(JSONObject object, int index) {
		parse(object, index);
	}

	/**
	 * A null object leaves every field at its default. The order of steps matters: homeworkType is
	 * read before the children are built, and shortQuestion must be final before the color note is
	 * checked against it.
	 */
	private void parse(JSONObject object, int index) {
		if (object == null) {
			return;
		}
		sourceType = object.optInt("sourceType");
		isCorrect = object.optInt("isCorrect");
		questionId = JsonUtils.optString(object, "questionID", "questionId");
		question = JsonUtils.optString(object, "question", "Question");
		rightAnswer = JsonUtils.optString(object, "rightAnswer", "RightAnswer");
		redoAnswerId = object.optString("redoAnswerID");
		sectionName = object.optString("sectionName");
		sectionId = object.optString("sectionId");
		// Falls back to the opponent's result when "isRight" is missing or empty.
		isRightText = TextUtils.isEmpty(object.optString("isRight")) ? object.optString("isOpponentRight")
				: object.optString("isRight");
		// A zero or missing spendTime switches to "opponentSpendTime", which may also be 0.
		spendTime = object.optLong(object.optLong("spendTime") == 0L ? "opponentSpendTime" : "spendTime");
		questionNo = object.optString("questionNo");
		isUseAnswerCard = object.optInt("isUseAnswerCard");
		isUseTipCard = object.optInt("isUseTipCard");
		knowId = object.optString("knowID");
		difficulty = object.optString("difficulty");
		audioUrl = object.optString("audioUrl");
		questionTitle = object.optString("questionTitle");
		questionText = object.optString("questionText");
		bookPageNum = object.optInt("bookPageNum");
		bookerQuestionType = object.optInt("bookerQuestionType");
		score = object.optString("score");
		currentScore = object.optString("currentScore");
		isAnswered = object.optInt("isAnswered") == 1;
		if (question != null && question.contains("math_reading")) {
			mathReading = mathReadingFlag;
		}
		// Only "Y" in either case counts as right. This reads "isRight" directly, so unlike
		// isRightText it ignores the opponent fallback.
		isRight = "Y".equalsIgnoreCase(object.optString("isRight"));
		firstRight = object.optInt("firstRight") == 1;
		isAdapt = object.optInt("isAdapt") == 1;
		// hasAssist is true only for assistType 1; any other value, such as 2, gives false while
		// assistType keeps the number.
		hasAssist = object.optInt("assistType") == 1;
		assistType = object.optInt("assistType");
		homeworkType = object.optString("homeworkType");
		homeworkQuestionType = object.optInt("homeworkQuestionType");
		isShowKeyboard = object.optBoolean("isShowKeyboard");
		// Each child parses its own JSON first and then has its homeworkType overwritten with the
		// parent's.
		if (object.has("subQuestions")) {
			subQuestions = parseSubQuestions(object.optJSONArray("subQuestions"), index);
		}
		if (object.has("readQuestions")) {
			readQuestions = parseSubQuestions(object.optJSONArray("readQuestions"), index);
		}
		stemInfoId = object.optString("stemInfoId");
		readingTitle = object.optString("readingTitle");
		readingPicture = object.optString("readingPicture");
		readingTag = object.optInt("readingTag");
		readingSummary = object.optString("readingSummary");
		readingWordCount = object.optString("readingWordCount");
		readingDifficulty = object.optString("readingDifficulty");
		parentId = object.optString("parentId");
		answerExplain = object.optString("answerExplain");
		shortQuestion = object.optString("shortQuestion");
		lessonName = object.optString("lessonName");
		gapTime = object.optInt("gapTime");
		scoreL = object.optString("scoreL");
		editionId = object.optString("editionId");
		// Reads the same "difficulty" key as an int. A numeric string such as "3" gives 3 here and
		// "3" in difficulty.
		difficultyLevel = object.optInt("difficulty");
		videoExplain = object.optString("videoExplain");
		// The questionType branch below reads the same key again and replaces this list with a new
		// one.
		if (object.has("answerImages")) {
			JSONArray array = object.optJSONArray("answerImages");
			if (array != null) {
				answerImages = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					answerImages.add(new AnswerImage(array.optJSONObject(i)));
				}
			}
		}
		// An "isVowel" of 1 maps to 1 (fill in), 0 maps to 2 (choose a word), and any other value
		// leaves vowelType at 0.
		if (object.has("isVowel")) {
			if (object.optInt("isVowel") == 1) {
				vowelType = 1;
			} else if (object.optInt("isVowel") == 0) {
				vowelType = 2;
			}
		}
		// Only one path runs. A "bookerQuestionType" key wins and reads "options"; otherwise a
		// "questionType" key runs the full type handling; otherwise "options" is read. On the two
		// "options" paths questionType stays 0.
		if (object.has("bookerQuestionType")) {
			choices = getChoices(object.optString("options"));
		} else if (object.has("questionType")) {
			questionType = object.optInt("questionType");
			subject = object.optInt("subject");
			questionTag = object.optString("questionTag");
			currentAnswer = object.optString("currentAnswer");
			originAnswer = object.optString("originAnswer");
			questionAnswer = object.optString("questionAnswer");
			redoTimes = object.optInt("redoTimes");
			showType = object.optInt("showType");
			if (object.has("answerImages")) {
				JSONArray array = object.optJSONArray("answerImages");
				if (array != null) {
					answerImages = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						answerImages.add(new AnswerImage(array.optJSONObject(i)));
					}
				}
			}
			// 部分显示状态决定实际题型
			switch (showType) {
				case 20:
					// The override runs before the type switch, so for example showType 32 becomes
					// type 12 and takes the blank-answer case.
					questionType = 0;
					break;
				case 21:
					questionType = 1;
					break;
				case 28:
					questionType = 0;
					break;
				case 32:
					questionType = 12;
					break;
				default:
					break;
			}
			switch (questionType) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 7:
				case 8:
				case 11:
				case 12:
				case 15:
				case 16:
				case 23:
				case 24:
				case 25:
				case 26:
				case 28:
				case 34:
				case 43:
				case 55:
				case 60:
				case 61:
				case 63:
				case 64:
				case 69:
				case 71:
				case 72:
				case 73:
				case 74:
					// This group has no break, so after splitting blanks, answers and choices it
					// also runs the next group's finalAnswer, analysis and score reads.
					blankAnswers = getAnswers(rightAnswer);
					questionAnswers = getAnswers(questionAnswer);
					// The redoTimes rule is the same in every case that splits answers: the
					// original attempt becomes answers and the current one becomes redoAnswers.
					if (redoTimes > 0) {
						answers = getAnswers(originAnswer);
						redoAnswers = getAnswers(currentAnswer);
					} else {
						answers = getAnswers(currentAnswer);
						redoAnswers = null;
					}
					choices = getChoices(object.optString("questionItem"));
					// Only these two types count the blanks marked in the question text.
					if (questionType == 15 || questionType == 69) {
						countExplainBlanks(question);
					}
					// 继续读取作答与得分信息
				case 4:
				case 6:
				case 18:
				case 19:
				case 20:
				case 22:
				case 33:
				case 37:
				case 38:
				case 39:
				case 40:
				case 49:
				case 50:
				case 54:
				case 115:
				case 116:
					// Keeps the unsplit currentAnswer string. scoreValue reads "score" as an int
					// while the score field holds the same key as text.
					finalAnswer = object.optString("currentAnswer");
					analysis = object.optString("analysis");
					scoreValue = object.optInt("score");
					faceScore = object.optInt("faceScore");
					break;
				case 5:
				case 27:
				case 75:
					// These types keep their answers as plain text and do not split them into
					// AnswerInfo lists.
					rightAnswerText = rightAnswer;
					if (redoTimes > 0) {
						answerText = object.optString("originAnswer");
						redoAnswerText = object.optString("currentAnswer");
					} else {
						answerText = object.optString("currentAnswer");
						redoAnswerText = null;
					}
					break;
				case 29:
				case 70:
					// Equation types take their answers from the parts after "=" instead of from
					// separate blank entries.
					blankAnswers = getEquationAnswers(rightAnswer);
					if (redoTimes > 0) {
						answers = getEquationAnswers(originAnswer);
						redoAnswers = getEquationAnswers(currentAnswer);
					} else {
						answers = getEquationAnswers(currentAnswer);
						redoAnswers = null;
					}
					correctScore = object.optInt("correctScore", 0);
					firstCorrectScore = object.optInt("firstCorrectScore", 0);
					break;
				case 10:
					problemSolvingInfo = new ProblemSolvingInfo(object);
					break;
				case 31:
					blankAnswers = getAnswers(rightAnswer);
					if (redoTimes > 0) {
						answers = getAnswers(originAnswer);
						redoAnswers = getAnswers(currentAnswer);
					} else {
						answers = getAnswers(currentAnswer);
						redoAnswers = null;
					}
					if (object.has("keyboardContent")
							&& !TextUtils.isEmpty(object.optString("keyboardContent"))) {
						// Stored as the array's JSON text when the value is an array, otherwise as
						// the raw string.
						JSONArray keyboardArray = object.optJSONArray("keyboardContent");
						keyboardContent = keyboardArray != null ? keyboardArray.toString()
								: object.optString("keyboardContent");
					}
					weight = object.optString("weight", "");
					break;
				case 32:
					blankAnswers = getAnswers(rightAnswer);
					if (redoTimes > 0) {
						answers = getAnswers(originAnswer);
						redoAnswers = getAnswers(currentAnswer);
					} else {
						answers = getAnswers(currentAnswer);
						redoAnswers = null;
					}
					try {
						numList = new ArrayList<>();
						// shortQuestion must be a JSON object. If it is not, for example when it
						// is empty, the exception is caught and numList stays an empty list.
						JSONArray array = new JSONObject(shortQuestion).optJSONArray("num_list");
						for (int i = 0; array != null && i < array.length(); i++) {
							numList.add(array.get(i).toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 57:
					blankAnswers = getAnswers(rightAnswer);
					if (redoTimes > 0) {
						answers = getAnswers(originAnswer);
						redoAnswers = getAnswers(currentAnswer);
					} else {
						answers = getAnswers(currentAnswer);
						redoAnswers = null;
					}
					choices = getChoices(object.optString("questionItem"));
					break;
				default:
					break;
			}
		} else {
			choices = getChoices(object.optString("options"));
		}
		// The literal text "null" is treated like empty. Equation types keep their empty stem, and
		// every other type gets a blank layout built from blankAnswers.
		if (TextUtils.isEmpty(shortQuestion) || "null".equalsIgnoreCase(shortQuestion)) {
			if (questionType != 29 && questionType != 70) {
				shortQuestion = buildBlankContent();
			}
		}
		readingTime = object.optLong("readingTime");
		answerTime = object.optLong("answerTime");
		appraise = object.optString("appraise");
		if (index >= 0) {
			this.index = index;
		}
		// Subject 2 keeps the note as stored; every other subject keeps only a note whose hash
		// prefix matches the current short question.
		if (subject == 2) {
			colorNote = object.optString("colorNote");
		} else {
			colorNote = parseColorNote(object.optString("colorNote"), shortQuestion);
		}
		totalCount = object.optInt("totalCount");
		questionIndex = object.optInt("questionIndex");
		if (object.has("spellScore") && !TextUtils.isEmpty(object.optString("spellScore"))) {
			try {
				// The value is array text whose elements each hold a "char" and a "score". An
				// empty array leaves spellScores null.
				JSONArray array = new JSONArray(object.optString("spellScore"));
				if (array.length() > 0) {
					spellScores = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						spellScores.add(new KeyValuePair(jsonObject.optString("char"), jsonObject.optString("score")));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (object.has("lastWrongAnswer")) {
			lastWrongAnswer = object.optString("lastWrongAnswer");
			lastWrongAnswers = getAnswers(lastWrongAnswer);
		}
		// The assignment inside the condition stores the pack type. Only type 1 reads pack data,
		// and a malformed "packBody" leaves the video fields at their defaults while the names are
		// already set.
		if (object.has("questionPackType") && (questionPackType = object.optInt("questionPackType", 0)) == 1) {
			chapterName = object.optString("chapterName");
			questionPackId = object.optString("questionPackId");
			packName = object.optString("packName");
			packQuestionCount = object.optInt("packQuestionCount");
			String packBody = object.optString("packBody");
			try {
				JSONObject packObject = new JSONObject(packBody);
				timeLength = packObject.optLong("TimeLength");
				videoUrl = packObject.optString("VideoUrl");
				videoCover = packObject.optString("VideoCover");
				brief = packObject.optString("Brief");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Type 66 has no case in the switch above. Its question text is read as JSON to fill the
		// same video fields as a pack, with chapterName copied from lessonName.
		if (questionType == 66) {
			try {
				JSONObject questionObject = new JSONObject(object.optString("question"));
				packName = questionObject.optString("title");
				chapterName = lessonName;
				if (object.has("subQuestions")) {
					JSONArray array = object.optJSONArray("subQuestions");
					if (array != null) {
						packQuestionCount = array.length();
					}
				}
				timeLength = questionObject.optLong("TimeLength");
				videoUrl = questionObject.optString("VideoUrl");
				videoCover = questionObject.optString("VideoCover");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// An earlier value is kept when the key is absent.
		if (object.has("courseSectionId")) {
			courseSectionId = object.optString("courseSectionId");
		}
	}

	/**
	 * Non-object entries are skipped, but subIndex and index still use the array position. For
	 * [obj, 5, obj] the two children get subIndex 0 and 2.
	 */
	private List<QuestionInfo> parseSubQuestions(JSONArray array, int index) {
		List<QuestionInfo> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			if (object != null) {
				QuestionInfo info = new QuestionInfo(object, index + i);
				info.parentQuestion = this;
				info.homeworkType = homeworkType;
				info.subIndex = i;
				list.add(info);
			}
		}
		return list;
	}

	// 笔记前32位是题干的MD5，匹配时返回其后的内容
	private String parseColorNote(String colorNote, String shortQuestion) {
		// The hash is taken over shortQuestion with CR and LF removed. Any other case, including a
		// note of 32 or fewer non-blank characters, returns "".
		if (!TextUtils.isEmpty(colorNote) && colorNote.trim().length() > 32 && !TextUtils.isEmpty(shortQuestion)
				&& colorNote.startsWith(MD5Util.md5(removeLineBreaks(shortQuestion)))) {
			return colorNote.substring(32);
		}
		return "";
	}

	// 按正确答案数量生成填空占位
	private String buildBlankContent() {
		// blankAnswers is set only on the questionType path, so on the "options" paths this
		// returns "".
		List<AnswerInfo> blankAnswers = this.blankAnswers;
		if (blankAnswers != null && blankAnswers.size() != 0) {
			StringBuilder builder = new StringBuilder();
			int size = this.blankAnswers.size();
			// One token per right answer, with ids starting at 1: three right answers give blank
			// tokens with ids 1, 2 and 3.
			for (int i = 1; i <= size; i++) {
				builder.append("#{\"type\":\"blank\",\"id\":" + i + ",\"class\":\"fillin\",\"size\": 26}#");
			}
			return builder.toString();
		}
		return "";
	}

	public static List<AnswerInfo> getAnswers(String json) {
		// Empty input returns a new empty list. Malformed JSON is logged and returns whatever
		// entries were read before the failure.
		if (TextUtils.isEmpty(json)) {
			return new ArrayList<>();
		}
		ArrayList<AnswerInfo> list = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				AnswerInfo info = new AnswerInfo();
				info.blankId = array.optJSONObject(i).optInt("blank_id");
				info.choice = array.optJSONObject(i).optString("choice", "");
				info.combine = array.getJSONObject(i).optString("combine", "");
				String content = array.getJSONObject(i).optString("content", "");
				// Content is trimmed, and a missing or empty value becomes "".
				if (!TextUtils.isEmpty(content)) {
					info.content = content.trim();
				} else {
					info.content = "";
				}
				// The answer as AnswerInfo declares it: the blank as its sequence, the content as
				// its value, the choice as its image and the combination as its note.
				info.sequence = info.blankId;
				info.answerValue = info.content;
				info.answerImage = info.choice;
				info.answerNote = info.combine;
				list.add(info);
			}
		} catch (JSONException e) {
			LogUtil.error("getAnswers", "json=" + json);
			e.printStackTrace();
		}
		return list;
	}

	public static List<ChoiceInfo> getChoices(String json) {
		// Every exception is caught, so a failure part way returns the choices read so far.
		// Non-object entries are skipped.
		if (TextUtils.isEmpty(json)) {
			return new ArrayList<>();
		}
		ArrayList<ChoiceInfo> list = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				ChoiceInfo info = new ChoiceInfo();
				JSONObject object = array.optJSONObject(i);
				if (object != null) {
					info.code = JsonUtils.optString(object, "code", "id", "itemCode");
					info.content = JsonUtils.optString(object, "item", "content", "questionItem");
					info.type = JsonUtils.optValue(object, "type");
					// Only entries that carry a "packageId" also get the package id and their own
					// "isRight" text.
					if (array.optJSONObject(i).has("packageId")) {
						info.packageId = array.optJSONObject(i).optString("packageId");
						info.isRight = array.optJSONObject(i).optString("isRight");
					}
					list.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Writes only a subset, using the key spellings parse reads, and returns null if a put fails.
	 * Since questionType is not written, parsing this output takes the "options" path and yields
	 * an empty choice list.
	 */
	public JSONObject toJSONObject() {
		try {
			JSONObject object = new JSONObject();
			object.put("questionID", questionId);
			object.put("question", question);
			object.put("rightAnswer", rightAnswer);
			object.put("redoAnswerID", redoAnswerId);
			object.put("isRight", isRightText);
			object.put("spendTime", spendTime);
			object.put("isAdapt", isAdapt ? 1 : 0);
			if (problemSolvingInfo != null) {
				object.put("problemSolvingInfo", problemSolvingInfo.toJSONObject());
			}
			object.put("homeworkType", homeworkType);
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String removeLineBreaks(String text) {
		// Removes every CR and LF, so "a\r\nb" becomes "ab". Null or empty input comes back
		// unchanged.
		return !TextUtils.isEmpty(text) ? Pattern.compile("\r|\n").matcher(text).replaceAll("") : text;
	}

	// 取第一项内容按"="拆分，第一个"="之后的每段为一个答案
	public static List<AnswerInfo> getEquationAnswers(String json) {
		// Only the first array element is read, and blankId stays at its default. "3+4=7" gives
		// one answer "7". The -1 limit keeps trailing empties, so "x=" gives one empty answer.
		List<AnswerInfo> list = new ArrayList<>();
		if (!TextUtils.isEmpty(json)) {
			try {
				String content = new JSONArray(json).getJSONObject(0).optString("content");
				if (!TextUtils.isEmpty(content)) {
					String[] parts = content.split("=", -1);
					for (int i = 1; i < parts.length; i++) {
						AnswerInfo info = new AnswerInfo();
						String part = parts[i];
						if (!TextUtils.isEmpty(part)) {
							info.content = part.trim();
						} else {
							info.content = "";
						}
						info.answerValue = info.content;
						list.add(info);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	// 统计各 explain 段落中 blank 编号的个数
	private void countExplainBlanks(String text) {
		// Each section runs from an "explain" to the next "]", and the count includes repeats.
		// "explain:[blank1,blank2]…explain:[blank1]" gives 3. Text with no "explain" makes
		// substring throw, and the catch leaves blankCount as it was.
		try {
			List<String> list = new ArrayList<>();
			int start = text.indexOf("explain");
			int end = text.indexOf("]", start);
			String section = text.substring(start, end);
			while (start > 0) {
				Matcher matcher = Pattern.compile("blank[0-9]+").matcher(section);
				while (matcher.find()) {
					String blank = matcher.group(0);
					if (!TextUtils.isEmpty(blank)) {
						// Drops the "blank" prefix and keeps only the number, for example "12"
						// from "blank12".
						list.add(blank.substring(5));
					}
				}
				start = text.indexOf("explain", end);
				end = text.indexOf("]", start);
				if (start > 0 && end > start) {
					section = text.substring(start, end);
				} else {
					break;
				}
			}
			blankCount = list.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
