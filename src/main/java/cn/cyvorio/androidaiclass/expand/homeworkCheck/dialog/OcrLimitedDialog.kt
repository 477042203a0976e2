/*
 * Shows a dialog that tells the user OCR is limited. It logs one event when created and another on
 * each open-button click. The open button reads a deeplink from the online config service and, if
 * one is set, launches a view intent for it. The close button only dismisses the dialog.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.cyvorio.androidaiclass.R
import cn.cyvorio.androidaiclass.bean.OnlineParentConfigInfo

import com.cyvorio.rc.commons.services.config.OnlineConfigService
import com.cyvorio.rc.commons.xutils.BoxLogUtils
import com.cyvorio.rc.commons.xutils.FrameDialog

class OcrLimitedDialog: FrameDialog() {

    override fun onCreateImpl(savedInstanceState: Bundle?) {
        super.onCreateImpl(savedInstanceState)
        BoxLogUtils.logEvent("hzxx3157")
    }
    override fun onCreateView(): View {
        return View.inflate(activityIn, R.layout.dialog_ocr_limited,null)
    }
    override fun onViewCreatedImpl(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreatedImpl(view, savedInstanceState)
        view?.findViewById<View>(R.id.btn_open)?.setOnClickListener {
            // Both casts are to nullable types, so a missing service or config leaves data null
            // and the launch is skipped; a non-null config of another type would make the cast
            // throw.
            val service = getSystemService("service_config") as OnlineConfigService?;
            val data = service?.getConfigInfo() as OnlineParentConfigInfo?;
            // A null or empty deeplink also skips the launch, but the click event below is still
            // logged.
            if(data != null && !TextUtils.isEmpty(data.ocrDeeplink)){
                // open the configured deeplink in whatever app can handle it
                val uri = Uri.parse(data .ocrDeeplink)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    startActivity(intent)
                }catch (e:Exception){

                }
            }
            // Logged on every click, including when the intent could not be started.
            BoxLogUtils.logEvent("hzxx3158")
        }

        view?.findViewById<View>(R.id.close)?.setOnClickListener {
            dismiss()
        }
    }
}
