/*
 * Parses a PPT file list out of a response's "data" object with fastjson, on top of the base class
 * parsing. Each FileItem holds a file's name, storage number, type, download url and uuid.
 */
package com.solsabex.live.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONObject;

public class PPTInfo extends AIBaseObject {

    public List<FileItem> fileList;

    @Override
    public void parse(JSONObject json) {
        // The base parse runs first. toString later prints mErrorCode and mErrorDescription, which
        // are fields of the base class.
        super.parse(json);
        // Without "data", fileList keeps its previous value. With it, fastjson binds the data
        // object's JSON text to a temporary PPTInfo by field name, and only its fileList is copied
        // over, so other keys in data are ignored.
        if (json.has("data")) {
            PPTInfo pptInfo = JSON.parseObject(json.optJSONObject("data").toString(), PPTInfo.class);
            this.fileList = pptInfo.fileList;
        }
    }

    @Override
    public String toString() {
        return "PPTInfo{" +
                "fileList=" + fileList +
                ", mErrorCode=" + mErrorCode +
                ", mErrorDescription='" + mErrorDescription + '\'' +
                '}';
    }

    /**
     * fastjson fills these public fields by matching JSON keys to field names. Keys with no
     * matching field are dropped.
     */
    public static class FileItem {

        /**
         *  资源文件名称
         */
        public String name;

        /**
         *  资源文件编号
         */
        public String storageNumber;

        /**
         *  资源文件类型
         */
        public int type;

        /**
         *  资源文件下载url
         */
        public String url;

        /**
         *  资源文件uuid
         */
        public String uuid;

        @Override
        public String toString() {
            return "FileItem{" +
                    "name='" + name + '\'' +
                    ", storageNumber='" + storageNumber + '\'' +
                    ", type=" + type +
                    ", url='" + url + '\'' +
                    ", uuid='" + uuid + '\'' +
                    '}';
        }
    }
}
