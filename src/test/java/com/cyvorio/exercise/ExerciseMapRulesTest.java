/*
 * Checks the exercise map against a small map file drawn 750 wide. ExerciseMapParser turns the
 * text into a JsonMap scaled to a 375 wide screen, and ExerciseMapBuilder lays levels out on a
 * JsonMapView from a map.json written into a temporary folder. The build helper makes a run of
 * levels in which every level but the last is passed, so the number of parts and the place of the
 * last level can be checked. The levels helper feeds a hand-written level list for the refresh
 * case, and the two guide views are checked only by their layout margins.
 */
package com.cyvorio.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.exercise.bean.OnlineExerciseMapInfo;
import com.cyvorio.exercise.map.IMapBuilder;
import com.cyvorio.exercise.map.JsonMap;
import com.cyvorio.exercise.map.JsonMapView;
import com.cyvorio.exercise.utils.Utils;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The rules the exercise map rests on: its file is drawn for a 750 wide screen and scaled to the
 * device's width; the head part takes the first levels, the body part is repeated for the rest,
 * and the tail closes a map only its head fills.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ExerciseMapRulesTest {

    /**
     * JUnit gives each test its own root folder and deletes it afterwards, so both tests can call
     * newFolder("map") without clashing.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A head 1334 high with three level nodes, a body 1000 high with two, a tail 300 high, the
     * image names for a level's states and the tip over the next level. All of it is drawn 750
     * wide.
     */
    private static final String MAP = "{"
            + "\"head_map\":{\"width\":750,\"height\":1334,\"src\":\"head_bg\","
            + "\"pic_node\":[{\"x\":40,\"y\":80,\"w\":120,\"h\":120,\"src_prefix\":\"cloud\",\"src_count\":1}],"
            + "\"mission_node\":[{\"x\":300,\"y\":1100,\"w\":150,\"h\":150},{\"x\":500,\"y\":800,\"w\":150,\"h\":150},"
            + "{\"x\":200,\"y\":450,\"w\":150,\"h\":150}]},"
            + "\"body_map\":{\"width\":750,\"height\":1000,\"src\":\"body_bg\","
            + "\"pic_node\":[{\"x\":560,\"y\":200,\"w\":120,\"h\":120,\"src_prefix\":\"cloud\",\"src_count\":1}],"
            + "\"mission_node\":[{\"x\":300,\"y\":800,\"w\":150,\"h\":150},{\"x\":200,\"y\":300,\"w\":150,\"h\":150}]},"
            + "\"tail_map\":{\"width\":750,\"height\":300,\"src\":\"tail_bg\"},"
            + "\"mission_node_status\":{\"status_lock\":\"lock\",\"status_1\":\"star1\",\"pic_node\":{\"w\":150,\"h\":150},"
            + "\"status_review_1\":{\"x\":0,\"y\":120,\"w\":100,\"h\":40,\"src\":\"review1\"}},"
            + "\"mission_tip\":{\"w\":86,\"h\":36,\"src\":\"try\"}}";

    @Test
    public void theMapIsScaledFromItsDrawingWidthToTheScreens() {
        // The scale is 375 / 750 = 0.5, which the numbers below are checked against.
        JsonMap map = new ExerciseMapParser().parse(MAP, 375, 667);
        // 375 of 750: every position and size is halved, and a part is as high as drawn, halved.
        assertEquals(667, map.secondPart.endY);
        // secondPart carries the head_map's values and firstPart the body_map's, as the titles and
        // node counts show.
        assertEquals("head_bg", map.secondPart.title);
        assertEquals(3, map.secondPart.missionNodes.size());
        // The first head node is traced through the scale: x 300 gives 150, y 1100 gives 550 and
        // width 150 gives 75.
        assertEquals(150, map.secondPart.missionNodes.get(0).posX);
        assertEquals(550, map.secondPart.missionNodes.get(0).posY);
        assertEquals(75, map.secondPart.missionNodes.get(0).width);
        assertEquals(2, map.firstPart.missionNodes.size());
        // The body's 1000 gives 500, and the tail's 300 gives a tailY of 150.
        assertEquals(500, map.firstPart.endY);
        assertEquals(150, map.tail.tailY);
        // The tip's 86 gives exactly 43, and the review tip's 100 gives 50. status1 keeps the
        // image name as written.
        assertEquals(43, map.tipNode.width);
        assertEquals(50, map.firstStatus.reviewTip1.width);
        assertEquals("star1", map.firstStatus.status1);
        // No video levels' statuses in this map, and no part without its picture.
        assertNull(map.secondStatus);
        // Without the body's src, firstPart comes back null while the rest of the map still
        // parses.
        assertNull(new ExerciseMapParser().parse(MAP.replace("\"src\":\"body_bg\",", ""), 375, 667).firstPart);
        // Text that holds no map yields no JsonMap at all.
        assertNull(new ExerciseMapParser().parse("", 375, 667));
    }

    @Test
    public void theHeadTakesTheFirstLevelsAndTheBodyIsRepeatedForTheRest() throws Exception {
        // The builder reads map.json from the folder given to setMapDir, so the file is written
        // there before anything is built.
        File dir = folder.newFolder("map");
        Files.write(new File(dir, "map.json").toPath(), MAP.getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Two levels: the head holds them both and the tail follows.
        assertEquals(2, build(activity, dir, 2, null).getChildCount());

        // Six levels: the head's three, then the body twice (two and one).
        JsonMapView map = new JsonMapView(activity, null);
        ViewGroup parts = build(activity, dir, 6, map);
        // With 6 levels the head takes 3, which leaves 3 for bodies of two nodes each: ceil(3 / 2)
        // = 2 bodies, and with the head that makes 3 children and no tail.
        assertEquals(3, parts.getChildCount());
        // Each new part goes on top, so the head is the last child and the last body the first.
        View lastLevel = map.findViewWithTag(ExerciseMapBuilder.buildLevelTag("s6"));
        assertEquals(parts.getChildAt(0), lastLevel.getParent());
        // The number shown is the level's place in the list, so s6 reads "6" even though it sits
        // on the second body.
        assertEquals("6", ExerciseScreens.text(lastLevel, R.id.iv_mission_level_count));
        // Level 6 is locked: no number shows.
        assertEquals(View.INVISIBLE, lastLevel.findViewById(R.id.iv_mission_level_count).getVisibility());
    }

    @Test
    public void aLevelAddedAfterTheMapWasBuiltIsPassedOverWhenTheLevelsRefresh() throws Exception {
        File dir = folder.newFolder("map");
        Files.write(new File(dir, "map.json").toPath(), MAP.getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsonMapView map = new JsonMapView(activity, null);
        ExerciseMapBuilder builder = new ExerciseMapBuilder().setActivity(activity).setScreenSize(375, 667)
                .setParser(new ExerciseMapParser()).setMapDir(dir.getPath()).setMapView(map)
                .setMapInfo(levels("{\"courseSectionId\":\"s1\",\"status\":1,\"star\":0}"));
        // The map is built for one level only, so only s1 has a node.
        assertEquals(true, builder.loadMap());

        // s2 has no node to refresh. The update must pass over it without failing and still redraw
        // s1 with its new status.
        builder.updateMapInfo(levels("{\"courseSectionId\":\"s1\",\"status\":3,\"star\":1},{\"courseSectionId\":\"s2\",\"status\":1,\"star\":0}"));
        // Level 1, now passed, shows its number.
        assertEquals(View.VISIBLE, map.findViewWithTag(ExerciseMapBuilder.buildLevelTag("s1"))
                .findViewById(R.id.iv_mission_level_count).getVisibility());
    }

    @Test
    public void theGuidesSitByTheLevelsTheyPointAt() {
        // The guide's item is placed 30 dp left of the given x and 15 dp above the given y, less
        // the status bar's height.
        View guide = new GuideMapAdaptionMission(300, 900).getView(LayoutInflater.from(BaseApp.getAppContext()));
        ViewGroup.MarginLayoutParams item = (ViewGroup.MarginLayoutParams) guide.findViewById(R.id.adaption_item).getLayoutParams();
        assertEquals(300 - UIUtils.dip2px(30), item.leftMargin);
        assertEquals(900 - Utils.getStatusBarHeight() - UIUtils.dip2px(15), item.topMargin);
        // Here the tip text sits 45 dp above the given y, again less the status bar's height.
        View secondary = new GuideSecondaryCorrect(900).getView(LayoutInflater.from(BaseApp.getAppContext()));
        assertEquals(900 - Utils.getStatusBarHeight() - UIUtils.dip2px(45),
                ((ViewGroup.MarginLayoutParams) secondary.findViewById(R.id.tips_text).getLayoutParams()).topMargin);
    }

    /**
     * Wraps the levels in the response shape OnlineExerciseMapInfo.parse reads: code "0" and
     * data.levelList.
     */
    private static OnlineExerciseMapInfo levels(String list) throws Exception {
        OnlineExerciseMapInfo info = new OnlineExerciseMapInfo();
        info.parse(new JSONObject("{\"code\":\"0\",\"data\":{\"levelList\":[" + list + "]}}"));
        return info;
    }

    /**
     * Builds the map for levels s1..sN and returns its ll_json_map group. A caller that passes its
     * own view can then look up level nodes by tag in it.
     */
    private static ViewGroup build(Activity activity, File dir, int levels, JsonMapView view) throws Exception {
        JsonMapView map = view != null ? view : new JsonMapView(activity, null);
        JSONArray list = new JSONArray();
        for (int i = 1; i <= levels; i++) {
            // Every level before the last gets status 3 with one star and the last gets status 1
            // with none, so for 6 levels s1 to s5 are passed and s6 is locked.
            list.put(new JSONObject().put("courseSectionId", "s" + i).put("status", i < levels ? 3 : 1)
                    .put("star", i < levels ? 1 : 0));
        }
        OnlineExerciseMapInfo info = new OnlineExerciseMapInfo();
        info.parse(new JSONObject().put("code", "0").put("data", new JSONObject().put("levelList", list)));
        boolean loaded = new ExerciseMapBuilder().setActivity(activity).setScreenSize(375, 667)
                .setParser(new ExerciseMapParser()).setMapDir(dir.getPath()).setMapView(map).setMapInfo(info)
                .setMissionClickListener(new IMapBuilder.MapMissionClickListener() {
                    @Override
                    public void onMissionClick(int position, Object missionNode, View nodeView) {
                    }
                }).loadMap();
        // loadMap reports whether the map was built, so a false here stops the test before parts
        // are counted.
        assertEquals(true, loaded);
        return map.findViewById(R.id.ll_json_map);
    }
}
