/*
 * Bug-report fragment that turns each entry of the serialized "report_result" argument into a
 * CnSuggestView stacked in a LinearLayout. Tapping a view makes it the only selected one and
 * enables submit. Submitting posts the device-info JSON plus the selected view's index and the
 * "img_id" argument to the image feedback URL. On success it shows a toast and finishes; on
 * failure it stays open.
 */
package cn.cyvorio.scanthing.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.net.OcrOnlineServices;
import cn.cyvorio.scanthing.newalbum.beans.CnReportBugResult;
import cn.cyvorio.scanthing.widget.CnSuggestView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CnOcrReportBugDialog extends BaseUIFragment<CommonUIFragmentHelper> implements View.OnClickListener{

    /**
     * Request type passed to loadData and matched in onProcess and onGet; being static, every
     * instance shares it.
     */
    private static int reportRequestId = 1;
    private CnReportBugResult reportResult;
    private LinearLayout suggestContainer;
    private View closeButton;
    private View submitButton;
    private CnSuggestView selectedSuggest;
    private String imageId;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        if (getArguments() != null) {
            reportResult = (CnReportBugResult) getArguments().getSerializable("report_result");
            imageId = getArguments().getString("img_id");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.dialog_cn_ocr_report_bug, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        closeButton = view.findViewById(R.id.id_close_iv);
        suggestContainer = (LinearLayout) view.findViewById(R.id.id_suggest_container);
        submitButton = view.findViewById(R.id.id_submit);
        // Stays disabled until suggestClickListener runs, so a report always follows a selection.
        submitButton.setEnabled(false);
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // A null or empty list leaves the container empty, so submit can never be enabled.
        if (reportResult != null && reportResult.reportBugInfos != null && reportResult.reportBugInfos.size() > 0) {
            for (int i = 0; i < reportResult.reportBugInfos.size(); i++) {
                CnReportBugResult.CnReportBugInfo info = reportResult.reportBugInfos.get(i);
                CnSuggestView suggestView = new CnSuggestView(getContext());
                suggestView.setContent(info.content, info.index);
                suggestView.setOnClickListener(suggestClickListener);
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                // LinearLayout margins add up rather than overlap, so neighbouring suggestions end
                // up 16dp apart.
                layoutParams.topMargin = UIUtils.dip2px(8.0F);
                layoutParams.bottomMargin = UIUtils.dip2px(8.0F);
                suggestContainer.addView(suggestView, layoutParams);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_close_iv) {
            finish();
        } else if (id == R.id.id_submit) {
            loadData(reportRequestId, 2);
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Drops the suggestion views and the selection, so a recreated view starts with a new list
        // and nothing selected.
        if (suggestContainer != null) {
            suggestContainer.removeAllViews();
        }
        if (selectedSuggest != null) {
            selectedSuggest = null;
        }
    }

    /**
     * 按钮点击选择事件
     */
    private View.OnClickListener suggestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the previous view first keeps at most one suggestion selected; tapping the
            // same view again leaves it selected.
            if (selectedSuggest != null) {
                selectedSuggest.setSelected(false);
            }
            selectedSuggest = (CnSuggestView) v;
            selectedSuggest.setSelected(true);

            submitButton.setEnabled(true);
        }
    };

    @Override
    public BaseObject onProcess(int type, int id, Object... para) {
        if(type == reportRequestId) {
            String url = OcrOnlineServices.getArticleFeedbackImgUrl();
            try {
                JSONObject jsonObject = CommonOnlineServices.getDeviceInfoJson();
                // With no selection only the device info would be sent, but submit is enabled only
                // after a selection.
                if(selectedSuggest != null) {
                    jsonObject.put("index", selectedSuggest.getIndex());
                    jsonObject.put("imgId", imageId);
                }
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
        if (type == reportRequestId) {
            ToastUtils.showShortToast(getContext(), "反馈成功，我们会持续优化算法");
            finish();
        }
    }

    @Override
    public void onFail(int type, int id, BaseObject result, Object... para) {
        // No message on failure; the fragment stays open with its selection, so submit can be
        // pressed again.
        super.onFail(type, id, result, para);
    }
}
