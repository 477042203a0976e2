package com.solsabex.framework.app.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.bean.MenuItem;
import com.solsabex.framework.app.fragment.bean.UrlModelPair;
import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.app.widget.TitleBar;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.navigate.UIHelperService;
import com.solsabex.framework.utils.UiThreadHandler;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A screen: builds its title bar, content, loading and empty views, binds the annotated fields,
 * and loads its data off the main thread. Subclasses work through the *Impl lifecycle methods.
 *
 * @param <T> the helper type that getUIFragmentHelper returns
 */
public class BaseUIFragment<T extends BaseUIFragmentHelper> extends BaseSubFragment {

    /** The inflater of the fragment's view, for subclasses that inflate their content with it. */
    protected LayoutInflater mInflater;

    /**
     * The action of loadDefaultData.
     */
    public static final int ACTION_DEFAULT = 0;

    /**
     * The page type of a first load, which shows the loading view and, on failure, the error.
     */
    public static final int PAGE_FIRST = 1;

    private static final ExecutorService loader = Executors.newCachedThreadPool();

    private T helper;
    private HSlidingPaneLayout slidingPane;
    private FrameLayout rootView;
    private View contentView;
    private TitleBar titleBar;
    private LoadingView loadingView;
    private EmptyView emptyView;
    private int titleStyle = 0;
    private boolean statusTintBarEnable = true;
    private Integer statusTintBarColor;
    private boolean disableTouch;
    private boolean inited;
    private boolean destroyed;
    private boolean lazyLoad;
    private boolean lazyLoadPending;
    private boolean lazyLoaded;
    private int loadingCount;
    private final Rect visibleFrame = new Rect();

