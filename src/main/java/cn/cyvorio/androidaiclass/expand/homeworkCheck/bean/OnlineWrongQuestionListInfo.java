/*
 * Parses one page of the wrong-question list: the total count, a hasMore flag that is true only
 * when the response value is 1, and one QuestionItem per entry of "list". Each QuestionItem reads
 * its id, image and add time. It takes the question's box from a "point" field that holds a JSON
 * array written as text. Items report type 0, which is the row type the wrong-question adapter
 * registers.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.bean;

import cn.cyvorio.scanthing.bean.Point;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineWrongQuestionListInfo extends BaseObject implements Serializable {
    private static final long serialVersionUID = -7436966851118138572L;

    public boolean hasMore;
    public int totalCount;
    /**
     * Appended to on each parse and never cleared here.
     */
    public List<QuestionItem> questions = new ArrayList<>();

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
        if(response != null) {
            JSONObject data = response.optJSONObject("data");
            if(data == null) return;
            totalCount = data.optInt("totalCount");
            hasMore = data.optInt("hasMore") == 1;
            JSONArray listArray = data.optJSONArray("list");
            if(listArray!=null) {
                for (int i = 0; i <listArray.length() ; i++) {
                    JSONObject obj = listArray.optJSONObject(i);
                    // A null entry still yields an item, with every field at its default.
                    QuestionItem questionItem = new QuestionItem(obj);
                    questions.add(questionItem);
                }
            }
        }
    }

    public static class QuestionItem implements MultiItemEntity, Serializable{
        private static final long serialVersionUID = -2733370972203616304L;
        public int wrongQuestionId;
        public String imageId;
        public String imageUrl;
        public long addTime;
        public Point point = new Point();

        /**
         * selected and timeSelected hold list state for edit mode and are not read from the
         * response.
         */
        public boolean selected = false;
        public boolean timeSelected = false;

        public QuestionItem(JSONObject object) {
            if(object != null) {
                wrongQuestionId = object.optInt("wrongQuestionId");
                imageId = object.optString("imgId");
                imageUrl = object.optString("imgUrl");
                addTime = object.optLong("addTime");
                JSONArray datas = null;
                try {
                    // point is array text rather than an array; when it is absent or not valid
                    // array text, the error is printed and the default Point stays.
                    datas = new JSONArray(object.optString("point"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(datas!=null) {
                    point = new Point();
                    point.x = (float) datas.optDouble(0);
                    point.y = (float) datas.optDouble(1);
                    point.width = (float) datas.optDouble(2);
                    point.height = (float) datas.optDouble(3);
                }
            }
        }

        @Override
        public int getItemType() {
            return 0;
        }
    }

}
