/*
 * Feedback screen for an English OCR result. It reads the image id, point string and homework id
 * from its arguments. It loads a list of reasons into the adapter and lets the user pick one and
 * type a comment. onProcess and onGet both switch on the action code given to loadData. The init
 * action fetches and shows the reasons. The submit action posts the selection, comment and ids,
 * then notifies the optional finish listener and closes the screen. The title bar's submit menu is
 * enabled only while a reason is selected or the comment is non-empty.
 */
package cn.cyvorio.scanthing.commonFragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.adapter.EnFeedbackAdapter;
import cn.cyvorio.scanthing.bean.FeedbackInfos;
import cn.cyvorio.scanthing.net.OcrOnlineServices;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;

import org.json.JSONObject;

/**
 * 问题反馈
 */
public class EnOcrFeedbackFragment extends BaseUIFragment<BaseUIFragmentHelper> {

    /**
     * Action codes given to loadData, and compared against in onProcess and onGet.
     */
    private static final int ACTION_INIT = 0;
    private static final int ACTION_SUBMIT = 1;

    @AttachViewStrId(value = "id_content_et")
    private EditText contentEdit;//反馈内容

    @AttachViewStrId(value = "id_content_count")
    private TextView contentCount;//反馈内容字数

    @AttachViewStrId(value = "id_feedback_problem")
    private RecyclerView feedbackRecycler;

    private String imgId;//图片Id
    private String pointStr;
    private String homeworkId;

    private EnFeedbackAdapter feedbackAdapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_en_ocr_feedback_layout, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("问题反馈");
        ((BoxTitleBar) getUIFragmentHelper().getTitleBar()).setTitleColor(getContext().getResources().getColor(R.color.black));
        ((BoxTitleBar) getUIFragmentHelper().getTitleBar()).setTitleBgColor(getContext().getResources().getColor(R.color.color_white));
        ((BoxTitleBar) getUIFragmentHelper().getTitleBar()).setBackBtnResource(R.drawable.ic_en_ocr_back_blue);
        ((BoxTitleBar) getUIFragmentHelper().getTitleBar()).setRightMenu("提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends feedback. updateSubmitState keeps this menu disabled while there is
                // nothing to send.
                loadData(ACTION_SUBMIT, 1);
            }
        });

        // Without arguments all three fields stay null. homework_id has no default, so it is null
        // whenever that key is absent.
        if (null != getArguments()) {
            imgId = getArguments().getString("img_id", "");
            pointStr = getArguments().getString("point_str", "");
            homeworkId = getArguments().getString("homework_id");
        }

        feedbackRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        feedbackAdapter = new EnFeedbackAdapter(getContext());
        // A change of selection can enable or disable the submit menu.
        feedbackAdapter.setOnChangeListener(new EnFeedbackAdapter.OnChangeListener() {
            @Override
            public void onChanged() {
                updateSubmitState();
            }
        });
        feedbackRecycler.setAdapter(feedbackAdapter);

        contentCount.setText("0/300");
        // Rejects input whose whole source equals a single space, so typed spaces are dropped. A
        // pasted string that contains spaces among other characters passes unchanged.
        InputFilter mFilterSpaces = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    return "";
                }
                return source;
            }
        };
        // setFilters replaces the EditText's whole filter array, so only this filter applies
        // afterwards.
        contentEdit.setFilters(new InputFilter[]{mFilterSpaces});
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: the text "abc" shows "3/300".
                String content = contentEdit.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    contentCount.setText(content.length() + "/300");
                } else {
                    contentCount.setText("0/300");
                }
                updateSubmitState();
            }
        });

        // Runs before any input exists, so submit starts disabled: the text is empty and the
        // selection is 0.
        updateSubmitState();
        loadData(ACTION_INIT, 1);
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... ps) {
        if (action == ACTION_INIT) {
            // Fetches the reason list as a GET request and parses it into FeedbackInfos.
            String url = OcrOnlineServices.getEnglishFeedbackListUrl();
            return new DataAcquirer<FeedbackInfos>().get(url, new FeedbackInfos());
        } else if (action == ACTION_SUBMIT ) {
            String url = OcrOnlineServices.getEnglishFeedbackUrl();
            try {
                // This stays 0 when only a comment was typed, and it is then sent as "0".
                int feedbackIndex = feedbackAdapter.getSelectedIndex();
                String comment = contentEdit.getText().toString();
                JSONObject postData = OcrOnlineServices.getDeviceInfoJson();
                postData.put("imgId", imgId);//图片Id
                postData.put("feedbackIndex", "" + feedbackIndex);
                postData.put("comment", comment);//评论
                postData.put("point", pointStr);
                postData.put("homeworkId", homeworkId);
                return new DataAcquirer<BaseObject>().post(url, postData.toString(), new BaseObject());
            } catch (Throwable e) {
                Log.e("EnOcrFeedbackFragment", "submit feedback failed", e);
            }
        }
        // Reached for unknown actions and after a failed submit.
        return super.onProcess(action, type, ps);
    }

    @Override
    public void onGet(int action, int type, BaseObject data, Object... ps) {
        super.onGet(action, type, data, ps);
        if (action == ACTION_INIT) {
            // The cast relies on onProcess returning a FeedbackInfos for the init action.
            FeedbackInfos feedbackInfos = (FeedbackInfos) data;
            if (null != feedbackInfos) {
                // feedbackInfos can be null when the server's data array was missing or empty.
                feedbackAdapter.setItems(feedbackInfos.feedbackInfos);
            }
        } else if (action == ACTION_SUBMIT) {
            // The listener is notified before the fragment finishes.
            if (null != finishListener) {
                finishListener.onFinish();
            }
            finish();
        }
    }

    @Override
    public void onFail(int action, int type, BaseObject violation, Object... ps) {
        super.onFail(action, type, violation, ps);
    }

    /**
     * Disables the menu and uses color_8f969e only when the comment is empty and the selection is
     * 0 or less. Otherwise it enables the menu with color_01affe. Before the adapter exists, the
     * menu is always disabled.
     */
    private void updateSubmitState() {
        if (null != feedbackAdapter) {
            if (TextUtils.isEmpty(contentEdit.getText().toString())
                    && feedbackAdapter.getSelectedIndex() <= 0) {
                ((BoxTitleBar) getUIFragmentHelper().getTitleBar()).getFatherMenuTextView().setEnabled(false);
                ((BoxTitleBar) getUIFragmentHelper().getTitleBar()).getFatherMenuTextView().setTextColor(getContext().getResources().getColor(R.color.color_8f969e));
            } else {
                ((BoxTitleBar) getUIFragmentHelper().getTitleBar()).getFatherMenuTextView().setEnabled(true);
                ((BoxTitleBar) getUIFragmentHelper().getTitleBar()).getFatherMenuTextView().setTextColor(getContext().getResources().getColor(R.color.color_01affe));
            }
        } else {
            ((BoxTitleBar) getUIFragmentHelper().getTitleBar()).getFatherMenuTextView().setEnabled(false);
            ((BoxTitleBar) getUIFragmentHelper().getTitleBar()).getFatherMenuTextView().setTextColor(getContext().getResources().getColor(R.color.color_8f969e));
        }
    }

    /**
     * Optional. It is called once a submit succeeds, just before the fragment finishes.
     */
    private OnFinishListener finishListener;

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnFinishListener {
        void onFinish();
    }
}
