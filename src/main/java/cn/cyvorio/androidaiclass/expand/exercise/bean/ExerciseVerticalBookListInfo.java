/*
 * Parses a textbook list: each entry in the reply's data array becomes a VerticalBookInfo holding
 * a name and an id. A reply without data leaves books empty.
 */
package cn.cyvorio.androidaiclass.expand.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseVerticalBookListInfo extends BaseObject{

    /**
     * Only appended to, so a second parse adds to the existing books.
     */
    public List<VerticalBookInfo> books = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        // A null reply or a missing data array leaves books untouched.
        if (jsonObject != null && jsonObject.optJSONArray("data") != null) {
            JSONArray array = jsonObject.optJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // Every element must be an object: a non-object gives null, and the
                    // constructor dereferences its argument.
                    JSONObject json = array.optJSONObject(i);
                    VerticalBookInfo info = new VerticalBookInfo(json);
                    books.add(info);
                }
            }
        }
    }

    public static class VerticalBookInfo implements Serializable {
        /**
         * A fixed serialVersionUID keeps serialized instances readable as long as the class stays
         * compatible.
         */
        private static final long serialVersionUID = -1289759136717050926L;

        public String textbookName;
        public int textbookId;

        public VerticalBookInfo(JSONObject jsonObject) {
            textbookName = jsonObject.optString("textbookName");
            // A missing textbookId reads as 0.
            textbookId = jsonObject.optInt("textbookId");
        }
    }
}
