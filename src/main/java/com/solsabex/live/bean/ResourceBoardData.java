/*
 * Holds the state of a shared board: board type, sequence keys, the shown resource's url and ids,
 * media flags, and lists of whiteboard control, point and file control records. parse first lets
 * AIBaseObject read the base fields, then, when a "data" key is present, has fastjson map that
 * nested object onto a temporary ResourceBoardData and copies every field from it onto this
 * instance. The nested types are plain holders filled by the same fastjson mapping; PointInfoInfo
 * and WhiteboardControlRequest both carry their payload in a MessageBody.
 */
package com.solsabex.live.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONObject;

public class ResourceBoardData extends AIBaseObject {
    /**
     * 白板类型：1.教师 2.学生
     */
    public int boardType;
    /**
     * 白板key值
     */
    public int sequence;
    /**
     * 展示的白板key
     */
    public int process;
    /**缩略图 片数*/
    public int currentSequenceMax;
    /**
     * 白板的key list
     */
    public List<Integer> displaySequence;
    /**
     * 当前可展示的白板限制 只做存储保留
     */
    public int serialMax;
    /**
     * 图片url
     */
    public String url;

    /**
     * uuid
     */
    public String uuid;
    /**
     * 视频id
     */
    public String mediaUuid;
    /**
     * 房间号
     */
    public String roomNumber;

    /**
     * 类型： PPT（=0）或 文件（=1），默认 PPT
     */
    public int type;

    /**
     * 是否隐藏 true:显示 false:隐藏
     */
    public boolean hidden;
    /**
     * 视频 true:显示 false:隐藏
     */
    public boolean mediaDisplay;
    /**
     * 视频是否播放 true:播放 false:停止
     */
    public boolean mediaStatus;

    /**
     * 是否是视频  1图片  2视频
     */
    public int mediaType;

    /**
     * 白板控制数据
     */
    public List<WhiteboardControlRequest> whiteboardControlRequest;

    /**
     * 添加点位置信息
     */
    public List<PointInfoInfo> pointsInfoList;
    /**
     * 图片控制数据
     */
    public List<FileControllerInfo> fileControllerInfoList;

    /**
     * Kept public and argument-free for the JSON.parseObject call in parse, which creates an
     * instance of this class.
     */
    public ResourceBoardData() {
    }

    @Override
    public void parse(JSONObject object) {
        // Base fields are read before the board fields, whether or not "data" is present.
        super.parse(object);
        // Without "data" the board fields keep whatever values they held before the call.
        if (object.has("data")) {
            // "data" must be a JSON object: otherwise optJSONObject yields null and the toString
            // call below throws.
            JSONObject jsonObject = object.optJSONObject("data");
            // The org.json object is turned back into text and re-parsed by fastjson, which fills
            // public fields by matching key names, including the nested lists of PointInfoInfo,
            // WhiteboardControlRequest and FileControllerInfo.
            ResourceBoardData boardInfo = JSON.parseObject(jsonObject.toString(), ResourceBoardData.class);
            // Every declared field is copied, so keys missing from "data" overwrite this instance
            // with 0, false or null; a field added to the class must also be copied here or parse
            // drops it. Lists are taken over by reference from the temporary object, which is then
            // discarded.
            boardType = boardInfo.boardType;
            sequence = boardInfo.sequence;
            displaySequence = boardInfo.displaySequence;
            serialMax = boardInfo.serialMax;
            url = boardInfo.url;
            uuid = boardInfo.uuid;
            roomNumber = boardInfo.roomNumber;
            type = boardInfo.type;
            hidden = boardInfo.hidden;
            mediaDisplay = boardInfo.mediaDisplay;
            mediaStatus = boardInfo.mediaStatus;
            mediaType = boardInfo.mediaType;
            mediaUuid = boardInfo.mediaUuid;
            process = boardInfo.process;
            currentSequenceMax = boardInfo.currentSequenceMax;
            fileControllerInfoList = boardInfo.fileControllerInfoList;
            whiteboardControlRequest = boardInfo.whiteboardControlRequest;
            pointsInfoList = boardInfo.pointsInfoList;
        }
    }

    @Override
    public String toString() {
        // displaySequence is left out of this output.
        return "ResourceBoardData{" +
                "boardType=" + boardType +
                ", sequence=" + sequence +
                ", serialMax=" + serialMax +
                ", url='" + url + '\'' +
                ", uuid='" + uuid + '\'' +
                ", roomNumber='" + roomNumber + '\'' +
                ", type=" + type +
                ", hidden=" + hidden +
                ", mediaDisplay=" + mediaDisplay +
                ", mediaStatus=" + mediaStatus +
                ", mediaType=" + mediaType +
                ", mediaUuid='" + mediaUuid + '\'' +
                ", process=" + process +
                ", currentSequenceMax=" + currentSequenceMax +
                ", fileControllerInfoList=" + fileControllerInfoList +
                ", whiteboardControlRequest=" + whiteboardControlRequest +
                ", pointsInfoList=" + pointsInfoList +
                '}';
    }

