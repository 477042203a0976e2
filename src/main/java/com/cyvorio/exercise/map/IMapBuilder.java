package com.cyvorio.exercise.map;

import android.view.View;

/**
 * Callbacks for the map's node views. missionNode is passed as Object, so implementations must
 * cast it to the node type they expect.
 */
public interface IMapBuilder {

    /**
     * 构建每一节点View
     */
    interface MapMissionAdaptTipViewListener{
        /**
         * 在当前适配器view 视图中 添加Tip View
         * @param position 位于第几个
         * @param missionNode 节点对象
         * @param view 适配器view
         */
        void onTipAdapt(int position, Object missionNode, View view);

        /**
         * Tip View 位于回收池中
         * @param position 位于第几个
         * @param missionNode 节点对象
         * @param view 适配器view
         */
        void onTipRecycle(int position, Object missionNode, View view);
    }

    interface MapMissionTipClickListener{

    }

    /**
     * 节点view点击事件
     */
    interface MapMissionClickListener{
        /**
         * position and view refer to the clicked node's adapter item.
         */
        void onMissionClick(int position, Object missionNode, View view);
    }

    IMapBuilder setMissionClickListener(MapMissionClickListener listener);

    IMapBuilder setAdaptTipViewListener(MapMissionAdaptTipViewListener listener);

    /**
     * Builds the map's views from its files; false when they can't be read.
     */
    boolean loadMap();

    void startMap();

    void stopMap();

    void rebuildMap();

    /**
     * Scrolls the map to a level, counted from 1.
     */
    void scrollToLevel(int level);
}
