/*
 * Shows the recognized text from the "string_content" argument in an EditText that stays read-only
 * until the edit button switches editMode to 1. While editing, a TextWatcher colours each changed
 * range with a foreground span, keeps content pointing at the edited text and sets contentChanged.
 * The edited content goes to the ResfrehSpannableStringListener either when editing ends through
 * toggleEdit or when the user picks save in the close prompt. Closing prompts only when editMode
 * is 1 and contentChanged is true. The copy button puts the plain text on the clipboard.
 */
package cn.cyvorio.scanthing.commonFragment.chinese;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.dialog.CnOcrSaveContentDialog;
import cn.cyvorio.scanthing.utils.OcrDialogUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class CnOcrRecognizedContentFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    private EditText editContent;
    private View copyButton;
    private View closeButton;
    private TextView editButton;
    // 编辑模式 0：非编辑模式 1：编辑模式
    private int editMode = 0;
    private SpannableStringBuilder content;
    private InputMethodManager inputMethodManager;
    /**
     * Set to true by the text watcher on any change and never reset, so after one edit every close
     * in edit mode shows the save prompt.
     */
    private boolean contentChanged = false;
    /**
     * May stay null, in which case edits are never reported back.
     */
    private ResfrehSpannableStringListener listener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        if (getArguments() != null) {
            // The argument must hold a SpannableStringBuilder or this cast throws; without
            // arguments content stays null.
            content = (SpannableStringBuilder) getArguments().getCharSequence("string_content");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_cn_ocr_recognized_content, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens in edit mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        editContent = (EditText) view.findViewById(R.id.id_edit_content);
        copyButton = view.findViewById(R.id.id_copy_text);
        closeButton = view.findViewById(R.id.id_close_btn);
        editButton = (TextView) view.findViewById(R.id.id_edit_btn);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEdit();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyContent();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理关闭
                if (editMode == 1) {
                    // 当前为编辑模式，判断编辑模式中时候进行了修改，修改与否做不同处理
                    if (!contentChanged) {
                        finish();
                    } else {
                        // 尝试关闭，检测有无修改，如有编辑，弹窗提示是否需要保存
                        showSaveDialog();
                    }
                } else {
                    finish();
                }
            }
        });
        // The initial state must be read-only with editMode 0, because toggleEdit decides which
        // way to switch from editMode alone.
        editContent.setText(content);
        editMode = 0;
        editContent.setFocusable(false);
        editContent.setFocusableInTouchMode(false);
        editContent.setLongClickable(false);
        editButton.setText("编辑文本");

        // Added after setText(content), so loading the recognized text is not highlighted and does
        // not set contentChanged.
        editContent.addTextChangedListener(new TextWatcher() {
            // afterTextChanged gets no changed range, so onTextChanged stores it here for the next
            // afterTextChanged call.
            private int start = 0;
            private int count = 0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing one character at position 5 gives start 5 and count 1, so the span below
                // covers [5, 6); a pure deletion gives count 0 and an empty span.
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without removing the watcher, the setText below would call afterTextChanged
                // again and loop forever.
                editContent.removeTextChangedListener(this);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_8cd442));
                // With EXCLUSIVE_EXCLUSIVE, text typed at either edge does not grow this span; the
                // next change gets its own span from the next callback.
                s.setSpan(foregroundColorSpan, start,start + count,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editContent.setText(s);
                editContent.addTextChangedListener(this);
                // Places the cursor after the changed range, for example at 6 in the one-character
                // example above.
                editContent.setSelection(start + count);
                // Relies on the EditText's Editable being a SpannableStringBuilder.
                content = (SpannableStringBuilder) s;
                contentChanged = true;
            }
        });

    }

    /**
     * Entering edit mode enables focus and long-click so the text can be edited, requests focus
     * and shows the keyboard. Leaving it undoes all of that, hides the keyboard and passes the
     * edited content to the listener.
     */
    private void toggleEdit() {
        if (editMode == 0) {
            editMode = 1;  // 修改状态值
            editContent.setFocusableInTouchMode(true);
            editContent.setFocusable(true);
            editContent.setLongClickable(true);
            editContent.requestFocus();  // 获得焦点
            editButton.setText("完成");
            // SHOW_IMPLICIT asks for the keyboard as a soft request, which the input method may
            // decline.
            inputMethodManager.showSoftInput(editContent, InputMethodManager.SHOW_IMPLICIT); // 手动弹出键盘
        } else if (editMode == 1) {
            editMode = 0;  // 修改状态值
            editContent.setFocusable(false);
            editContent.setFocusableInTouchMode(false);
            editContent.setLongClickable(false);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0); // 隐藏软键盘
            editButton.setText("编辑文本");
            // 回调刷新内容
            if (listener != null) {
                listener.refreshContent(content);
            }
        }
    }

    /**
     * Index 0 is the save button of CnOcrSaveContentDialog and 1 is don't-save. Both dismiss and
     * finish, but only 0 passes content to the listener. setTouchCancelable(false) blocks outside
     * touches and back, so one of the buttons must be picked.
     */
    private void showSaveDialog() {
        CnOcrSaveContentDialog dialog;
        dialog = OcrDialogUtils.createSaveContentDialog(getContext(), new CommonDialogUtils.OnDialogButtonClickListener(){
            @Override
            public void onButtonClick(FrameDialog frameDialog, int i) {
                if (i == 0) {
                    // 保存文本，有效编辑文本
                    if (listener != null) {
                        listener.refreshContent(content);
                    }
                }
                frameDialog.dismiss();
                finish();
            }
        });
        dialog.setTouchCancelable(false);
        dialog.show(this);
    }

    /**
     * Only the plain string is copied, so the highlight spans are lost; the clip label is null.
     */
    private void copyContent() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, editContent.getText().toString());
        clipboard.setPrimaryClip(clip);
        ToastUtils.showShortToast(getContext(), "文本已复制");
    }

    public void setListener(ResfrehSpannableStringListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the text with its highlight spans when editing ends or is saved.
     */
    public interface ResfrehSpannableStringListener {
        void refreshContent(SpannableStringBuilder spannableStringBuilder);
    }
}
