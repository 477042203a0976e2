/*
 * A frame view that inflates a layout holding a scroll view and a content layout, stacks map
 * section views into that layout and keeps a list of picture views whose drawables it animates.
 * addMapView inserts each new view at index 0, so the latest one comes first, and counts the views
 * it has added. Views registered through recordPicNodeView are started and stopped together by
 * startAnimations and stopAnimations.
 */
package com.cyvorio.exercise.map;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cyvorio.exercise.R;

import java.util.ArrayList;
import java.util.List;

public class JsonMapView extends FrameLayout {

    private ScrollView scrollView;
    private LinearLayout contentLayout;

    private int mapCount = 0;

    private List<ImageView> recordedPicViews = new ArrayList<>();

    public JsonMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JsonMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.layout_json_map, this);
        scrollView = (ScrollView) findViewById(R.id.sv_json_map);
        contentLayout = (LinearLayout) findViewById(R.id.ll_json_map);
    }

    public int getMapCount(){
        return mapCount;
    }
    
    public void addMapView(View mapView){
        // Index 0 places each new section before the earlier ones; mapCount counts only views
        // added through this method.
        contentLayout.addView(mapView, 0);
        mapCount++;
    }

    public void smoothScrollMapTo(int x, int y) {
        scrollView.smoothScrollTo(x, y);
    }

    public void recordPicNodeView(ImageView imageView){
        recordedPicViews.add(imageView);
    }

    public List<ImageView> getRecordedPicNodeViews(){
        return recordedPicViews;
    }

    /**
     * Each recorded view's drawable must be an AnimationDrawable, or the cast throws
     * ClassCastException.
     */
    public void startAnimations(){
        for (ImageView imageView : recordedPicViews) {
            ((AnimationDrawable)imageView.getDrawable()).start();
        }
    }

    public void stopAnimations(){
        for (ImageView imageView : recordedPicViews) {
            ((AnimationDrawable)imageView.getDrawable()).stop();
        }
    }
}
