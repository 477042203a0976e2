/*
 * Parses the course-selection home page response into per-section lists and one flat, ordered row
 * list for a multi-type list. parse reads banners, ads, a midas course group, adverts, standard
 * class regions and recommended rows from the "data" object (or its "response" child), building
 * each section through the nested item constructors. Rows whose classes extend
 * BaseSwitchCourseBean are also appended to allItems in a fixed order: midas items, advert items,
 * standard region items, then recommended items. Each group constructor gives its first row the
 * group title and stamps every row with its position as index. The subject passed to the
 * constructor filters which standard class items are kept.
 */
package cn.cyvorio.androidaiclass.selectingCourse.bean;

import com.solsabex.live.bean.AIBaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSelectedCourseIndexInfo extends AIBaseObject {

    public String configId;

    public List<BannerItem> banners;
    public List<AdsItem> ads;

    public List<MidasCourseItem> midasCourses;
    public List<Advert> adverts;

    public List<StanderedClassRegion> standardClassRegions;
    public List<SwitchCourseListItem> recommendItems;

    public List<String> courseTabs;

    /**
     * Flat row list in display order; banners and ads are not row types and stay only in their own
     * lists.
     */
    public List<BaseSwitchCourseBean> allItems;
    /**
     * Subject code handed to every StanderedClassRegion as its filter; 0 keeps items of every
     * subject.
     */
    public int subject;

    public OnlineSelectedCourseIndexInfo(int subject) {
        this.subject = subject;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // If "data" is missing, parse returns before allItems is created, so it and every section
        // list stay null.
        JSONObject data = (jsonObject).optJSONObject("data");
        if (data == null) {
            return;
        }
        // When data has a "response" key, that nested object replaces data as the source of every
        // section.
        if (data.has("response")) {
            data = data.optJSONObject("response");
        }
        allItems = new ArrayList<>();
        // configId and, further down, courseTabs are read from the outer object, not from data.
        configId = jsonObject.optString("configId");
        JSONArray banners = data.optJSONArray("banners");
        // A section list stays null when its key is absent and becomes an empty list when the
        // array is empty.
        if (banners != null) {
            this.banners = new ArrayList<>();
            for (int i = 0; i < banners.length(); i++) {
                JSONObject objChild = banners.optJSONObject(i);
                BannerItem bannerItem = new BannerItem(objChild);
                this.banners.add(bannerItem);
            }
        }

        JSONArray ads = data.optJSONArray("ads");
        if (ads != null) {
            this.ads = new ArrayList<>();
            for (int i = 0; i < ads.length(); i++) {
                JSONObject objChild = ads.optJSONObject(i);
                AdsItem adsItem = new AdsItem(objChild);
                this.ads.add(adsItem);
            }
        }

        // hasMidasCourse turns true only when the midas group has at least one row; a group with
        // an empty list still creates midasCourses but leaves adverts eligible.
        boolean hasMidasCourse = false;
        JSONObject midasCourse = data.optJSONObject("midasCourse");
        if (midasCourse != null) {
            midasCourses = new ArrayList<>();
            MidasCourse midasCoursePara = new MidasCourse(midasCourse);
            if (midasCoursePara.courseItems != null && midasCoursePara.courseItems.size() > 0) {
                midasCourses.addAll(midasCoursePara.courseItems);
                allItems.addAll(midasCoursePara.courseItems);
                hasMidasCourse = true;
            }
        }

        // Adverts are only shown when there are no midas courses
        if (!hasMidasCourse) {
            JSONArray adverts = data.optJSONArray("adverts");
            // Example: with no midas rows and two adverts holding 3 and 0 positions, adverts gets
            // both groups while allItems gains only the 3 advert rows.
            if (adverts != null && adverts.length() > 0) {
                this.adverts = new ArrayList<>();
                for (int i = 0; i < adverts.length(); i++) {
                    JSONObject objChild = adverts.optJSONObject(i);
                    Advert advert = new Advert(objChild);
                    this.adverts.add(advert);
                    if (advert.advertItems != null && advert.advertItems.size() > 0) {
                        allItems.addAll(advert.advertItems);
                    }
                }
            }
        }

        JSONArray standeredClassRegion = data.optJSONArray("standeredClassRegion");
        if (standeredClassRegion != null) {
            standardClassRegions = new ArrayList<>();
            for (int i = 0; i < standeredClassRegion.length(); i++) {
                JSONObject objChild = standeredClassRegion.optJSONObject(i);
                // Each region receives the page subject as its filter, and index records the
                // region's position in the source array.
                StanderedClassRegion region = new StanderedClassRegion(objChild, subject);
                region.index = i;
                standardClassRegions.add(region);
                // classItems is null when the region has no "list", and can be empty when the
                // filter drops every item.
                if (region.classItems != null) {
                    allItems.addAll(region.classItems);
                }
            }
        }

        JSONArray recommendClassRegion = data.optJSONArray("recommendClassRegion");
        if (recommendClassRegion != null) {
            recommendItems = new ArrayList<>();
            for (int i = 0; i < recommendClassRegion.length(); i++) {
                JSONObject objChild = recommendClassRegion.optJSONObject(i);
                SwitchCourseListItem recommendItem = new SwitchCourseListItem(objChild);
                if (i == 0) {
                    // Only the first recommended row carries the fixed region label, marking where
                    // that section begins.
                    recommendItem.regionLabel = "专属推荐专区";
                }
                recommendItem.index = i;
                recommendItems.add(recommendItem);
            }
            // Recommended rows are appended last, after midas, advert and standard rows.
            allItems.addAll(recommendItems);
        }

        // courseTabs stays null when the array is absent or empty.
        JSONArray courseTabs = jsonObject.optJSONArray("courseTabs");
        if (courseTabs != null && courseTabs.length() > 0) {
            this.courseTabs = new ArrayList<>();
            for (int i = 0; i < courseTabs.length(); i++) {
                this.courseTabs.add(courseTabs.optString(i));
            }
        }
    }


    /**
     * Parses the same three keys as AdsItem; a null object leaves all three strings null, and
     * optString turns a missing key into an empty string.
     */
    public static class BannerItem implements Serializable {

        public String url;
        public String image;
        public String picItemId;

        public BannerItem(JSONObject jsonObject) {
            if (jsonObject != null) {
                url = jsonObject.optString("url");
                image = jsonObject.optString("image");
                picItemId = jsonObject.optString("picItemId");
            }
        }
    }

    public static class AdsItem implements Serializable {

        public String url;
        public String image;
        public String picItemId;

        public AdsItem(JSONObject jsonObject) {
            if (jsonObject != null) {
                url = jsonObject.optString("url");
                image = jsonObject.optString("image");
                picItemId = jsonObject.optString("picItemId");
            }
        }
    }

    public static class MidasCourse implements Serializable {

        public String title;
        public List<MidasCourseItem> courseItems;

        /**
         * courseItems stays null when "list" is absent, which parse treats the same as an empty
         * group.
         */
        public MidasCourse(JSONObject jsonObject) {
            if (jsonObject != null) {
                title = jsonObject.optString("title");
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null) {
                    courseItems = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objChild = jsonArray.optJSONObject(i);
                        MidasCourseItem midasCourseItem = new MidasCourseItem(objChild);
                        // Only the row at position 0 receives the group title; later rows keep
                        // groupTitle null.
                        if (i == 0) {
                            midasCourseItem.groupTitle = title;
                        }
                        midasCourseItem.index = i;
                        courseItems.add(midasCourseItem);
                    }
                }
            }
        }
    }

    /**
     * Row for a midas group course; its itemId is taken from "activityId".
     */
    public static class MidasCourseItem extends BaseSwitchCourseBean implements Serializable {

        public String jumpUrl;
        public String courseName;
        public String courseDesc;
        public String subjectImage;
        public String originPrice;
        public String actualPrice;
        /**
         * headPhotos and tags start as empty lists and are replaced only by a non-empty JSON
         * array, so they are never null.
         */
        public List<String> headPhotos = new ArrayList<>();
        public List<String> tags = new ArrayList<>();
        public String groupTitle;
        public int index;

        public MidasCourseItem(JSONObject jsonObject) {
            if (jsonObject != null) {
                jumpUrl = jsonObject.optString("jumpUrl");
                courseName = jsonObject.optString("courseName");
                subjectImage = jsonObject.optString("subjectImg");
                courseDesc = jsonObject.optString("courseDesc");
                originPrice = jsonObject.optString("originPrice");
                actualPrice = jsonObject.optString("actualPrice");

                JSONArray headPhoto = jsonObject.optJSONArray("headPhoto");
                if (headPhoto != null && headPhoto.length() > 0) {
                    this.headPhotos = new ArrayList<>();
                    for (int i = 0; i < headPhoto.length(); i++) {
                        this.headPhotos.add(headPhoto.optString(i));
                    }
                }

                JSONArray tags = jsonObject.optJSONArray("tags");
                if (tags != null && tags.length() > 0) {
                    this.tags = new ArrayList<>();
                    for (int i = 0; i < tags.length(); i++) {
                        this.tags.add(tags.optString(i));
                    }
                }
                itemId = jsonObject.optString("activityId");
            }
        }

        @Override
        public int computeItemType() {
            // Constant 4 sets these rows apart from the other row types, which return 1, 2 and 3.
            return 4;
        }
    }

    public static class Advert implements Serializable {

        public String title;
        public List<AdvertItem> advertItems;

        public Advert(JSONObject jsonObject) {
            if (jsonObject != null) {
                title = jsonObject.optString("title");
                // Ad positions come from "adPositions"; advertItems stays null when that key is
                // absent.
                JSONArray jsonArray = jsonObject.optJSONArray("adPositions");
                if (jsonArray != null) {
                    advertItems = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objChild = jsonArray.optJSONObject(i);
                        AdvertItem advertItem = new AdvertItem(objChild);
                        // As with midas groups, only position 0 gets the title, in advertTitle.
                        if (i == 0) {
                            advertItem.advertTitle = title;
                        }
                        advertItem.index = i;
                        advertItems.add(advertItem);
                    }
                }
            }
        }
    }

    public static class AdvertItem extends BaseSwitchCourseBean implements Serializable {

        public String url;
        public String image;
        public String advertTitle;
        public int index;

        public AdvertItem(JSONObject jsonObject) {
            if (jsonObject != null) {
                url = jsonObject.optString("url");
                image = jsonObject.optString("image");
                // AdvertItem takes its itemId from "picItemId".
                itemId = jsonObject.optString("picItemId");
            }
        }

        @Override
        public int computeItemType() {
            return 3;
        }
    }

    public static class StanderedClassRegion implements Serializable {

        /**
         * Page subject code compared with each item's subject; 0 disables filtering.
         */
        public int subjectFilter;
        public String regionName;
        public String academicYear;
        public String courseAreaId;
        public int term;
        public int index;

        public List<StanderedClassRegionItem> classItems;

        public StanderedClassRegion(JSONObject jsonObject, int subjectFilter) {
            this.subjectFilter = subjectFilter;
            if (jsonObject != null) {
                regionName = jsonObject.optString("name");
                academicYear = jsonObject.optString("academicYear");
                courseAreaId = jsonObject.optString("courseAreaId");
                // The region's term is later copied onto every item in its list.
                term = jsonObject.optInt("term");

                JSONArray array = jsonObject.optJSONArray("list");
                if (array != null) {
                    classItems = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject objChild = array.optJSONObject(i);
                        StanderedClassRegionItem item = new StanderedClassRegionItem(objChild);
                        if (i == 0) {
                            item.groupName = regionName;
                        }
                        // index and groupName are assigned before filtering, so kept items keep
                        // their source positions. Example: with filter 20 and items of subjects
                        // 10, 20, 20, the kept items have index 1 and 2 and neither carries the
                        // group name, which was set on the dropped item 0.
                        item.index = i;
                        // The item constructor does not read term, so this copy is the only source
                        // of the item's term.
                        item.term = term;
                        // A filter of 0 keeps items of every subject
                        if (item.subject == subjectFilter || subjectFilter == 0) {
                            classItems.add(item);
                        }
                    }
                }
            }
        }
    }

}
