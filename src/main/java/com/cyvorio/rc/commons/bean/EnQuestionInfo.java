/*
 * Extends the shared question model with English-course fields read from JSON, and for some
 * question types parses the question text and answer further. The JSON constructor first lets
 * QuestionInfo fill its part, then reads section, pack, role and partner fields. For types 50 to
 * 53 it parses question into a PhonicsInfo and rightAnswer into answerList, and for type 53 it
 * also builds choiceList from questionItem through countBlanks. Type 65 only pulls an audio URL
 * out of question. The nested types hold the parsed phonics pieces and user details.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.rc.commons.xutils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnQuestionInfo extends QuestionInfo {
    public String fourthSectionId;
    public String fourthSectionName;
    public String thirdSectionId;
    public String thirdSectionName;
    public String questionTypeName;
    public String subGroupName;
    public String questionPackId2;
    public String questionPackName;
    public String role;
    public boolean isMine;
    public String partnerAudioUrl;
    public String assignedRoles;
    public int paperQuestionNo;
    public int examIndex;
    public boolean hasParent;
    public PhonicsInfo phonicsInfo;
    public List<PhonicsAnswerInfo> answerList;
    public List<PhonicsChoiceInfo> choiceList;
    public UserInfo selfUser;
    public UserInfo partnerUser;
    public String englishAudio;
    public boolean isAssigned;
    public int sortOrder;
    public String questionStem;

    /**
     * Sets the same list defaults as the JSON form, so answerList and choiceList are non-null
     * after either constructor.
     */
    public EnQuestionInfo() {
        super();
        hasParent = false;
        answerList = new ArrayList<PhonicsAnswerInfo>();
        choiceList = new ArrayList<>();
    }

    public EnQuestionInfo(JSONObject json) {
        // QuestionInfo's constructor runs first; questionType, question and rightAnswer used below
        // come from it.
        super(json);
        hasParent = false;
        answerList = new ArrayList<PhonicsAnswerInfo>();
        choiceList = new ArrayList<>();
        // With a null json only the defaults above are set.
        if (json != null) {
            fourthSectionId = json.optString("fourthLevelCourseSectionId");
            fourthSectionName = json.optString("fourthLevelCourseSectionName");
            thirdSectionId = json.optString("thirdLevelCourseSectionId");
            thirdSectionName = json.optString("thirdLevelCourseSectionName");
            questionTypeName = json.optString("questionTypeName");
            subGroupName = json.optString("subGroupName");
            questionPackId2 = json.optString("questionPackId");
            questionPackName = json.optString("questionPackName");
            role = json.optString("role");
            isMine = json.optBoolean("isMine");
            partnerAudioUrl = json.optString("partnerAudioUrl");
            assignedRoles = json.optString("assignedRoles");
            paperQuestionNo = json.optInt("paperQuestionNo");
            // hasParent is sent as a number: any nonzero value, such as 1 or 2, becomes true.
            hasParent = json.optInt("hasParent") != 0;
            if (isPhonicsType(questionType)) {
                try {
                    // question holds a JSON object as text; if it fails to parse, the exception is
                    // caught and phonicsInfo and the answers stay unset for this question.
                    JSONObject questionObject = new JSONObject(question);

                    phonicsInfo = new PhonicsInfo(questionObject);
                    if (!TextUtils.isEmpty(rightAnswer)) {
                        // Type 53 keeps rightAnswer as one plain key rather than a JSON array, and
                        // its choices come from the questionItem field of the outer json.
                        if (questionType == 53) {
                            PhonicsAnswerInfo answerInfo = new PhonicsAnswerInfo();
                            answerInfo.key = rightAnswer;
                            answerList.add(answerInfo);
                            choiceList = countBlanks(json.optString("questionItem"));
                        } else {
                            // Other phonics types carry rightAnswer as a JSON array, and
                            // parsePhonicsAnswers appends each element to answerList.
                            parsePhonicsAnswers(rightAnswer);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // This parse is separate from the phonics one above, so it can fail on its own without
            // affecting the fields already read.
            if (questionType == 65) {
                try {
                    JSONObject questionObject = new JSONObject(question);
                    englishAudio = questionObject.optString("english_audio");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Returns a new empty list for empty input; otherwise it appends to and returns the answerList
     * field itself, so a second call adds to the same list. If the text is not a JSON array, it is
     * logged and answerList is returned unchanged.
     */
    public List<PhonicsAnswerInfo> parsePhonicsAnswers(String answerJson) {
        if (TextUtils.isEmpty(answerJson)) {
            return new ArrayList<>();
        }
        List<PhonicsAnswerInfo> phonicsAnswerInfos = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(answerJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element yields null here, and PhonicsAnswerInfo then keeps all its
                // fields unset rather than failing.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                PhonicsAnswerInfo phonicsAnswerInfo = new PhonicsAnswerInfo(jsonObject);
                answerList.add(phonicsAnswerInfo);
            }
        } catch (JSONException e) {
            LogUtil.warn("getAnswers", "json=" + answerJson);
            e.printStackTrace();
        }
        return answerList;
    }

    /**
     * Turns JSON array text into choices, one per object element, skipping non-object elements;
     * returns an empty list for empty text.
     */
    public static List<PhonicsChoiceInfo> countBlanks(String jsonText) {
        if (TextUtils.isEmpty(jsonText)) {
            return new ArrayList<>();
        }
        List<PhonicsChoiceInfo> phonicsAnswerInfos = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonText);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                if (item != null) {

                    PhonicsChoiceInfo info = new PhonicsChoiceInfo();
                    // The code and item text are looked up under several key names through
                    // JsonUtils.optString.
                    info.code = JsonUtils.optString(item, "code", "id", "itemCode");

                    // The item text is itself JSON text, parsed into the choice's type, text and
                    // image URL.
                    String ite = JsonUtils.optString(item, "item", "content", "questionItem");
                    if (!TextUtils.isEmpty(ite)) {
                        // If this parse throws, the catch below ends the whole loop: for three
                        // items where the second has bad item text, only the first choice is
                        // returned.
                        info.parse(new JSONObject(ite));
                    }

                    phonicsAnswerInfos.add(info);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return phonicsAnswerInfos;
    }

    /**
     * Types 50 through 53 are the phonics types handled by the constructor.
     */
    public boolean isPhonicsType(int type) {
        return type == 50 || type == 51 || type == 52 || type == 53;
    }

    /**
     * Parsed form of a phonics question's question text.
     */
    public static class PhonicsInfo implements Serializable {
        public String text;
        public String mainPhonics;
        public String imageUrl;
        public String audioUrl;
        public String type;
        public List<Integer> mainPositions;
        public List<PhonicsAnswerInfo> answerItems;

        public PhonicsInfo(JSONObject json) {
            if (json != null) {
                text = json.optString("text");
                mainPhonics = json.optString("main_phonics");
                imageUrl = json.optString("image_url");
                audioUrl = json.optString("audio_url");
                type = json.optString("type");
                // mainPositions and answerItems stay null when their arrays are absent, so callers
                // must check for null and not only for empty.
                JSONArray mainPositionArray = json.optJSONArray("main_phonics_position");
                if (mainPositionArray != null) {
                    mainPositions = new ArrayList<Integer>();
                    for (int i = 0; i < mainPositionArray.length(); i++) {
                        int value = mainPositionArray.optInt(i);
                        mainPositions.add(value);
                    }
                }
                JSONArray phonicListArray = json.optJSONArray("phonics_list");
                // phonics_list is preferred; item_list is read only when phonics_list is missing
                // or not an array.
                if (phonicListArray == null) {
                    phonicListArray = json.optJSONArray("item_list");
                }
                if (phonicListArray != null) {
                    answerItems = new ArrayList<PhonicsAnswerInfo>();
                    for (int i = 0; i < phonicListArray.length(); i++) {
                        JSONObject phonicJson = phonicListArray.optJSONObject(i);
                        // Null or non-object entries are skipped, so answerItems can be shorter
                        // than the array.
                        if (phonicJson != null) {
                            PhonicsAnswerInfo phonicsAnswerInfo = new PhonicsAnswerInfo(phonicJson);
                            answerItems.add(phonicsAnswerInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * One phonics answer or item; the JSON constructor does not set key, which is only assigned
     * directly, as the type 53 path does.
     */
    public static class PhonicsAnswerInfo implements Serializable {
        public String key;
        public String text;
        public String audioUrl;
        public String image;
        public List<Integer> positions;

        public PhonicsAnswerInfo() {
        }

        public PhonicsAnswerInfo(JSONObject json) {
            if (json != null) {
                text = json.optString("text");
                audioUrl = json.optString("audio_url");
                image = json.optString("image");
                JSONArray positionsArray = json.optJSONArray("position");
                if (positionsArray != null) {
                    positions = new ArrayList<Integer>();
                    for (int i = 0; i < positionsArray.length(); i++) {
                        // Non-numeric positions become 0 through optInt.
                        int position = positionsArray.optInt(i);
                        positions.add(position);
                    }
                }
            }
        }
    }

    /**
     * A choice is filled in two steps: countBlanks sets code, then parse fills the rest from the
     * item's own JSON.
     */
    public static class PhonicsChoiceInfo implements Serializable {

        public String code;

        public String type;

        public String text;

        public String imageUrl;

        /**
         * A null json leaves type, text and imageUrl unset.
         */
        public void parse(JSONObject json) {
            if (json != null) {
                type = json.optString("type");
                text = json.optString("text");
                imageUrl = json.optString("image_url");
            }
        }
    }

    public static class UserInfo implements Serializable {

        public String studentId;
        public String name;
        public String cartonAvatar;
        public String avatar;
        public int gender;
        public boolean isSystem;
        public String assignedRoles;

        public UserInfo() {
        }

        /**
         * Missing keys give empty strings, 0 or false; a null object leaves every field at its
         * default.
         */
        public UserInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                studentId = jsonObject.optString("studentId");
                name = jsonObject.optString("name");
                cartonAvatar = jsonObject.optString("cartonAvatar");
                avatar = jsonObject.optString("avatar");
                gender = jsonObject.optInt("gender");
                isSystem = jsonObject.optBoolean("isSystem");
                assignedRoles = jsonObject.optString("assignedRoles");
            }
        }
    }

    /**
     * Declares no fields or methods.
     */
    public static class PhonicsDropInfo implements Serializable{
    }

}
