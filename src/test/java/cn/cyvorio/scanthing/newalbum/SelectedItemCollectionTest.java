package cn.cyvorio.scanthing.newalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

/**
 * The photos chosen for checking: numbered in the order chosen, one at a time for a single check
 * and up to the spec's limit for several.
 */
public class SelectedItemCollectionTest {

    private final SelectedItemCollection selection = SelectedItemCollection.getInstance();

    @After
    public void tearDown() {
        selection.clear();
        selection.setCollectionType(SelectedItemCollection.COLLECTION_SINGLE);
        SelectionSpec.getInstance().maxSelectable = 1;
    }

    @Test
    public void photosAreNumberedInTheOrderChosenUpToTheLimitOfTheKindOfCheck() {
        PhotoInfos a = new PhotoInfos("/p/a.jpg");
        PhotoInfos b = new PhotoInfos("/p/b.jpg");
        SelectionSpec.getInstance().maxSelectable = 2;

        selection.setCollectionType(SelectedItemCollection.COLLECTION_SINGLE);
        selection.add(a);
        assertTrue(selection.maxSelectableReached());

        selection.setCollectionType(SelectedItemCollection.COLLECTION_MULTI);
        assertFalse(selection.maxSelectableReached());
        assertFalse(selection.add(new PhotoInfos("/p/a.jpg")));
        selection.add(b);
        assertTrue(selection.maxSelectableReached());
        assertEquals(2, selection.checkedNumOf(new PhotoInfos("/p/b.jpg")));
        assertEquals(Arrays.asList("/p/a.jpg", "/p/b.jpg"), selection.getPaths());

        selection.remove(a);
        assertEquals(1, selection.checkedNumOf(b));
        assertEquals(Integer.MIN_VALUE, selection.checkedNumOf(a));

        // The album's close keeps several picks for the shooting page, and empties a single one.
        selection.reset();
        assertEquals(Arrays.asList("/p/b.jpg"), selection.getPaths());
        selection.setCollectionType(SelectedItemCollection.COLLECTION_SINGLE);
        selection.reset();
        assertTrue(selection.isEmpty());
        selection.add(a);
        assertTrue(selection.maxSelectableReached());
    }
}
