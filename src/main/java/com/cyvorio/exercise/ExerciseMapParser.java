/*
 * Turns map.json text into a JsonMap whose positions and sizes are already in screen pixels.
 * head_map becomes secondPart, body_map firstPart, tail_map the tail, and mission_tip the tip
 * node. The two status objects become firstStatus and secondStatus. Every node is scaled once,
 * from a 750-unit design width to the given screen width, right after it is parsed. Missing or
 * invalid sections come back as null fields.
 */
package com.cyvorio.exercise;

import android.text.TextUtils;

import com.cyvorio.exercise.map.JsonMap;
import com.cyvorio.exercise.map.JsonMapNode;
import com.cyvorio.exercise.map.JsonMapParser;
import com.cyvorio.exercise.map.JsonMapPart;
import com.cyvorio.exercise.map.JsonMapTail;
import com.cyvorio.exercise.map.MissionNode;
import com.cyvorio.exercise.map.MissionNodeStatus;
import com.cyvorio.exercise.map.MissionTipNode;
import com.cyvorio.exercise.map.PicNode;
import com.cyvorio.exercise.map.UserNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json地图文件解析器
 * */
public class ExerciseMapParser implements JsonMapParser {


    @Override
    public JsonMap parse(String mapJson, int screenWidth, int screenHeight) {
        if (TextUtils.isEmpty(mapJson)) {
            return null;
        }

        JsonMap map = new JsonMap();

        try {
            JSONObject mapJsonObj = new JSONObject(mapJson);
            map.secondPart = parsePart(mapJsonObj.optJSONObject("head_map"), screenWidth, screenHeight);
            map.firstPart = parsePart(mapJsonObj.optJSONObject("body_map"), screenWidth, screenHeight);
            map.tail = parseTail(mapJsonObj.optJSONObject("tail_map"), screenWidth, screenHeight);
            map.firstStatus = parseMissionStatus(mapJsonObj.optJSONObject("mission_node_status"), screenWidth);
            map.secondStatus = parseMissionStatus(mapJsonObj.optJSONObject("mission_video_node_status"), screenWidth);
            map.tipNode = parseMissionTip(mapJsonObj.optJSONObject("mission_tip"), screenWidth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    private JsonMapPart parsePart(JSONObject obj, int screenWidth, int screenHeight) {
        // A part that fails isValidPart becomes null, and the builder then gets no view for it.
        if (!isValidPart(obj)) {
            return null;
        }
        JsonMapPart part = new JsonMapPart();
        try {
            part.startY = screenWidth;
            // Example: design height 1500 on a 1080 px wide screen gives 1500×1080/750 = 2160.
            part.endY = scaleValue(screenWidth, 750, obj.optInt("height"));
            part.title = obj.optString("src");
            part.picNodes = parsePicNodes(obj.optJSONArray("pic_node"), screenWidth);
            part.missionNodes = parseMissionNodes(obj.optJSONArray("mission_node"), screenWidth);
            part.userNodes = parseUserNodes(obj.optJSONArray("user_node"), screenWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return part;
    }

    private JsonMapTail parseTail(JSONObject obj, int screenWidth, int screenHeight) {
        JsonMapTail tail = new JsonMapTail();
        try {
            tail.tailX = screenWidth;
            tail.tailY = scaleValue(screenWidth, 750, obj.optInt("height"));
            tail.src = obj.optString("src");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tail;
    }

    /**
     * Entries that are not JSON objects are skipped, so the list can be shorter than the array. An
     * absent or empty array gives null, not an empty list.
     */
    private List<PicNode> parsePicNodes(JSONArray array, int screenWidth) {
        if (array == null || array.length() == 0) {
            return null;
        }
        List<PicNode> backgrounds = new ArrayList<PicNode>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            PicNode pic = new PicNode();
            pic.parseJson(obj);
            scaleNode(pic, screenWidth);
            backgrounds.add(pic);
        }
        return backgrounds;
    }

    /**
     * The nested picNode is scaled separately, because scaleNode touches only the node's own four
     * fields.
     */
    private List<MissionNode> parseMissionNodes(JSONArray array, int screenWidth) {
        if (array == null || array.length() == 0) {
            return null;
        }
        List<MissionNode> missions = new ArrayList<MissionNode>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            MissionNode mission = new MissionNode();
            mission.parseJson(obj);
            scaleNode(mission, screenWidth);
            if (mission.picNode != null) {
                scaleNode(mission.picNode, screenWidth);
            }
            missions.add(mission);
        }
        return missions;
    }

    /**
     * The status node, its picNode and both review tips are each scaled once. Any of them left
     * null by parseJson is skipped.
     */
    private MissionNodeStatus parseMissionStatus(JSONObject obj, int screenWidth) {
        if (obj == null) {
            return null;
        }
        MissionNodeStatus status = new MissionNodeStatus();
        status.parseJson(obj);
        scaleNode(status, screenWidth);
        if (status.picNode != null) {
            scaleNode(status.picNode, screenWidth);
        }

        if (status.reviewTip1 != null) {
            scaleNode(status.reviewTip1, screenWidth);
        }
        if (status.reviewTip2 != null) {
            scaleNode(status.reviewTip2, screenWidth);
        }
        return status;
    }

    private MissionTipNode parseMissionTip(JSONObject obj, int screenWidth) {
        if (obj == null) {
            return null;
        }
        MissionTipNode tip = new MissionTipNode();
        tip.parseJson(obj);
        scaleNode(tip, screenWidth);
        return tip;
    }

    /**
     * Built like the picture and mission lists: entries that are not objects are skipped, and an
     * empty or absent array gives null.
     */
    private List<UserNode> parseUserNodes(JSONArray array, int screenWidth) {
        if (array == null || array.length() == 0) {
            return null;
        }
        List<UserNode> userNodes = new ArrayList<UserNode>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            UserNode user = new UserNode();
            user.parseJson(obj);
            scaleNode(user, screenWidth);
            userNodes.add(user);
        }
        return userNodes;
    }

    /**
     * A part is valid only with nonzero width, nonzero height and a non-empty src. optInt yields 0
     * for a missing key, so an absent size fails the check.
     */
    private boolean isValidPart(JSONObject obj) {
        if (obj == null) {
            return false;
        }
        try {
            int picWidth = obj.optInt("width");
            int picHeight = obj.optInt("height");
            String src = obj.optString("src");
            return picWidth != 0 && picHeight != 0 && !TextUtils.isEmpty(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Changes the node in place, so each node must pass through exactly once; a second pass would
     * scale it again.
     */
    private void scaleNode(JsonMapNode node, int screenWidth) {
        if (node == null) {
            return;
        }
        node.posX = scaleValue(screenWidth, 750, node.posX);
        node.posY = scaleValue(screenWidth, 750, node.posY);
        node.width = scaleValue(screenWidth, 750, node.width);
        node.height = scaleValue(screenWidth, 750, node.height);
    }

    /**
     * designValue×screenWidth is an int product, divided as a float and truncated. Example: 100 on
     * a 1080 px screen gives 108000/750 = 144, and 101 gives 145.44, truncated to 145. A design
     * width of 0 returns the value unscaled.
     */
    public static int scaleValue(int screenWidth, float designWidth, int designValue) {
        if (designWidth == 0) {
            return designValue;
        }
        return (int) (designValue * screenWidth / designWidth);
    }
}
