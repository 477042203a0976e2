/*
 * Puts a BaseQuickAdapter with one header view inside a real RecyclerView laid out at 1080×2000
 * and checks how positions shift around that header. The list shows the header first, then one
 * simple_list_item_1 row per string. The click listener looks up the tapped item by the position
 * it receives, so a header offset left in that position would return the wrong string.
 */
package com.cyvorio.rc.commons.recyclerview.recyclerviewadapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterTest {

    @Test
    public void aTappedRowUnderTheHeaderGivesItsItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The root of simple_list_item_1 is itself a TextView, so convert can cast itemView
        // directly.
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(
                android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("a", "b", "c"))) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                ((TextView) helper.itemView).setText(item);
            }
        };
        TextView header = new TextView(activity);
        header.setText("header");
        adapter.addHeaderView(header);
        final List<String> tapped = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                tapped.add((String) adapter.getData().get(position));
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Measuring and laying out with exact sizes makes the RecyclerView create and bind its
        // children without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);

        assertEquals(1, adapter.getHeaderLayoutCount());
        // The header is not a list child itself; it is the first child of the container view at
        // list position 0.
        assertEquals(header, ((ViewGroup) list.getChildAt(0)).getChildAt(0));
        // Child 2 is adapter position 2: the header is at 0, "a" at 1 and "b" at 2. For
        // getData().get(position) to give "b", the listener must receive data index 1, and the
        // last assertion checks exactly that.
        TextView second = (TextView) list.getChildAt(2);
        assertEquals("b", second.getText().toString());
        second.performClick();
        assertEquals(Arrays.asList("b"), tapped);
    }
}
