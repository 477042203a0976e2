/*
 * Lists courses under a survey-questionnaire title, based on a JSON array passed in the
 * "key_unfinish" argument. onViewCreatedImpl reads that string and starts a load.
 * requestCourseInfo turns it into a list of class ids and posts it to the class-search URL, and
 * onGet wraps each returned course in a CourseItemBean for the RecyclerView adapter. Tapping a row
 * opens LearningPlanDetailFragment for that course.
 */
package cn.cyvorio.androidaiclass.attendCourse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.adapter.BigClassCourseAdapter;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.bean.CourseInfo;
import cn.cyvorio.androidaiclass.bean.CourseItemBean;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.bean.AIBaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoCourseFeedBackFragment extends UIFragment {
    @AttachViewStrId("iv_back")
    private ImageView backButton;

    @AttachViewStrId("text_title")
    private TextView titleText;

    @AttachViewStrId("recyclerview")
    private RecyclerView recyclerView;

    private BigClassCourseAdapter courseAdapter;

    private String unfinishJson;

    /**
     * Every load goes to requestCourseInfo; type and action are passed on but not used there.
     */
    @Override
    public BaseObject onProcess(int type, int action, Object[] objects) {
        return requestCourseInfo(type, action, objects);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_todo_course_feed_back, null);
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must be set before loadDefaultData below, since requestCourseInfo parses it. It defaults
        // to an empty string when the argument is missing.
        unfinishJson = getArguments().getString("key_unfinish", "");
        titleText.setText("待填写的调研问卷");
        courseAdapter = new BigClassCourseAdapter(TodoCourseFeedBackFragment.this, new BigClassCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Rows are read back as CourseItemBean because onGet fills the adapter with the
                // beans built by wrapCourseItems. The numeric ids are turned into strings with +
                // "".
                CourseInfo.CourseItem item = ((CourseItemBean) courseAdapter.getItems().get(position)).courseItem;
                LearningPlanDetailFragment.launch(TodoCourseFeedBackFragment.this, item.bigClassId + "", item.classId + "", item.courseId + "", item.classType);
            }

            @Override
            public void onEnterClassroomClick(int position) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(courseAdapter);
        loadDefaultData(2);

    }

    /**
     * Builds the request body from the common params plus a "classIdList" array, posts it, and
     * parses the reply into a CourseInfo. For input [{"classId":12},{"name":"x"}] the list becomes
     * [12,0], since optLong yields 0 when the key is missing. If unfinishJson is not a valid JSON
     * array, or it holds a non-object element, the stack trace is printed and null is returned.
     */
    public AIBaseObject requestCourseInfo(int urlType, int requestType, Object... params) {
        String requestTaskUrl = AIClassOnlineServices.getSearchClassListUrl();
        DataAcquirer dataAcquirer = new DataAcquirer<AIBaseObject>();
        try {
            JSONArray jsonArray = new JSONArray(unfinishJson);
            // collect the classId of every unfinished entry
            JSONArray classIdArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                classIdArray.put(jsonArray.getJSONObject(i).optLong("classId"));
            }

            JSONObject postObject = AIClassOnlineServices.buildCommonParams();
            postObject.put("classIdList", classIdArray);
            return (AIBaseObject) dataAcquirer.post(requestTaskUrl, postObject.toString(), new CourseInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onGet(int requestType, int urlType, BaseObject bObject, Object... params) {
        super.onGet(requestType, urlType, bObject, params);
        CourseInfo courseInfo = (CourseInfo) bObject;
        // Replaces the adapter contents with one bean per returned course, in the server's order.
        courseAdapter.setItems(wrapCourseItems(courseInfo.classList));
    }


    @Override
    public void onFail(int type, int action, BaseObject baseObject, Object... objects) {
        super.onFail(type, action, baseObject, objects);
        // Only a raw result of "905" swaps in a login prompt whose button opens quick login; other
        // failures go to the superclass alone.
        if(TextUtils.equals(baseObject.getRawResult(),"905")){
            this.getUIFragmentHelper().getEmptyView().setEmptyBtnResource(R.drawable.bg_3aaeff_corner_20);
            this.getUIFragmentHelper().getEmptyView().showEmpty(0,"未登录","","去登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUIFragmentHelper().openFastLogin();
                }
            });
        }
    }


    /**
     * Wraps each course in a new CourseItemBean, keeping order; an empty list gives an empty
     * result.
     */
    private List<CourseItemBean> wrapCourseItems(List<CourseInfo.CourseItem> itemList) {
        List<CourseItemBean> result = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            CourseItemBean item = new CourseItemBean();
            item.courseItem = itemList.get(i);
            result.add(item);
        }
        return result;
    }
}
