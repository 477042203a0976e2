/*
 * Builds the scrolling exercise map. loadMap reads map.json from the map directory and has the
 * parser scale it to the screen width. It then stacks part views into the map view: the head part
 * first, then repeated body parts until every level in mapInfo has a node, or a tail image when
 * the head alone covers all levels. Each mission node view is tied to its level by the string from
 * buildLevelTag, which the click handlers, updateMapInfo refreshes and scrolling use to find it
 * again. Decoded images share one name-keyed cache, and blink animators are collected. release
 * cancels those animators and recycles the cached bitmaps. The setters must run before loadMap.
 */
package com.cyvorio.exercise;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.FileUtils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.exercise.bean.OnlineExerciseMapInfo;
import com.cyvorio.exercise.map.IMapBuilder;
import com.cyvorio.exercise.map.JsonMap;
import com.cyvorio.exercise.map.JsonMapParser;
import com.cyvorio.exercise.map.JsonMapPart;
import com.cyvorio.exercise.map.JsonMapTail;
import com.cyvorio.exercise.map.JsonMapView;
import com.cyvorio.exercise.map.MissionNode;
import com.cyvorio.exercise.map.MissionNodeStatus;
import com.cyvorio.exercise.map.MissionTipNode;
import com.cyvorio.exercise.map.PicNode;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JsonMap构建器:
 * 1. 解析json文件获取JsonMap信息对象
 * 2. 摆放JsonMap的secondPart(头部)的任务节点
 * 3. 重复摆放JsonMap的firstPart(主体)，直到放完所有关卡
 * 4. 头部已放完所有关卡时摆放JsonMap的tail节点
 * */
public class ExerciseMapBuilder implements IMapBuilder {
    private JsonMapView mapView;
    private JsonMapParser parser;
    private JsonMap map;
    private OnlineExerciseMapInfo mapInfo;
    private Activity activity;
    private LayoutInflater inflater;
    private MapMissionClickListener missionClickListener;
    private MapMissionAdaptTipViewListener adaptTipViewListener;
    private String mapDir;
    private String basePath;
    private int screenWidth;
    private int screenHeight;
    /**
     * Key under which each node view keeps its MissionHolder, separate from the plain tag that
     * holds the level string.
     */
    private final int holderTagKey = R.id.exercise_map_mission_holder;
    /**
     * Cleared by the first type-25 level built, so onTipAdapt fires at most once per builder, even
     * across several parts.
     */
    boolean firstAdaptPending = true;
    /**
     * Keyed only by image name, so whichever loader decodes a name first fixes the sample size
     * that every later caller receives for that name.
     */
    private HashMap<String, Bitmap> bitmapCache;
    /**
     * Every blink animator started here repeats without end, so each is kept for release to
     * cancel.
     */
    private final List<ObjectAnimator> blinkAnimators = new ArrayList<ObjectAnimator>();

    public ExerciseMapBuilder() {
        bitmapCache = new HashMap<String, Bitmap>();
    }

    public ExerciseMapBuilder setMapView(JsonMapView view) {
        mapView = view;
        return this;
    }

    public ExerciseMapBuilder setParser(JsonMapParser parser) {
        this.parser = parser;
        return this;
    }

