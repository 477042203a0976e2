/*
 * A RecyclerView that can be inflated from layout XML and adds no behaviour of its own.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleRecycleView extends RecyclerView {

    public SimpleRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
