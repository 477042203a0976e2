/*
 * Shows a list of image paths full screen in a swipeable pager. The viewer starts at a chosen page
 * and captions each page with its one-based index over the total. open() packs the start position
 * and the list into the fragment arguments. onViewCreatedImpl reads them back, sets the first
 * caption, wires the adapter and a page listener, and only then moves to the start page. The inner
 * adapter builds a zoomable photo view per page, and both the close button and a tap on a photo
 * finish the fragment.
 */
package cn.cyvorio.androidaiclass.attendCourse;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;
import cn.cyvorio.androidaiclass.widgets.photoview.FSPhotoView;
import cn.cyvorio.androidaiclass.widgets.photoview.FSPhotoViewAttacher;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.imageloader.base.displayer.ImageDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchBigImageFragment extends BaseUIFragment<UIFragmentHelper> {

    private ViewPager viewPager;
    private TextView titleView;
    private ImageView closeButton;
    private int totalCount;
    private ImageAdapter adapter;
    private Map<Integer, FSPhotoView> photoViewCache = new HashMap<>();
    private List<String> imageList;

    /**
     * Does nothing when the calling fragment is null or has no activity. The list is cast to
     * Serializable for the bundle, so the caller must pass a serializable List implementation such
     * as ArrayList, or the cast throws.
     */
    public static void open(BaseUIFragment fragment, int position, List<String> list){
        if (fragment == null || fragment.getActivity() == null)return;
        WatchBigImageFragment watchBigImageFragment = newFragment(fragment.getActivity(), WatchBigImageFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("imageList", (Serializable) list);
        watchBigImageFragment.setArguments(bundle);
        fragment.showFragment(watchBigImageFragment);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_watch_big_image, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        titleView = view.findViewById(R.id.title);

        // Start page used when the fragment was created without arguments.
        int position = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            position =  bundle.getInt("position");
            imageList = (List<String>) bundle.getSerializable("imageList");
            // With an empty list no caption is set and totalCount stays 0.
            if (imageList.size() > 0) {
                totalCount = imageList.size();
                updateTitle(position);
            }
        }

        viewPager = view.findViewById(R.id.viewPager);
        adapter = new ImageAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                super.onPageSelected(i);
                updateTitle(i);
            }
        });
        // The page listener is attached before this call, so a page change triggered here also
        // goes through updateTitle.
        viewPager.setCurrentItem(position);
    }

    private void updateTitle(int pageIndex) {
        // Example: page index 2 in a list of 5 images passes 3 and 5 to the index_format string.
        titleView.setText(getString(R.string.index_format, pageIndex + 1, totalCount));
    }

    /**
     * Page i shows imageList entry i, and the page object is the view itself.
     */
    public class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (imageList != null)
                return imageList.size();
            return 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing page as stale on
            // notifyDataSetChanged and rebuild it through instantiateItem.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FSPhotoView photoView;
            // Reuses a view cached under this position; otherwise it builds a new one whose photo
            // tap closes the viewer.
            if (photoViewCache.containsKey(position)) {
                photoView = photoViewCache.get(position);
            } else {
                photoView = new FSPhotoView(getActivity());
                photoView.setOnPhotoTapListener(new FSPhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        finish();
                    }
                });
            }

            if (position >= 0 && position < imageList.size()) {
                String imageUrl = imageList.get(position);
                if (imageUrl.contains("http")) {
                    ImageFetcher.getInstance().displayWithDisplayer(imageUrl, new ImageDisplayer(getActivity(), photoView),
                            R.drawable.homework_place_image);
                } else {
                    ImageFetcher.getInstance().displayWithDisplayer("file://" + imageUrl, new ImageDisplayer(getActivity(), photoView),
                            R.drawable.homework_place_image);
                }
            }

            // destroyItem removes this same view object, because isViewFromObject compares by
            // identity.
            container.addView(photoView);
            return photoView;
        }
    }
}
