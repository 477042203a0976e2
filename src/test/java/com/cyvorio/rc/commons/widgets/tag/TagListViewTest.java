/*
 * Uses TagListView both as a word keyboard and as an answer row. Tags are built from strings, a
 * tapped tag is reported through the click listener, and removing a tag renumbers the rest. Each
 * TagView keeps the index it was given when added, separately from its view tag, which follows its
 * position in tagViews.
 */
package com.cyvorio.rc.commons.widgets.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagListViewTest {

    @Test
    public void tappedTagsAreReportedAndRemovingOneRenumbersTheRest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagListView keyboard = new TagListView(activity, null);
        final List<TagView> tapped = new ArrayList<TagView>();
        keyboard.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView) {
                tapped.add(tagView);
                // Selecting inside the listener is what makes the later isSelected check pass.
                tagView.setIsSelect(true);
            }
        });
        // setTags numbers the words by position, so "apples" gets index 2.
        keyboard.setTags(Arrays.asList("I", "like", "apples"));

        keyboard.tagViews.get(2).performClick();
        assertSame(keyboard.tagViews.get(2), tapped.get(0));
        assertEquals(2, tapped.get(0).index);
        assertTrue(keyboard.tagViews.get(2).isSelected());

        // The words placed in the answer keep their choice index; their view tag follows their
        // place in the list.
        TagListView answer = new TagListView(activity, null);
        // addTag takes a word and its choice index. The words arrive out of order, so the
        // positions hold apples, I, like while the indexes are 2, 0, 1.
        answer.addTag("apples", 2);
        answer.addTag("I", 0);
        answer.addTag("like", 1);
        // Removal goes by list position, not by index. Position 0 held "apples", which leaves "I"
        // (index 0) and "like" (index 1), and their view tags become 0 and 1.
        answer.removeTag(0);

        assertEquals(2, answer.tagViews.size());
        assertEquals(2, answer.getChildCount());
        assertEquals(0, answer.tagViews.get(0).index);
        assertEquals(0, answer.tagViews.get(0).getTag());
        assertEquals(1, answer.tagViews.get(1).getTag());
    }
}
