/*
 * Debounces clicks: a subclass receives onSingleClick only when more than 700 ms have passed since
 * the last accepted click.
 */
package com.solsabex.live.rtc.view.listener;

import android.view.View;

/**
 * 按钮单击事件的listener类
 */

public abstract class OnSingleClickListener implements View.OnClickListener {
    private final int intervalMillis = 700;
    private long lastClickTime = 0;

    public abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        long intervalTime = currentTimeMillis - lastClickTime;
        // Dropped clicks leave lastClickTime unchanged, so the 700 ms window counts from the last
        // accepted click.
        if (intervalTime > intervalMillis) {
            lastClickTime = currentTimeMillis;
            onSingleClick(v);
        }
    }
}
