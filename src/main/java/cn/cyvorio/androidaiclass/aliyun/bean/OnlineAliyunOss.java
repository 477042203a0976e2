/*
 * Holds upload settings (address, bucket, key, temporary access fields, expiration and callback
 * values) that parse copies from the nested "data" object of a JSON response.
 */
package cn.cyvorio.androidaiclass.aliyun.bean;

import com.solsabex.live.bean.AIBaseObject;

import org.json.JSONObject;

public class OnlineAliyunOss extends AIBaseObject {

    public String callback;
    public String uploadUrl;
    public String fileNumber;
    public String securityToken;

    public String accessKeySecret;
    public String accessKeyId;
    public int expiration;
    public String bucket;
    public String key;
    public String callbackUrl;



    /**
     * Leaves every field unchanged when the argument is null or has no "data" object. Otherwise
     * each listed key overwrites its field, and a missing key gives an empty string from optString
     * or 0 from optInt.
     */
    @Override
    public void parse(JSONObject jSONObject) {
        if (jSONObject != null) {
            if (jSONObject.optJSONObject("data") != null) {
                JSONObject json = jSONObject.optJSONObject("data");
                this.callback = json.optString("callback");
                this.uploadUrl = json.optString("uploadUrl");
                this.fileNumber = json.optString("fileNumber");
                this.securityToken = json.optString("securityToken");
                this.accessKeySecret = json.optString("accessKeySecret");
                this.accessKeyId = json.optString("accessKeyId");
                this.expiration = json.optInt("expiration");
                this.bucket = json.optString("bucket");
                this.key = json.optString("key");
                this.callbackUrl = json.optString("callbackUrl");
            }
        }
    }
}