    public ExerciseMapBuilder setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        return this;
    }

    public ExerciseMapBuilder setMapInfo(OnlineExerciseMapInfo mapInfo) {
        this.mapInfo = mapInfo;
        return this;
    }

    public ExerciseMapBuilder setMapDir(String dir) {
        this.mapDir = dir;
        return this;
    }

    public ExerciseMapBuilder setBasePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    public ExerciseMapBuilder setActivity(Activity activity) {
        this.activity = activity;
        // The inflater comes from the activity, so mission nodes cannot be inflated until
        // setActivity has run.
        inflater = LayoutInflater.from(activity);
        return this;
    }

    @Override
    public ExerciseMapBuilder setMissionClickListener(MapMissionClickListener listener) {
        missionClickListener = listener;
        return this;
    }

    @Override
    public ExerciseMapBuilder setAdaptTipViewListener(MapMissionAdaptTipViewListener listener) {
        adaptTipViewListener = listener;
        return this;
    }

    @Override
    public boolean loadMap() {
        String mapJson = readMapJson(mapDir);
        map = parser.parse(mapJson, screenWidth, screenHeight);
        if (map == null) {
            return false;
        }
        buildMapViews(map);
        return true;
    }

    /**
     * Reads <mapDir>/map.json as UTF-8. A missing file or any read failure yields an empty string
     * rather than null, and the stream is closed on every path.
     */
    protected String readMapJson(String mapDir) {
        String mapJson = "";
        File mapFile = new File(mapDir, "map.json");
        if (mapFile.exists()) {
            InputStream is = null;
            try {
                is = new FileInputStream(mapFile);
                byte[] mapData = FileUtils.readBytes(is);
                mapJson = new String(mapData, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mapJson;
    }

    /**
     * Example: 10 levels, a head with 4 nodes and a body with 3. The head covers levels 0–3, body
     * parts start at 4 and 7, and levelIndex reaches 10, so there is no tail. With 3 levels the
     * head places nodes for levels 0–2 only, levelIndex becomes 4, and the tail is appended.
     */
    private void buildMapViews(JsonMap map) {
        int levelIndex = 0;
        final int levelCount = mapInfo.levelList.size();
        while (levelIndex < levelCount) {
            if (levelIndex == 0) {
                mapView.addMapView(createPartView(map,  map.secondPart, levelIndex));
                // Advances by the part's full node count even when fewer levels were placed, which
                // is what ends the loop after a partly filled part.
                levelIndex += map.secondPart.missionNodes.size();
                if (levelIndex < levelCount) {
                    continue;
                } else if (levelIndex >= levelCount) {
                    mapView.addMapView(createTailView(map.tail));
                    continue;
                }
            }
            JsonMapPart part = map.firstPart;
            View partLayout = createPartView(map, part, levelIndex);
            mapView.addMapView(partLayout);
            levelIndex += part.missionNodes.size();
        }
    }

    /**
     * levelIndex is a local copy; buildMapViews advances its own index. Children are added in
     * z-order: background, decorative pictures, then each mission node followed by its adapt
     * badge. The result has one node per remaining level, capped at the part's node count.
     */
    private View createPartView(JsonMap map, JsonMapPart part, int levelIndex) {
        View container = null;
        if (part == null) {
            return container;
        }
        final int levelCount = mapInfo.levelList.size();

        container = createPartLayout(activity, part);

        // 创建背景图
        View bg = createPartBackground(activity, part);
        ((RelativeLayout) container).addView(bg);

        // 创建动态背景
        for (int i = 0; i < part.picNodes.size(); i++) {
            PicNode pn = part.picNodes.get(i);
            if (pn.count > 0 && !TextUtils.isEmpty(pn.prefix)) {
                ImageView iv = createPicView(activity, pn);
                ((RelativeLayout) container).addView(iv);
            }
        }

        // 创建任务节点
        for (int i = 0; i < part.missionNodes.size() && levelIndex < levelCount; i++, levelIndex++) {
            MissionNode node = part.missionNodes.get(i);
            OnlineExerciseMapInfo.LevelInfo levelInfo = mapInfo.levelList.get(levelIndex);
            View nodeView = inflateMissionNode(inflater, node);
            MissionHolder holder = new MissionHolder(nodeView);
            nodeView.setTag(holderTagKey, holder);

            // 设置"试用"标记
            applyTryStyle(holder.statusTip, map.tipNode);
            // Shows the 1-based level number, e.g. levelIndex 4 displays "5".
            holder.levelCount.setText((levelIndex + 1) + "");
            holder.levelCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f);
            MissionNodeStatus status = map.firstStatus;
            String tip = "";
            // Types 21, 22 and 24 get the first label text and firstStatus; type 23 gets the
            // second label text and secondStatus. Any other type keeps an empty label with
            // firstStatus.
            if (levelInfo.levelType == 21 || levelInfo.levelType == 22 || levelInfo.levelType == 24) {
                tip = "复习";
                status = map.firstStatus;
            } else if (levelInfo.levelType == 23) {
                tip = "视频";
                status = map.secondStatus;
            }
            if (status != null) {
                if (status != null && status.reviewTip1 != null) {
                    applyTipText(holder.reviewLabel, tip, 9, status.reviewTip1);
                }
                // The status button animation comes from the chosen status, and the view is
                // registered so the map view can start and stop it with the others.
                playFrameAnimation(holder.statusButton, status.picNode);
                mapView.recordPicNodeView(holder.statusButton);
            }

            // Visibility, tip background and star image are set here and again by
            // refreshMissionStatuses, so the initial build and later updates share one rule set.
            bindMissionStatus(map, nodeView, levelInfo);

            // This plain tag, not the keyed holder tag, is what findViewWithTag and both click
            // handlers match against.
            nodeView.setTag(buildLevelTag(mapInfo.levelList.get(levelIndex).courseSectionId));
            nodeView.setOnClickListener(missionClickHandler);
            ((RelativeLayout) container).addView(nodeView);
            if (levelInfo.levelType == 25) {
                View adaptView = createAdaptView(activity, node);
                adaptView.setTag(buildLevelTag(mapInfo.levelList.get(levelIndex).courseSectionId));
                adaptView.setOnClickListener(adaptTipClickHandler);
                // 显示新关卡气泡
                startBlinkAnimation(adaptView);
                ((RelativeLayout) container).addView(adaptView);
                // Passes i, the node's position inside this part, not levelIndex or the level's
                // index in levelList.
                if (firstAdaptPending) {
                    firstAdaptPending = false;// 仅在首次显示时向外回调
                    if (adaptTipViewListener != null) {
                        adaptTipViewListener.onTipAdapt(i, levelInfo, adaptView);
                    }
                }
            }
        }

        return container;
    }

    private RelativeLayout createPartLayout(Activity activity, JsonMapPart part) {
        RelativeLayout container = new RelativeLayout(activity);
        // The part's height is its scaled design height, and its width fills the parent.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, part.endY);
        container.setLayoutParams(ll);
        // Lets children such as the try badge, with its negative top margin, draw outside the
        // part's bounds instead of being cut off.
        container.setClipChildren(false);
        return container;
    }

    private ImageView createPartBackground(Activity activity, JsonMapPart part) {
        ImageView bg = new ImageView(activity);
        Bitmap bm = loadBitmap(part.title);
        bg.setImageDrawable(new BitmapDrawable(bm));
        // FIT_XY stretches the background to the full width and the scaled part height, ignoring
        // its aspect ratio.
        bg.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, part.endY);
        bg.setLayoutParams(params);
        return bg;
    }

    private View inflateMissionNode(LayoutInflater inflater, MissionNode node) {
        // Inflated with no parent, so the params below are the only layout params. The node is
        // placed by margins from the part's top-left corner.
        View nodeView = inflater.inflate(R.layout.layout_json_map_mission_node, null);

        LayoutParams params = new LayoutParams(node.width, node.height);
        params.leftMargin = node.posX;
        params.topMargin = node.posY;
        nodeView.setLayoutParams(params);
        return nodeView;
    }

    /**
     * A 38×31 dp badge placed 8 dp right of and 23 dp above its node's top-left corner. It gets
     * the node's level tag so both click handlers can match it.
     */
    private View createAdaptView(Activity activity, MissionNode node) {
        TextView adaptView = new TextView(activity);
        LayoutParams params = new LayoutParams(UIUtils.dip2px(this.activity, 38), UIUtils.dip2px(this.activity, 31));
        params.leftMargin = node.posX + UIUtils.dip2px(this.activity, 8);
        params.topMargin = node.posY - UIUtils.dip2px(this.activity, 23);
        adaptView.setLayoutParams(params);
        adaptView.setText("自适应");
        adaptView.setTextColor(Color.parseColor("#ffce00"));
        adaptView.setPadding(UIUtils.dip2px(this.activity, 5), UIUtils.dip2px(this.activity, 5), 0, 0);
        adaptView.setTextSize(8f);
        adaptView.setBackgroundResource(R.drawable.img_mission_adapt);
        return adaptView;
    }

    /**
     * Clears the text and resizes the existing params in place. The badge itself stays hidden
     * unless bindMissionStatus finds isTry equal to 1.
     */
    private void applyTryStyle(TextView tip, MissionTipNode node) {
        tip.setText("");
        LayoutParams params = (LayoutParams) tip.getLayoutParams();
        params.leftMargin = UIUtils.dip2px(27);
        params.rightMargin = -UIUtils.dip2px(31);
        params.topMargin = UIUtils.dip2px(-11);
        params.height = UIUtils.dip2px(36);
        params.width = UIUtils.dip2px(85);
        tip.setBackgroundResource(R.drawable.ic_try);
    }

    /**
     * The size always comes from the node. Frames load only when count > 0 and prefix is set.
     * Example: duration 1000 and count 12 give 83 ms per frame, loading prefix00 through prefix11.
     */
    private void playFrameAnimation(ImageView iv, PicNode node) {
        LayoutParams btnParams = (LayoutParams) iv.getLayoutParams();
        btnParams.width = node.width;
        btnParams.height = node.height;
        // 创建按钮序列帧动画
        if (node.count > 0 && !TextUtils.isEmpty(node.prefix)) {
            AnimationDrawable animationDrawable = new AnimationDrawable();
            int frameInterval = ((int)(node.duration * 1.0f / node.count)) * 1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            for (int index = 0; index < node.count; index++) {
                // Pads only indices below 10, so index 5 loads prefix05 and index 12 loads
                // prefix12.
                String zeroStr = index < 10 ? "0" : "";
                Bitmap bm = loadBitmapWithOptions(node.prefix + zeroStr + index, options);
                animationDrawable.addFrame(new BitmapDrawable(bm), frameInterval);
            }
            iv.setImageDrawable(animationDrawable);
        }
    }

    private ImageView createPicView(Activity activity, PicNode node) {
        ImageView iv = new ImageView(activity);
        LayoutParams params = new LayoutParams(node.width, node.height);
        params.leftMargin = node.posX;
        params.topMargin = node.posY;
        // The right margin is set only when the node runs past the screen's right edge. Example:
        // screen 1080, posX 1000, width 200 gives -120; otherwise it stays zero.
        int rightMargin = UIUtils.getScreenWidth(this.activity) - (node.posX + node.width);
        if (rightMargin < 0) {
            params.rightMargin = rightMargin;
        }
        iv.setLayoutParams(params);

        // 创建按钮序列帧动画
        if (node.count > 1) {
            AnimationDrawable animationDrawable = new AnimationDrawable();
            int mod = 1;
            // Example: count 30 and duration 1000 give mod 2, frame interval 33×2 = 66 ms and
            // frames 0, 2, …, 28, so 15 frames still span about one duration.
            if (node.count > 20) {
                mod = 2;// 帧数多时隔帧取图
            }
            int frameInterval = ((int)(node.duration * 1.0f / node.count)) * mod;
            for (int index = 0; index < node.count; index += mod) {
                String zeroStr = index < 10 ? "0" : "";
                Bitmap bm = loadBitmap(node.prefix + zeroStr + index);
                animationDrawable.addFrame(new BitmapDrawable(bm), frameInterval);
            }
            iv.setImageDrawable(animationDrawable);
            // Only multi-frame pictures are registered for the map view's start and stop calls. A
            // single-frame picture is a static image.
            mapView.recordPicNodeView(iv);
        } else if (node.count == 1) {
            // A single-frame picture loads the bare prefix with no index suffix.
            Bitmap bm = loadBitmap(node.prefix + "");
            iv.setImageDrawable(new BitmapDrawable(bm));
        }
        return iv;
    }

    protected void startBlinkAnimation(View view) {
        // Alpha keyframes 1, 1, 0, 1, 1 over 5 s. The badge stays visible, fades out mid-cycle and
        // returns, then the cycle runs back in reverse without end.
        ObjectAnimator adaptAnimation = ObjectAnimator.ofFloat(view, "alpha",
                new float[]{1f, 1f, 0f, 1f, 1f});
        adaptAnimation.setDuration(5000);
        adaptAnimation.setRepeatCount(ValueAnimator.INFINITE);
        adaptAnimation.setRepeatMode(ValueAnimator.REVERSE);
        adaptAnimation.start();
        blinkAnimators.add(adaptAnimation);
    }

    /**
     * Looks up the holder stored at build time and creates one if the view has none. This lets a
     * refresh work on any view found by its level tag.
     */
    private void bindMissionStatus(JsonMap map, View nodeView, OnlineExerciseMapInfo.LevelInfo info) {
        MissionHolder holder = (MissionHolder) nodeView.getTag(holderTagKey);
        if (holder == null) {
            holder = new MissionHolder(nodeView);
            nodeView.setTag(holderTagKey, holder);
        }
        ImageView statusButton = holder.statusButton;
        ImageView statusStar = holder.statusStar;
        TextView levelCount = holder.levelCount;
        TextView statusTip = holder.statusTip;
        TextView reviewLabel = holder.reviewLabel;

        // 试用标签显示
        if (info.isTry == 1) {
            statusTip.setVisibility(View.VISIBLE);
        } else {
            statusTip.setVisibility(View.INVISIBLE);
        }
        // 关卡序号显示
        if (info.status == 1) {// 未解锁
            levelCount.setVisibility(View.INVISIBLE);
        } else {
            levelCount.setVisibility(View.VISIBLE);
        }
        // 按钮显示
        if (info.star > 0 || info.status == 3 || info.status == 4) {
            statusButton.setVisibility(View.VISIBLE);
        } else {
            statusButton.setVisibility(View.GONE);
        }
        // 关卡类型图标显示
        if (info.levelType == 21 || info.levelType == 24 || info.levelType == 25) {
            reviewLabel.setVisibility(View.GONE);
        } else if (info.levelType == 22) {
            reviewLabel.setVisibility(View.VISIBLE);
        } else if (info.levelType == 23) {// 视频关卡
            reviewLabel.setVisibility(View.VISIBLE);
        }

        MissionNodeStatus status = null;

        // This choice counts type 25 with firstStatus, and every type outside 21–25 uses
        // secondStatus. It can differ from the choice made in createPartView.
        if (info.levelType == 21 || info.levelType == 22 || info.levelType == 24 || info.levelType == 25) {
            status = map.firstStatus;
        } else {
            status = map.secondStatus;
        }

        // Without a status object there are no tip or star images to apply, so visibility is the
        // only change.
        if (status == null) {
            return;
        }

        // 关卡背景显示
        if (info.status == 1 || info.status == 2) {
            if (status != null && status.reviewTip1 != null) {
                applyTipBackground(reviewLabel, status.reviewTip1);
            }
        } else if (info.status == 3 || info.status == 4) {
            if (status != null && status.reviewTip2 != null) {
                applyTipBackground(reviewLabel, status.reviewTip2);
            }
        }

        // 难度星显示
        Bitmap starBm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Status 1 gets the lock image and 2 the unlock image. Status 3 gets status1 or status2 by
        // star count, and nothing for other star counts. Any other status, including 4, gets
        // status3.
        if (info.status == 1) {
            starBm = loadBitmapWithOptions(status.statusLock, options);
        } else if (info.status == 2) {
            starBm = loadBitmapWithOptions(status.statusUnlock, options);
        } else if (info.status == 3) {
            if (info.star == 1) {
                starBm = loadBitmapWithOptions(status.status1, options);
            } else if (info.star == 2) {
                starBm = loadBitmapWithOptions(status.status2, options);
            }
        } else {
            starBm = loadBitmapWithOptions(status.status3, options);
        }
        if (starBm != null) {
            statusStar.setImageDrawable(new BitmapDrawable(starBm));
        }
    }

    /**
     * Does nothing when the tip node is null. Otherwise the label takes the node's scaled size and
     * top offset and is centred horizontally in the mission node.
     */
    private void applyTipText(TextView tip, String content, int textSize, MissionTipNode node) {
        if (node == null) {
            return;
        }
        tip.setText(content);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        LayoutParams params = (LayoutParams) tip.getLayoutParams();
        params.width = node.width;
        params.height = node.height;
        params.topMargin = node.posY;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tip.setLayoutParams(params);
    }

    private void applyTipBackground(TextView tip, MissionTipNode node) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Goes through the shared cache, so the same image name reuses one bitmap across every
        // label.
        Bitmap tipBg = loadBitmapWithOptions(node.src, options);
        tip.setBackgroundDrawable(new BitmapDrawable(tipBg));
    }

    private View createTailView(JsonMapTail tail) {
        ImageView tailView = new ImageView(activity);
        // Full width, with the height scaled from the tail's design height.
        tailView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tail.tailY));
        Bitmap tailBm = loadBitmap(tail.src);
        tailView.setImageDrawable(new BitmapDrawable(tailBm));
        tailView.setScaleType(ImageView.ScaleType.FIT_XY);
        return tailView;
    }

    // 更新关卡信息并刷新地图
    public void updateMapInfo(OnlineExerciseMapInfo newInfo) {
        mapInfo = newInfo;
        refreshMissionStatuses();
    }

    // 按当前关卡信息刷新所有任务节点的状态
    private void refreshMissionStatuses() {
        for (int i = 0; i < mapInfo.levelList.size(); i++) {
            OnlineExerciseMapInfo.LevelInfo info = mapInfo.levelList.get(i);
            String tag = buildLevelTag(info.courseSectionId);
            View rootView = mapView.findViewWithTag(tag);
            if (rootView != null) {
                bindMissionStatus(map, rootView, info);
            }
        }
    }

    @Override
    public void startMap() {
        mapView.startAnimations();
    }

    @Override
    public void stopMap() {
        mapView.stopAnimations();
    }

    @Override
    public void rebuildMap() {
        // Scrolls to mapInfo.currentLevel, treated as a 1-based level number.
        scrollToLevel(mapInfo.currentLevel);
    }

    @Override
    public void scrollToLevel(int level) {
        // Converts the 1-based level to an index and clamps it at 0. Example: level 3 gives index
        // 2, and level 0 gives index 0. An index past the list does nothing.
        int currentLevel = level - 1;
        currentLevel = currentLevel < 0 ? 0 : currentLevel;
        if (currentLevel < mapInfo.levelList.size()) {
            String tag = buildLevelTag(mapInfo.levelList.get(currentLevel).courseSectionId);
            View levelView = mapView.findViewWithTag(tag);
            int[] pos = new int[2];
            // Uses the node's window Y position as the scroll target.
            levelView.getLocationInWindow(pos);
            mapView.smoothScrollMapTo(0, pos[1]);
        }
    }

    public void release() {
        // Cancels every blink animator, empties the list, then recycles every cached bitmap and
        // empties the cache.
        for (ObjectAnimator animator : blinkAnimators) {
            animator.cancel();
        }
        blinkAnimators.clear();
        recycleBitmaps();
    }

    /**
     * Maps a clicked view back to its level by comparing its plain tag with each level's tag. It
     * calls the listener with the level's index in levelList, once per matching level.
     */
    private OnClickListener missionClickHandler = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (missionClickListener == null) {
                LogUtil.error("ExerciseMapBuilder", "ExerciseMapBuilder.mMapMissionClickListener is null!");
                return;
            }
            if (mapInfo != null && mapInfo.levelList != null) {
                for (int i = 0; i < mapInfo.levelList.size(); i++) {
                    OnlineExerciseMapInfo.LevelInfo levelInfo = mapInfo.levelList.get(i);
                    if (TextUtils.equals((String) v.getTag(), buildLevelTag(levelInfo.courseSectionId))) {
                        missionClickListener.onMissionClick(i, levelInfo, v);
                    }
                }
            }
        }
    };

    /**
     * Same lookup as the mission handler, but reports a click on an adapt badge through
     * onTipRecycle.
     */
    private OnClickListener adaptTipClickHandler = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (adaptTipViewListener == null) {
                LogUtil.error("ExerciseMapBuilder", "ExerciseMapBuilder.mMapMissionAdaptTipViewListener is null!");
                return;
            }
            if (mapInfo != null && mapInfo.levelList != null) {
                for (int i = 0; i < mapInfo.levelList.size(); i++) {
                    OnlineExerciseMapInfo.LevelInfo levelInfo = mapInfo.levelList.get(i);
                    if (TextUtils.equals((String) v.getTag(), buildLevelTag(levelInfo.courseSectionId))) {
                        adaptTipViewListener.onTipRecycle(i, levelInfo, v);
                    }
                }
            }
        }
    };

    /**
     * Decodes <mapDir>/<name>.png at half size (inSampleSize 2). An empty name returns null.
     * Failed decodes are not cached, so they are retried on the next call.
     */
    private Bitmap loadBitmap(String name) {
        Bitmap bm = null;
        if (!TextUtils.isEmpty(name)) {
            if (!bitmapCache.containsKey(name)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                bm = BitmapFactory.decodeFile(mapDir + "/" + name + ".png", options);
                if (bm != null) {
                    bitmapCache.put(name, bm);
                }
            } else {
                bm = bitmapCache.get(name);
            }
        }
        return bm;
    }

    /**
     * Same cache and path as loadBitmap, but the caller's options decide the sample size. A name
     * already cached is returned whatever options are passed.
     */
    private Bitmap loadBitmapWithOptions(String name, BitmapFactory.Options options) {
        Bitmap bm = null;
        if (!TextUtils.isEmpty(name)) {
            if (!bitmapCache.containsKey(name)) {
                bm = BitmapFactory.decodeFile(mapDir + "/" + name + ".png", options);
                if (bm != null) {
                    bitmapCache.put(name, bm);
                }
            } else {
                bm = bitmapCache.get(name);
            }
        }
        return bm;
    }

    /**
     * Recycles each cached bitmap not yet recycled, then empties the cache, so later loads decode
     * again.
     */
    private void recycleBitmaps() {
        if (bitmapCache != null) {
            Iterator<Map.Entry<String, Bitmap>> iterator = bitmapCache.entrySet().iterator();
            while (iterator.hasNext()) {
                Bitmap bm = iterator.next().getValue();
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }
            }
            bitmapCache.clear();
        }
    }

    /**
     * Example: id "42" gives "levelId_42". Views and handlers must use this same format to find
     * each other.
     */
    public static String buildLevelTag(String courseSectionId) {
        return "levelId_" + courseSectionId;
    }

    /**
     * Holds the five child views of one inflated mission node, found once so later binds skip the
     * findViewById lookups.
     */
    private static class MissionHolder {
        public MissionHolder(View root) {
            statusButton = (ImageView) root.findViewById(R.id.iv_mission_status_btn);
            statusStar = (ImageView) root.findViewById(R.id.iv_mission_status_star);
            levelCount = (TextView) root.findViewById(R.id.iv_mission_level_count);
            statusTip = (TextView) root.findViewById(R.id.iv_mission_status_tip);
            reviewLabel = (TextView) root.findViewById(R.id.iv_mission_review);
        }

        ImageView statusButton;
        ImageView statusStar;
        TextView levelCount;
        TextView statusTip;
        TextView reviewLabel;
    }
}
