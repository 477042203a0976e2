/*
 * Parses a "mobileCode" value holding one code, or two codes joined by a comma, into two fields.
 */
package cn.cyvorio.androidaiclass.userHomepage.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineSmsCodeInfo extends BaseObject implements Serializable{


	private static final long serialVersionUID = -8447725687371235933L;
	public String mMobileCode1;
	public String mMobileCode2;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		final String mobileCode = json.optString("mobileCode");
		if(!TextUtils.isEmpty(mobileCode)){
			// "12,34" sets code1 "12" and code2 "34". "12" sets only code1. "12," splits into one
			// element, so neither field is set.
			if(mobileCode.contains(",")){
				String[] codes = mobileCode.split(",");
				if(codes!=null && codes.length>=2){
					this.mMobileCode1 = codes[0];
					this.mMobileCode2 = codes[1];
				}
			}else{
                this.mMobileCode1 = mobileCode;
            }

		}
	}
}
