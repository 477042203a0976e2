/*
 * Pairs a stream URL with a quality code and maps that code to its display label.
 */
package com.solsabex.live.bean;

public class DefinitionItemData {
    public String type; //FD:流畅 LD:标清 HD:高清 SD:超清
    public String url;

    public DefinitionItemData(String url, String type) {
        this.url = url;
        this.type = type;

    }

    /**
     * A null or unmatched code, including a lowercase one such as "hd", returns an empty label; OD
     * is matched as well as the four listed codes.
     */
    public String getDefinitionText() {
        if (type == null)
            return "";
        switch (type) {
            case "FD":
                return "流畅";
            case "LD":
                return "标清";
            case "HD":
                return "高清";
            case "SD":
                return "超清";
            case "OD":
                return "源视频";

            default:
                return "";
        }
    }

}
