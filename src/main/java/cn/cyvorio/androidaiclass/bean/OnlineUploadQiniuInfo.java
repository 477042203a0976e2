/*
 * Extends the upload info parse by Base64-decoding the "resp" string, AES-decrypting it with mKey
 * and mIv, and reading the token, expiry timestamp and domain name from the decrypted JSON.
 */
package cn.cyvorio.androidaiclass.bean;

import cn.cyvorio.androidaiclass.utils.AESUtils;

import com.solsabex.framework.security.Base64;
import com.cyvorio.base.online.OnlineUploadInfo;

import org.json.JSONObject;

public class OnlineUploadQiniuInfo extends OnlineUploadInfo {

    /**
     * mIv and mKey must be set before parse runs; their bytes come from getBytes with the default
     * charset.
     */
    public String mIv;
    public String mKey;
    private String mResult;
    @Override
    public void parse(JSONObject jSONObject) {
        super.parse(jSONObject);
        try {
            String result = jSONObject.optString("resp");
            byte[] mEncrptyData = Base64.decode(result);

            mResult = AESUtils.decrypt(mKey.getBytes(), mIv.getBytes(), mEncrptyData);
            JSONObject jo = new JSONObject(mResult);
            mToken = jo.optString("token");
            mExpiredTime = jo.optLong("expiredTimeStamp");
            mDomain = jo.optString("domainName");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
