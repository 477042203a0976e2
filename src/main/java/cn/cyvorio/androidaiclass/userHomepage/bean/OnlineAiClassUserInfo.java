/*
 * Parses the profile page answer into the user's details, a list of function sections and a list
 * of banners. parse works through data.userInfo, data.sectionList and data.bannerList in turn, and
 * any part that is missing is left out. Each section becomes a MineModuleInfo holding its
 * FunctionItem entries, and each entry records its section title and its position in that section.
 */
package cn.cyvorio.androidaiclass.userHomepage.bean;

import cn.cyvorio.androidaiclass.base.AIBannerItem;

import com.solsabex.live.base.AIUser;
import com.solsabex.live.bean.AIBaseObject;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc：在线AI体验课 用户信息
 */

public class OnlineAiClassUserInfo extends AIBaseObject{

    /**
     * parse appends to these lists without clearing them, so parsing the same object twice doubles
     * the entries.
     */
    public List<MineModuleInfo> functionInfos = new ArrayList<>();
    public List<AIBannerItem> bannerItems = new ArrayList<>();
    /**
     * Stays null unless the answer has a "userInfo" object.
     */
    public AIUser userItem;
    public String modifyJumpUrl;//修改资料 跳转链接

    @Override
    public void parse(JSONObject jSONObject) {
        // The base reads the answer's code and message, which decide whether the screen gets it.
        super.parse(jSONObject);
        if (jSONObject != null) {
            if (jSONObject.has("data")) {
                JSONObject data = jSONObject.optJSONObject("data");
                if (data != null){

                    JSONObject userInfo = data.optJSONObject("userInfo") ;
                    if (userInfo != null) {
                        userItem = new AIUser();
                        userItem.userNumber = userInfo.optString("userNumber");
                        userItem.mobile = userInfo.optString("mobile");
                        userItem.name = userInfo.optString("name");
                        userItem.headPhoto = userInfo.optString("headPhoto");
                        userItem.sex = userInfo.optString("sex");
                        userItem.birthday = userInfo.optString("birthday");
                        userItem.grade = userInfo.optString("grade");
                        userItem.schoolId = userInfo.optString("schoolId");
                        userItem.schoolName = userInfo.optString("schoolName");
                        // Read from the userInfo object, not from data, and only set when userInfo
                        // is present.
                        modifyJumpUrl = userInfo.optString("modifyJumpUrl");
                    }

                    if (data.has("sectionList")){
                        JSONArray functionList = data.optJSONArray("sectionList");
                        if (functionList != null){
                            // Sections are kept in the order of the JSON array.
                            for (int i = 0; i < functionList.length(); i++) {
                                functionInfos.add(new MineModuleInfo(functionList.optJSONObject(i)));
                            }
                        }
                    }

                    if (data.has("bannerList")){
                        JSONArray bannerList = data.optJSONArray("bannerList");
                        if (bannerList != null){
                            for (int i = 0; i < bannerList.length(); i++) {
                                bannerItems.add(new AIBannerItem(bannerList.optJSONObject(i)));
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * Groups one titled section with its function entries.
     */
    public static class MineModuleInfo {
        public String name;
        public List<FunctionItem> functionItems;

        MineModuleInfo(JSONObject jsonObject){
            name = jsonObject.optString("title");
            JSONArray jSONArray= jsonObject.optJSONArray("functionList");
            // A missing or empty "functionList" leaves functionItems null rather than an empty
            // list.
            if (jSONArray != null && jSONArray.length() > 0){
                functionItems = new ArrayList<>();
                for (int i = 0; i < jSONArray.length(); i++) {
                    FunctionItem functionItem = new FunctionItem(jSONArray.optJSONObject(i));
                    // Position within this section only: the third entry of any section gets 2.
                    functionItem.showPosition = i;
                    functionItem.moduleTitle = name;
                    functionItems.add(functionItem);
                }
            }
        }
    }

    /**
     * Single-type entry for the multi-item adapter, which always reports item type 0.
     */
    public static class FunctionItem implements MultiItemEntity {

        public String jumpUrl;
        public String icon;
        public String name;

        /**在模块中的显示位置*/
        public int showPosition;

        /**该功能项属于哪个模块 */
        public String moduleTitle;

        public FunctionItem(JSONObject jSONObject) {
            icon = jSONObject.optString("icon");
            name = jSONObject.optString("name");
            jumpUrl = jSONObject.optString("jumpUrl");
        }

        @Override
        public int getItemType() {
            return 0;

        }


    }



}