    /**
     * Makes the fragment of the class; the caller then sets its arguments and shows it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <F extends BaseUIFragment> F newFragment(Context context, Class<?> fragmentClass) {
        return (F) Fragment.instantiate(context, fragmentClass.getName());
    }

    @SuppressWarnings("unchecked")
    public T getUIFragmentHelper() {
        if (helper == null) {
            Object service = getSystemService("ui_helper_svs");
            if (service instanceof UIHelperService) {
                helper = ((UIHelperService) service).getUIFragmentHelper(this);
            }
            if (helper == null) {
                helper = (T) new BaseUIFragmentHelper(this);
            }
        }
        return helper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindServices();
        onCreateImpl(savedInstanceState);
    }

    public void onCreateImpl(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        ViewBuilder builder = getUIFragmentHelper().createViewBuilder();
        Context context = getActivity();
        FrameLayout root = new FrameLayout(context);
        rootView = root;
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        root.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        titleBar = builder.buildTitleBar(this);
        // A view builder may give the screen its title style through the arguments.
        if (getArguments() != null) {
            titleStyle = getArguments().getInt("args_title_bar_style", titleStyle);
        }
        if (titleBar != null) {
            titleBar.setBaseUIFragment(this);
            page.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            titleBar.setVisibility(titleStyle == 0 ? View.VISIBLE : View.GONE);
        }
        FrameLayout body = new FrameLayout(context);
        page.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        contentView = onCreateViewImpl(savedInstanceState);
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            body.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyView = builder.buildEmptyView(this);
        addOverlay(body, emptyView);
        loadingView = builder.buildLoadingView(this);
        addOverlay(body, loadingView);

        slidingPane = new HSlidingPaneLayout(context);
        slidingPane.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        slidingPane.setSlideable(isSlideable());
        slidingPane.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (getPanelSlideListener() != null) {
                    getPanelSlideListener().onPanelSlide(panel, slideOffset);
                }
            }

            @Override
            public void onPanelOpened(View panel) {
                if (getPanelSlideListener() != null) {
                    getPanelSlideListener().onPanelOpened(panel);
                }
            }

            @Override
            public void onPanelClosed(View panel) {
                BaseUIFragment.this.onPanelClosed(panel);
            }
        });
        slidingPane.setFitsSystemWindows(statusTintBarEnable);
        if (statusTintBarColor != null) {
            slidingPane.setBackgroundColor(statusTintBarColor);
        }
        root.setClickable(disableTouch);
        bindViews(slidingPane);
        return slidingPane;
    }

    private void addOverlay(FrameLayout body, View overlay) {
        if (overlay != null) {
            overlay.setVisibility(View.GONE);
            body.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The content of the screen; the title bar, loading and empty views are put around it.
     */
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getView() == null) {
                    return;
                }
                Rect frame = new Rect();
                getView().getWindowVisibleDisplayFrame(frame);
                if (!frame.equals(visibleFrame)) {
                    visibleFrame.set(frame);
                    onWindowVisibleSizeChange(frame);
                }
            }
        });
        onViewCreatedImpl(contentView, savedInstanceState);
        inited = true;
        if (!lazyLoad || lazyLoadPending) {
            lazyLoadPending = false;
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
    }

    /**
     * Makes the screen load its data only when doLazyLoad asks for it, e.g. as a page of a pager
     * when its page is selected.
     */
    public void setLazyLoad() {
        lazyLoad = true;
    }

    /**
     * Calls onLazyLoad of a lazy screen once for its view, at once or as soon as the view exists.
     */
    public void doLazyLoad() {
        if (lazyLoaded) {
            return;
        }
        if (inited) {
            lazyLoaded = true;
            onLazyLoad();
        } else {
            lazyLoadPending = true;
        }
    }

    /**
     * The first load of the fragment's data, once its views are made.
     */
    public void onLazyLoad() {
    }

    /**
     * Swiped away: the fragment leaves the stack, which reports the close.
     */
    public void onPanelClosed(View panel) {
        finish();
    }

    /**
     * A hook for fragments that follow the connection; the framework does not watch it.
     */
    public void onNetworkChange() {
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeImpl();
    }

    public void onResumeImpl() {
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseImpl();
    }

    public void onPauseImpl() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        inited = false;
        lazyLoaded = false;
        onDestroyViewImpl();
    }

    public void onDestroyViewImpl() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        onDestroyImpl();
    }

    public void onDestroyImpl() {
    }

    /**
     * Called when the part of the window left visible changes, e.g. by the soft keyboard.
     */
    public void onWindowVisibleSizeChange(Rect rect) {
    }

    protected void onContentVisibleSizeChange(int visibleHeight, int totalHeight) {
    }

    /**
     * True between the creation of the view and its destruction.
     */
    public boolean isInited() {
        return inited;
    }

    public boolean isFinishing() {
        return destroyed || isRemoving() || getActivity() == null || getActivity().isFinishing();
    }

    public boolean isShown() {
        return getView() != null && getView().isShown();
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * The page that holds the title bar, the content and the views over it.
     */
    public ViewGroup getRootView() {
        return rootView;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    /**
     * 0 shows the title bar, 1 leaves it out.
     */
    public void setTitleStyle(int titleStyle) {
        this.titleStyle = titleStyle;
        if (titleBar != null) {
            titleBar.setVisibility(titleStyle == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void hideTitleBar() {
        setTitleStyle(1);
    }

    /**
     * With the tint on, the screen is laid out below the status bar.
     */
    public void setStatusTintBarEnable(boolean enable) {
        statusTintBarEnable = enable;
        if (slidingPane != null) {
            slidingPane.setFitsSystemWindows(enable);
        }
    }

    /**
     * The colour shown behind the status bar while the tint is on.
     */
    public void setStatusTintBarColor(int color) {
        statusTintBarColor = color;
        if (slidingPane != null) {
            slidingPane.setBackgroundColor(color);
        }
    }

    /**
     * Touches on this screen no longer reach the screens below it.
     */
    public void setDisableTouch() {
        disableTouch = true;
        if (rootView != null) {
            rootView.setClickable(true);
        }
    }

    @Override
    public void setSlideable(boolean slideable) {
        super.setSlideable(slideable);
        if (slidingPane != null) {
            slidingPane.setSlideable(slideable);
        }
    }

    /**
     * The items of the title bar's menu; none by default.
     */
    public List<MenuItem> getMenuItems() {
        return null;
    }

    public void onMenuItemClick(MenuItem item) {
    }

    public void showContent() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("rawtypes")
    public void showFragment(Class<? extends BaseUIFragment> fragmentClass, Bundle args) {
        BaseUIFragment<?> fragment = newFragment(getActivity(), fragmentClass);
        fragment.setArguments(args);
        showFragment(fragment);
    }

    /**
     * Shows the fragment coming up from the bottom.
     */
    public void showPopFragment(BaseSubFragment fragment) {
        fragment.setAnimationType(AnimType.BOTTOM_TO_TOP);
        showFragment(fragment);
    }

    /**
     * Shows the fragment coming in from the right.
     */
    public void showPushFragment(BaseSubFragment fragment) {
        fragment.setAnimationType(AnimType.RIGHT_TO_LEFT);
        showFragment(fragment);
    }

    public boolean isLoading() {
        return loadingCount > 0;
    }

    public void loadDefaultData(int pageNo, Object... params) {
        loadData(ACTION_DEFAULT, pageNo, params);
    }

    /**
     * onPreAction runs at once, onProcess on a worker thread; its result goes to onGet when it is
     * available and to onFail when it is not, both on the main thread.
     */
    public void loadData(final int action, final int pageNo, final Object... params) {
        loadingCount++;
        onPreAction(action, pageNo);
        loader.execute(new Runnable() {
            @Override
            public void run() {
                BaseObject result;
                try {
                    result = onProcess(action, pageNo, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
                final BaseObject finalResult = result;
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingCount--;
                        if (destroyed) {
                            return;
                        }
                        if (finalResult != null && finalResult.isAvailable()) {
                            onGet(action, pageNo, finalResult, params);
                        } else {
                            onFail(action, pageNo, finalResult, params);
                        }
                    }
                });
            }
        });
    }

    public void onPreAction(int action, int pageNo) {
        if (pageNo == PAGE_FIRST && loadingView != null) {
            loadingView.showLoading();
        }
    }

    /**
     * The request that the default onProcess makes for the action; none by default.
     */
    public UrlModelPair getRequestUrlModelPair(int action, int pageNo, Object... params) {
        return null;
    }

    /**
     * Fetches the data of the action; runs on a worker thread.
     */
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        UrlModelPair pair = getRequestUrlModelPair(action, pageNo, params);
        return pair == null ? null : new DataAcquirer<BaseObject>().get(pair.url, pair.model);
    }

    // Fragments override either form of onGet and onFail: the one with the request's params hands on
    // to the one without.

    public void onGet(int action, int pageNo, BaseObject result, Object... params) {
        onGet(action, pageNo, result);
    }

    public void onGet(int action, int pageNo, BaseObject result) {
        showContent();
    }

    public void onFail(int action, int pageNo, BaseObject result, Object... params) {
        onFail(action, pageNo, result);
    }

    public void onFail(int action, int pageNo, BaseObject result) {
        showContent();
        String message = result == null ? null : result.getErrorDescription();
        if (TextUtils.isEmpty(message)) {
            message = "加载失败，请稍后重试";
        }
        if (pageNo == PAGE_FIRST && emptyView != null) {
            emptyView.showError(message);
        } else if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private void bindServices() {
        for (Class<?> c = getClass(); c != BaseUIFragment.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                SystemService service = field.getAnnotation(SystemService.class);
                if (service != null) {
                    setField(field, getSystemService(service.value()));
                }
            }
        }
    }

    private void bindViews(View root) {
        for (Class<?> c = getClass(); c != BaseUIFragment.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                AttachViewId byId = field.getAnnotation(AttachViewId.class);
                AttachViewStrId byName = field.getAnnotation(AttachViewStrId.class);
                int id = 0;
                if (byId != null) {
                    id = byId.value();
                } else if (byName != null) {
                    id = getResources().getIdentifier(byName.value(), "id", getActivity().getPackageName());
                }
                if (id != 0) {
                    setField(field, root.findViewById(id));
                }
            }
        }
    }

    private void setField(Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(this, value);
        } catch (Exception e) {
            throw new IllegalStateException("cannot set " + field, e);
        }
    }
}
