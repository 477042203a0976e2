package com.solsabex.framework.datacache;

import org.json.JSONObject;

/**
 * What every reply bean extends. parse reads the reply's "code" and "message"; isDataValid decides
 * from the reply whether it is a success. Error code 1 marks success; a failed reply keeps its
 * numeric code (0 when the code is not a number or is 1), and a failed request keeps the negative
 * HttpResult code.
 */
public class BaseObject {

    private static final int SUCCESS = 1;

    protected int mErrorCode;
    private String rawResult = "";
    protected String mErrorDescription;

    /**
     * Subclasses call super.parse first and read their fields when isAvailable() holds.
     */
    public void parse(JSONObject json) {
        if (json == null) {
            mErrorCode = 0;
            return;
        }
        rawResult = json.optString("code");
        mErrorDescription = json.optString("message");
        if (isDataValid(json)) {
            mErrorCode = SUCCESS;
        } else {
            try {
                int code = Integer.parseInt(rawResult);
                mErrorCode = code == SUCCESS ? 0 : code;
            } catch (NumberFormatException e) {
                mErrorCode = 0;
            }
        }
    }

    /**
     * A reply counts as a success when its code is "0" or "success".
     */
    protected boolean isDataValid(JSONObject json) {
        String code = json.optString("code");
        return "0".equals(code) || "success".equals(code);
    }

    public boolean isAvailable() {
        return mErrorCode == SUCCESS;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * The reply's "code" as sent, empty when the request itself failed.
     */
    public String getRawResult() {
        return rawResult;
    }

    /**
     * The reply's "message".
     */
    public String getErrorDescription() {
        return mErrorDescription;
    }
}
