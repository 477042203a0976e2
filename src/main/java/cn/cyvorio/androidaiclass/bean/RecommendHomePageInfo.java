/*
 * Parses the recommended home page response: a grade string, a banner list, navigation entries, a
 * featured course card and a WxCard, all read from the "data" object. Banner and navigation lists
 * start empty and are replaced only when the response carries them, while both cards are rebuilt
 * on every parse that has "data". Each nested element is parsed by its own class: BannersInfo
 * through parseLegacy, and NavigationInfo and the two static cards through their JSON
 * constructors.
 */
package cn.cyvorio.androidaiclass.bean;

import android.text.TextUtils;

import cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.operate.BannersInfo;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendHomePageInfo extends BaseObject implements Serializable {

    //顶部banner信息
    public List<BannersInfo> mBanners = new ArrayList<>();

    //中部navigation信息
    public List<NavigationInfo> mNavigationInfos = new ArrayList<>();

    public GoodCourseBean mGoodCourseBean;

    public WxCard mWxCard;

    public String grade;

    @Override
    public void parse(JSONObject jSONObject) {
        super.parse(jSONObject);
        // Without "data" nothing changes, so earlier values survive.
        JSONObject jData = jSONObject.optJSONObject("data");

        if (jData != null) {
            grade = jData.optString("grade");
            JSONArray bannerArray = jData.optJSONArray("bannerList");
            int size = bannerArray != null ? bannerArray.length() : 0;
            // A missing or empty "bannerList" keeps the previous banners; only a non-empty array
            // replaces the list.
            if (bannerArray != null && size > 0) {
                mBanners.clear();
                for (int index = 0; index < size; index++) {
                    BannersInfo bannersInfo = new BannersInfo();
                    JSONObject jBanner = bannerArray.optJSONObject(index);
                    // Each element gets its own BannersInfo, so the list length equals the array
                    // length even for non-object elements.
                    bannersInfo.parseLegacy(jBanner);
                    mBanners.add(bannersInfo);
                }
            }


            //中部navigation信息
            JSONArray naviArray = jData.optJSONArray("navigationList");
            // Unlike banners, an empty navigation array does clear the list, since only null is
            // checked.
            if (naviArray != null) {
                mNavigationInfos.clear();
                for (int index = 0; index < naviArray.length(); index++) {
                    JSONObject jNavigation = naviArray.optJSONObject(index);
                    NavigationInfo navigationInfo = new NavigationInfo(jNavigation);
                    mNavigationInfos.add(navigationInfo);
                }
            }

            JSONObject jGoodCourse = jData.optJSONObject("goodCourseCard");
            // Built even when "goodCourseCard" is missing, so mGoodCourseBean is non-null after
            // any parse with "data", holding defaults such as isShow false.
            mGoodCourseBean = new GoodCourseBean(jGoodCourse);


            JSONObject jWxCard = jData.optJSONObject("wxCard");
            mWxCard = new WxCard(jWxCard);
        }

    }

    /**
     * Card with a show flag, jump URL and image URL.
     */
    public static class WxCard implements Serializable {

        public boolean isShow;
        public String jumpUrl;
        public String imgUrl;

        public WxCard(JSONObject jSONObject) {
            if (jSONObject != null) {
                // Only the value 1 means shown; any other value, including a missing key that
                // optInt turns into 0, means hidden.
                isShow = jSONObject.optInt("isShow") == 1 ? true : false;
                jumpUrl = jSONObject.optString("jumpUrl");
                imgUrl = jSONObject.optString("imgUrl");
            }
        }

    }


    /**
     * Featured course card; isShow and showTimer follow the same equals-1 rule as WxCard.
     */
    public static class GoodCourseBean implements Serializable {
        public String cardName;
        public boolean isShow;
        public boolean showTimer;
        public String courseId;
        public String title;
        public String subTitle;
        public String imgUrl;
        public String buttonName;
        /**
         * Read with optLong, so a missing value gives 0.
         */
        public long leftTime;
        public String jumpUrl;
        public String price;
        public ArrayList<String> tags = new ArrayList<>();

        public GoodCourseBean(JSONObject jSONObject) {
            if (jSONObject != null) {
                cardName = jSONObject.optString("cardName");
                isShow = jSONObject.optInt("isShow") == 1 ? true : false;
                showTimer = jSONObject.optInt("showTimer") == 1 ? true : false;
                courseId = jSONObject.optString("courseId");
                title = jSONObject.optString("title");
                subTitle = jSONObject.optString("subTitle");
                imgUrl = jSONObject.optString("imgUrl");
                buttonName = jSONObject.optString("buttonName");
                leftTime = jSONObject.optLong("leftTime");
                jumpUrl = jSONObject.optString("jumpUrl");
                price = jSONObject.optString("price");

                JSONArray tagArray = jSONObject.optJSONArray("tags");
                if (tagArray != null) {
                    tags.clear();
                    for (int index = 0; index < tagArray.length(); index++) {
                        // Empty tag strings are dropped, so ["a","","b"] gives tags a and b.
                        if (!TextUtils.isEmpty(tagArray.optString(index))) {
                            tags.add(tagArray.optString(index));
                        }
                    }
                }
            }
        }

        /**
         * Leaves every field at its default, with tags empty but non-null.
         */
        public GoodCourseBean() {

        }
    }

}
