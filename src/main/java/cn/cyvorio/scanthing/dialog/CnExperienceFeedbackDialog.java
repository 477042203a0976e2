/*
 * Feedback form fragment that keeps an unsent draft in AppPreferences under
 * "ocr_chinese_save_feedback" followed by the current user id. Every read and write in this
 * fragment uses that same key. The submit button is enabled only while the text is non-empty.
 * Submitting calls loadData with type 1, whose onProcess posts {"content": text} to the feedback
 * URL. onGet then clears the draft and closes, while onFail only shows a toast. Closing with text
 * shows the save prompt, which stores or clears the draft before finishing.
 */
package cn.cyvorio.scanthing.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.net.OcrOnlineServices;
import cn.cyvorio.scanthing.utils.OcrDialogUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CnExperienceFeedbackDialog extends BaseUIFragment<CommonUIFragmentHelper> implements View.OnClickListener {

    private View closeIcon;
    private EditText contentEdit;
    private TextView submitView;
    private boolean edited = false;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.dialog_cn_experience_feedback, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        closeIcon = view.findViewById(R.id.id_close_iv);
        contentEdit = (EditText) view.findViewById(R.id.id_edit_content);
        submitView = (TextView) view.findViewById(R.id.id_submit_tv);
        closeIcon.setOnClickListener(this);
        submitView.setOnClickListener(this);

        // The user id suffix keeps each user's draft separate.
        String suggest = AppPreferences.getStringValue("ocr_chinese_save_feedback" + Utils.getCurrentUserId());
        if (!TextUtils.isEmpty(suggest)) {
            contentEdit.setText(suggest);
            // The text watcher is added only after this setText, so the submit state for the
            // restored draft has to be set here by hand.
            submitView.setEnabled(true);
        } else {
            submitView.setEnabled(false);
        }

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!edited) {
                    edited = true;
                }
                // Keeps submit usable only while there is text, so clearing the box disables it
                // again.
                if (!TextUtils.isEmpty(s)) {
                    submitView.setEnabled(true);
                } else {
                    submitView.setEnabled(false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_close_iv) {
            // An empty box closes without a prompt and leaves any stored draft as it was.
            if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                finish();
            } else {
                confirmClose();
            }
        } else if (id == R.id.id_edit_content) {
            // 输入框点击不处理
        } else if (id == R.id.id_submit_tv) {
            // Type 1 is the value onProcess, onGet and onFail match on.
            loadData(1, 2);
        }
    }

    @Override
    public BaseObject onProcess(int type, int id, Object... para) {
        if (type == 1) {
            String url = OcrOnlineServices.getArticleSuggestUrl();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("content", contentEdit.getText().toString());
                return new DataAcquirer<BaseObject>().post(url, jsonObject.toString(), new BaseObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only when building the JSON throws; the request is then sent with an empty
            // body.
            return new DataAcquirer<BaseObject>().post(url, "", new BaseObject());
        }
        return super.onProcess(type, id, para);
    }

    @Override
    public void onGet(int type, int id, BaseObject result, Object... para) {
        super.onGet(type, id, result, para);
        if (type == 1) {
            ToastUtils.showShortToast(getContext(), "提交成功，感谢反馈");
            // An empty string stands for no draft, so the next open starts with submit disabled.
            AppPreferences.setStringValue("ocr_chinese_save_feedback" + Utils.getCurrentUserId(), "");
            finish();
        }
    }

    @Override
    public void onFail(int type, int id, BaseObject result, Object... para) {
        super.onFail(type, id, result, para);
        if (type == 1) {
            // The fragment stays open with its text, so the user can try again.
            ToastUtils.showShortToast(getContext(), "提交失败");
        }
    }

    /**
     * Reuses the save prompt. Index 0 stores the current text as the draft and index 1 clears it,
     * then both dismiss and finish. Touch and back cancelling are off, so a button must be chosen.
     */
    private void confirmClose() {
        CnOcrSaveContentDialog dialog;
        dialog = OcrDialogUtils.createSaveContentDialog(getContext(), new CommonDialogUtils.OnDialogButtonClickListener(){
            @Override
            public void onButtonClick(FrameDialog frameDialog, int i) {
                if (i == 0) {
                    AppPreferences.setStringValue("ocr_chinese_save_feedback" + Utils.getCurrentUserId(),
                            contentEdit.getText().toString());
                } else if (i == 1) {
                    AppPreferences.setStringValue("ocr_chinese_save_feedback" + Utils.getCurrentUserId(), "");
                }
                frameDialog.dismiss();
                finish();
            }
        });
        dialog.setTouchCancelable(false);
        dialog.show(this);
    }
}