    /**
     * One point record; its drawing details sit in msgBody.
     */
    public static class PointInfoInfo {
        /**
         * 发送时间
         */
        public long sendTime;
        /**
         * 房间id
         */
        public String roomNumber;
        /**
         * 操作行为 3.同步白板信息
         */
        public int action;

        /**
         * 消息体
         */
        public MessageBody msgBody;

        /**
         * Argument-free constructors on the nested classes let the fastjson mapping create them.
         */
        public PointInfoInfo() {

        }

        @Override
        public String toString() {
            return "PointInfoInfo{" +
                    "sendTime=" + sendTime +
                    ", action=" + action +
                    ", roomNumber='" + roomNumber + '\'' +
                    ", msgBody=" + msgBody +
                    '}';
        }
    }

    public static class WhiteboardControlRequest {

        /**
         * 业务id
         */
        public String appId;
        /**
         * 平台
         */
        public String platform;
        /**
         * 客户端版本号
         */
        public String versionCode;
        /**
         * 会话id
         */
        public String sessionId;
        /**
         * 终端IP
         */
        public String ip;
        /**
         * 所属房间号
         */
        public String roomNumber;

        /**
         * 发送时间
         */
        public long sendTime;

        /**
         * 操作行为  12 关闭视频流，13 开启视频流  ,14 关闭音频流 15 开启音频流
         */
        public int action;

        /**
         * 消息体
         */
        public MessageBody msgBody;

        @Override
        public String toString() {
            // Log lines from this method carry the label WhiteboardControlInfo rather than the
            // class name.
            return "WhiteboardControlInfo{" +
                    "appId='" + appId + '\'' +
                    ", platform='" + platform + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    ", sessionId='" + sessionId + '\'' +
                    ", ip='" + ip + '\'' +
                    ", roomNumber='" + roomNumber + '\'' +
                    ", action=" + action +
                    ", sendTime=" + sendTime +
                    ", msgBody=" + msgBody +
                    '}';
        }
    }

    /**
     * One image control record naming a board sequence and resource uuid.
     */
    public static class FileControllerInfo {
        /**
         * 发送时间
         */
        public long sendTime;

        /**
         * Kept as text and not shown by toString.
         */
        public String imageSize;

        /**
         * 操作行为 7（切换图片）- 12（上一轮）
         */
        public int action;

        /**
         * 房间id
         */
        public String roomNumber;
        public int sequence;
        /**
         * uuid
         */
        public String uuid;

        public FileControllerInfo() {

        }

        @Override
        public String toString() {
            return "FileControllerInfo{" +
                    "sendTime=" + sendTime +
                    ", action=" + action +
                    ", roomNumber='" + roomNumber + '\'' +
                    ", sequence=" + sequence +
                    ", uuid='" + uuid + '\'' +
                    '}';
        }
    }

    /**
     * Payload shared by point and control records: board keys plus pen and fill settings for a
     * stroke.
     */
    public static class MessageBody {

        /**
         * 白板类型：1.教师 2.学生
         */
        public int boardType;
        /**
         * 白板key值
         */
        public int sequence;
        /**
         * 白板终值
         */
        public int serialMax;
        /**
         * 资源uuid
         */
        public String uuid;
        /**
         * 类型： PPT（=0）或 文件（=1），默认 PPT
         */
        public int frameType;
        /**
         * 展示的白板key
         */
        public int process;
        /**
         * 程序的次序，后端使用，前端不必关心
         */
        public int serial;
        /**
         * 笔触颜色，值为Red, Green, Blue，区间[0, 255]
         */
        public String rgb;
        /**
         * 笔类型，选值为1-7
         */
        public int gtype;
        /**
         * 线类型，选值为1-4
         */
        public int lineType;
        /**
         * 笔的尺寸
         */
        public float psize;
        /**
         * 填充颜色，值为Red, Green, Blue，区间[0, 255]
         */
        public String fillRgb;

        /**
         * Point data stays a raw string; nothing here parses it.
         */
        public String pointsInfo;

        /**
         * 房间id
         */
        public String roomNumber;

        public String url;

        public MessageBody() {

        }

        @Override
        public String toString() {
            // Only board keys, rgb, gtype and pointsInfo are printed; lineType, psize, fillRgb,
            // roomNumber and url are left out.
            return "MessageBody{" +
                    "boardType=" + boardType +
                    ", sequence=" + sequence +
                    ", serialMax=" + serialMax +
                    ", uuid='" + uuid + '\'' +
                    ", frameType=" + frameType +
                    ", process=" + process +
                    ", serial=" + serial +
                    ", rgb='" + rgb + '\'' +

                    ", gtype=" + gtype +
                    ", pointsInfo='" + pointsInfo + '\'' +
                    '}';
        }
    }

}
