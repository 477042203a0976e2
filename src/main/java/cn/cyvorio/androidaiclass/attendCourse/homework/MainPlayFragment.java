/*
 * Host fragment that runs a two-stage flow inside a transparent FrameLayout. The
 * "bundle_args_scene" argument picks a loading fragment, and when that reports success a play
 * fragment is built from the loaded data. Both stages go through switchFragment, which swaps the
 * container's content and updates currentFragment. A load failure, a play result or play
 * completion each finish this host. Only scene 1 (homework) builds children; any other scene
 * leaves the container empty.
 */
package cn.cyvorio.androidaiclass.attendCourse.homework;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.live.rtc.playnative.PlayNativeFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainPlayFragment extends BaseUIFragment<UIFragmentHelper> {
    /**
     * The child shown now; switchFragment pushes it onto fragmentHistory before stacking a new
     * one.
     */
    private BaseUIFragment<?> currentFragment;
    /**
     * Fragments left under a newer one; filled only when switchFragment is called with addHistor
     * true, which neither caller here does.
     */
    private List<BaseUIFragment<?>> fragmentHistory;
    public MainPlayFragment() {
        fragmentHistory = new ArrayList<>();
    }

    @Override
    public void onCreateImpl(Bundle savedInstances) {
        super.onCreateImpl(savedInstances);
        setSlideable(true);
        setTitleStyle(1);
        setAnimationType(AnimType.BOTTOM_TO_TOP);
        setDisableTouch();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        // Every child transaction targets this id, so the container must carry it before
        // startLoading runs.
        frameLayout.setId(R.id.fl_id_empty);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        return frameLayout;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Starting from getArguments means the arguments passed to this host must hold the scene
        // and the stage's own keys.
        startLoading(getArguments());
    }

    public void startLoading(Bundle bundle) {
        PlayLoadingFragment fragment = createLoadingFragment(bundle);
        if (fragment != null) {
            currentFragment = fragment;
            // Parent and listener are wired before the commit, so the child's callbacks reach this
            // host.
            fragment.setParent(getActivity(), this);
            fragment.setLoadingListener(loadingListener);
            switchFragment(fragment, false);
        }
    }

    /**
     * With addHistor true the new fragment is added on top and the old one stays in the container.
     * Otherwise the container's content is replaced.
     */
    public void switchFragment(BaseUIFragment fragment, boolean addHistor) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (addHistor) {
            fragmentHistory.add(currentFragment);
            transaction.add(R.id.fl_id_empty, fragment);
        } else {
            transaction.replace(R.id.fl_id_empty, fragment);
        }
        // commit() only schedules the transaction, yet currentFragment is updated right away,
        // before the new fragment is attached.
        transaction.commit();
        currentFragment = fragment;
    }

    private PlayLoadingFragment.LoadingListener loadingListener = new PlayLoadingFragment.LoadingListener() {
        @Override
        public void onLoaded(Bundle bundle, BaseObject baseObject) {
            // A successful load moves straight on to the play stage, passing the loaded object
            // along.
            startPlayFragment(bundle, baseObject);
        }

        @Override
        public void onLoadFailed(Bundle bundle, BaseObject baseObject) {
            // A failed load closes the whole host rather than showing an empty container.
            finish();
        }
    };

    private void startPlayFragment(Bundle bundle, BaseObject baseObject) {
        PlayNativeFragment fragment = createPlayFragment(bundle, baseObject);
        if (fragment != null) {
            currentFragment = fragment;
            fragment.setParent(getActivity(), this);
            fragment.setPlayListener(playListener);
            switchFragment(fragment, false);
        }

    }

    private PlayNativeFragment.PlayListener playListener = new PlayNativeFragment.PlayListener() {
        @Override
        public void onPlayResult(Bundle bundle, BaseObject baseObject) {
            // Both play outcomes end the flow; the result bundle and object are not used here.
            finish();
        }

        @Override
        public void onPlayComplete() {
            finish();
        }
    };

    private PlayLoadingFragment createLoadingFragment(Bundle bundle) {
        // getInt gives 0 when the key is absent, which falls to the default case and returns null.
        int scene = bundle.getInt("bundle_args_scene");
        switch (scene) {
            // 1: 作业场景
            case 1: {
                PlayHWLoadingFragment fragment = newFragment(getActivity(), PlayHWLoadingFragment.class);
                fragment.setArguments(bundle);
                return fragment;
            }
            default:
                return null;
        }
    }

    private PlayNativeFragment createPlayFragment(Bundle bundle, BaseObject baseObject) {
        int scene = bundle.getInt("bundle_args_scene");
        switch (scene) {
            // 1: 作业场景
            case 1: {
                // The loaded object is cast to Serializable, which throws if it is not, and stored
                // in the bundle so PlayHomeworkFragment gets it as an argument.
                bundle.putSerializable("bundle_args_question_info", (Serializable) baseObject);
                PlayHomeworkFragment fragment = newFragment(getActivity(), PlayHomeworkFragment.class);
                fragment.setArguments(bundle);
                return fragment;
            }
            default:
                return null;
        }
    }
}
