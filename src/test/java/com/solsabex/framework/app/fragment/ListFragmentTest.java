/*
 * Exercises a paging list fragment under Robolectric by showing it in a NavigateActivity and
 * driving its loads through loadDefaultData and loadData. The test subclass answers every page
 * with error code 1 and the same two items, so the adapter's contents show only whether a load
 * replaced or appended. Each load is awaited by waitForLoad, which idles the main looper until
 * isLoading turns false, so results posted there are delivered. One test checks
 * replace-then-append; the other records which page numbers are requested as the list keeps
 * reaching its end.
 */
package com.solsabex.framework.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ListFragmentTest {

    /**
     * Every load yields "a" and "b" whatever page was asked for, so a second page doubles the list
     * and a fresh first page resets it.
     */
    public static class Pages extends ListFragment<BaseUIFragmentHelper, String> {
        @Override
        protected SingleTypeAdapter<String> buildListAdapter() {
            return new SingleTypeAdapter<String>(getActivity()) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A bare View per row is enough, because the tests read the adapter's items
                    // and not what is drawn.
                    return new View(context);
                }
            };
        }

        @Override
        public BaseObject onProcess(int action, int pageNo, Object... params) {
            BaseObject page = new BaseObject();
            // Every page carries error code 1, yet the tests still expect convertToList's items to
            // reach the adapter.
            page.setErrorCode(1);
            return page;
        }

        @Override
        public List<String> convertToList(BaseObject result) {
            return Arrays.asList("a", "b");
        }
    }

    /**
     * Records each page number onProcess receives. Requests one to three give two items each; the
     * fourth makes convertToList return null, which stops the chain of end-of-list loads at
     * exactly four requests.
     */
    public static class ThreePages extends Pages {
        final List<Integer> requested = new ArrayList<Integer>();

        @Override
        public BaseObject onProcess(int action, int pageNo, Object... params) {
            requested.add(pageNo);
            return super.onProcess(action, pageNo, params);
        }

        @Override
        public List<String> convertToList(BaseObject result) {
            return requested.size() <= 3 ? super.convertToList(result) : null;
        }
    }

    private void waitForLoad(Pages pages) throws InterruptedException {
        // Polls at most 200 times, 10 ms apart (about two seconds), idling the main looper each
        // round. It returns as soon as isLoading is false, and returns quietly if time runs out,
        // leaving the assertions to fail.
        for (int i = 0; i < 200 && pages.isLoading(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theFirstPageReplacesTheItemsAndALaterPageAddsToThem() throws InterruptedException {
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        Pages pages = BaseUIFragment.newFragment(activity, Pages.class);
        activity.showFragment(pages);
        shadowOf(Looper.getMainLooper()).idle();
        // Pages are loaded here by hand, not by the list reaching its end.
        pages.setHasMore(false);

        pages.loadDefaultData();
        waitForLoad(pages);
        // Page 2 under the default action appends, so the items grow from a,b to a,b,a,b.
        pages.loadData(BaseUIFragment.ACTION_DEFAULT, 2);
        waitForLoad(pages);
        assertEquals(Arrays.asList("a", "b", "a", "b"), pages.mListAdapter.getItems());

        // Reloading the default data starts again from the first page, so the list goes back to
        // a,b.
        pages.loadDefaultData();
        waitForLoad(pages);
        assertEquals(Arrays.asList("a", "b"), pages.mListAdapter.getItems());
    }

    @Test
    public void eachEndOfTheListLoadsTheNextPage() throws InterruptedException {
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        ThreePages pages = BaseUIFragment.newFragment(activity, ThreePages.class);
        activity.showFragment(pages);
        shadowOf(Looper.getMainLooper()).idle();

        pages.loadDefaultData();
        // The list shows all its items, so each loaded page brings its end into view.
        for (int i = 0; i < 4; i++) {
            waitForLoad(pages);
        }
        assertEquals(Arrays.asList(1, 2, 3, 4), pages.requested);
    }
}
