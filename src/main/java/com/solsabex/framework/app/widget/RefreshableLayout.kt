/*
 * Lets the user pull the content down to reveal a header panel, or up to reveal a footer panel,
 * and then reports a refresh or load-more request. The panels sit outside the visible area through
 * negative padding, and RelativeLayout rules keep the content between them. A drag scrolls this
 * whole layout, so scrollY is negative while the header shows and positive while the footer shows.
 * onInterceptTouchEvent decides when a drag starts (the content can no longer scroll that way),
 * onTouchEvent turns finger travel into a scroll through moveContent, and settleDrag on release
 * either holds the panel open and calls the listener or animates back to 0. While refreshing or
 * loadingMore is set, all touches are ignored, so the caller must end the state with
 * setRefreshing(false) or setLoadingMore(false), which act only when the last drag went the
 * matching way.
 */
package com.solsabex.framework.app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.AbsListView
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.core.view.MotionEventCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.solsabex.framework.R
import com.solsabex.framework.debug.InvokeHelper
import com.solsabex.framework.utils.AnimationUtils
import com.nineoldandroids.animation.Animator
import com.nineoldandroids.animation.ValueAnimator
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 支持下拉刷新和上拉加载更多的布局，头部/尾部区域由 [AbsRefreshablePanel] 提供。
 *
 *
 * 当刷新或者加载的显示区域拖拽超过其内容高度后松手，触发对应的监听回调，之后需要手动调用 [.setRefreshing]
 * 或者 [.setLoadingMore] 来设置刷新或者加载的状态。
 *
 *
 *
 * 这个类中使用 [ValueAnimator] 属性动画；
 */
class RefreshableLayout : RelativeLayout {
    // 内容区域: 列表/文字等
    private var contentView: View? = null
    /**
     * The view whose scrollability is tested: the content itself, or, for a SwipeRefreshLayout,
     * the value of its field named mTarget; once non-null it is never resolved again.
     */
    private var scrollTarget: View? = null
    // 用于判断是否进行拖动；
    private var touchSlop = 0
    /**
     * True from the moment a move passes touchSlop toward an allowed panel until the finger lifts;
     * onInterceptTouchEvent returns it, so setting it takes the gesture away from the children.
     */
    private var dragging = false
    /**
     * Set to DOWN or UP when a drag starts and never reset to NONE, so settleDrag, animateScroll,
     * setRefreshing and setLoadingMore all act on the direction of the last drag.
     */
    private var dragDirection = DIRECTION_NONE
    // 是否处于刷新或者加载的状态中
    private var refreshing = false
    /**
     * True from a release past the footer's content height until setLoadingMore(false); while it
     * is set, both touch handlers return false.
     */
    private var loadingMore = false
    /**
     * 是否允许刷新操作
     */
    var enableRefresh = true
    /**
     * 是否允许上拖加载行为
     */
    var enableLoadMore = true
    // 头部/尾部进行刷新或者加载的虚拟布局;
    private var headerPanel: AbsRefreshablePanel? = null
    private var footerPanel: AbsRefreshablePanel? = null
    private var refreshListener: OnRefreshListener? = null
    /**
     * Y of the last ACTION_DOWN seen by onInterceptTouchEvent; both the slop check and the drag
     * anchor are measured from it.
     */
    private var initialTouchY = -1f
    // 拖拽发现的基准点
    private var dragAnchorY = -1f

    constructor(context: Context) : super(context) {
        // Both panels are still null here, so this only reads the touch slop and resets the top
        // and bottom padding to 0.
        initTouchSlop()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initTouchSlop()
    }

    /**
     * 初始化虚拟布局的展示状态；
     */
    private fun initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).scaledTouchSlop
        initPanels()
    }

    private fun initPanels() {
        setupHeaderPanel()
        setupFooterPanel()
    }

    private fun setupHeaderPanel() {
        var paddingTop = 0
        if (null != headerPanel) {
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerPanel!!.getContentHeight())
            params.addRule(ALIGN_PARENT_TOP)
            // The id is the one the content's BELOW rule refers to, which places the content under
            // the panel.
            headerPanel!!.id = R.id.refresh_header
            addView(headerPanel!!, params)
            // Top padding of minus the panel height puts the panel above the visible area, so a
            // later scrollY of -height shows it exactly.
            paddingTop = -headerPanel!!.getContentHeight()
        }
        // The current bottom padding is kept, so the footer offset survives; with no header, the
        // top padding becomes 0.
        setPadding(0, paddingTop, 0, paddingBottom)
    }

    private fun setupFooterPanel() {
        var paddingBottom = 0
        if (null != footerPanel) {
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerPanel!!.getContentHeight())
            params.addRule(ALIGN_PARENT_BOTTOM)
            footerPanel!!.id = R.id.refresh_footer
            addView(footerPanel!!, params)
            paddingBottom = -footerPanel!!.getContentHeight()
        }
        // The current top padding is kept; with no footer, the bottom padding returns to 0.
        setPadding(0, paddingTop, 0, paddingBottom)
    }

    fun setHeaderPanel(headerPanel: AbsRefreshablePanel?) {
        if (null != this.headerPanel) {
            // The old panel is removed first, so passing null detaches it and clears the top
            // padding.
            removeView(this.headerPanel)
        }
        this.headerPanel = headerPanel
        setupHeaderPanel()
    }

    fun setFooterPanel(footerPanel: AbsRefreshablePanel?) {
        if (null != this.footerPanel) {
            removeView(this.footerPanel)
        }
        this.footerPanel = footerPanel
        setupFooterPanel()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (null == contentView) {
            findContentView()
        }
        if (null != contentView) {
            val params = contentView!!.layoutParams as LayoutParams
            params.addRule(BELOW, R.id.refresh_header)
            params.addRule(ABOVE, R.id.refresh_footer)
        }
    }

    /**
     * Every child added goes through here, panels included, so the content is found once the first
     * non-panel child appears, and its rules are reapplied after each addition.
     */
    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        super.addView(child, params)
        if (null == contentView) {
            findContentView()
        }
        if (null != contentView) {
            (contentView!!.layoutParams as LayoutParams).run {
                addRule(BELOW, R.id.refresh_header)
                addRule(ABOVE, R.id.refresh_footer)
            }
        }
    }

    /**
     * The content is the first child that is not a panel; if there is none yet, contentView stays
     * null and later calls try again.
     */
    private fun findContentView() {
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child !is AbsRefreshablePanel) {
                    contentView = child
                    break
                }
            }
        }
        resolveScrollTarget()
    }

    private fun resolveScrollTarget() {
        // Filled only once; if the lookup gives null, onMeasure, onLayout and
        // onInterceptTouchEvent retry it.
        if (scrollTarget == null) {
            scrollTarget = if (contentView is SwipeRefreshLayout) {
                InvokeHelper.getFieldValue(contentView as SwipeRefreshLayout, "mTarget") as View?
            } else {
                contentView
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        resolveScrollTarget()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        resolveScrollTarget()
    }

    /**
     * 拦截点击事件:
     * 1. 当正在处于刷新或者加载的状态中，不拦截；
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 1. 没有配置任何一个刷新或者加载布局，不处理;
        if (refreshing || loadingMore || null == headerPanel && null == footerPanel) {
            // During a refresh or load, the gesture is left to the children until the caller
            // clears the state.
            return false
        }
        // 2. 没有允许刷新或加载操作;
        if (!enableRefresh && !enableLoadMore) {
            return false
        }
        if (null == contentView) {
            findContentView()
        }
        resolveScrollTarget()
        // A SwipeRefreshLayout that is running its own refresh keeps the gesture.
        if (contentView is SwipeRefreshLayout && (contentView as SwipeRefreshLayout).isRefreshing) {
            return false
        }

        // 3. 其它情况: 判定手势操作;
        when (MotionEventCompat.getActionMasked(ev)) {
            MotionEvent.ACTION_DOWN -> {
                dragging = false
                initialTouchY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val delta = ev.y - initialTouchY
                // 下拉/之类上拉的逻辑
                if (abs(delta) > touchSlop && !dragging) {
                    // 下拉的逻辑: 头部的刷新布局可见或者已经滚动到顶部
                    if (null != headerPanel && enableRefresh && !canChildScrollUp()
                            && delta > 1) {
                        dragDirection = DIRECTION_DOWN
                        // Anchor = touch-down + slop, so the scroll starts at 0 where the slop
                        // ends instead of jumping; e.g. slop 8 and a down at 100 give an anchor of
                        // 108, and a finger at 120 gives scrollY (108-120)*0.5 = -6.
                        dragAnchorY = initialTouchY + touchSlop
                        dragging = true
                    }
                    // 上拉逻辑
                    else if (null != footerPanel && enableLoadMore && !canChildScrollDown()
                            && delta < -1) {
                        dragDirection = DIRECTION_UP
                        // The anchor sits touchSlop above the touch-down point, mirroring the downward case.
                        dragAnchorY = initialTouchY - touchSlop
                        dragging = true
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        // Once this returns true, the child's gesture is cancelled and the rest of the events go
        // to onTouchEvent.
        return dragging
    }


    @SuppressLint("ClickableViewAccessibility", "DefaultLocale")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 1. 没有配置任何一个刷新或者加载布局，不处理;
        if (refreshing || loadingMore || null == headerPanel && null == footerPanel) {
            return false
        }
        // 2. 没有允许刷新或加载操作;
        if (!enableRefresh && !enableLoadMore) {
            return false
        }
        if (contentView is SwipeRefreshLayout && (contentView as SwipeRefreshLayout).isRefreshing) {
            return false
        }
        when (MotionEventCompat.getActionMasked(event)) {
            // initialTouchY is recorded by onInterceptTouchEvent, which sees each ACTION_DOWN
            // first.
            MotionEvent.ACTION_DOWN -> dragging = false
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    // Content that does not consume touches sends moves here without intercept.
                    onInterceptTouchEvent(event)
                }
                val curY = event.y
                // Half of the finger travel past the anchor, so the content moves at half speed;
                // the value is negative for a pull-down.
                val deltaY = (dragAnchorY - curY) * 0.5f
                if (dragging) {
                    var move = 0f
                    if (dragDirection == DIRECTION_DOWN) {
                        // Clamped to [-maxMoveDistance, 0], so moving back above the anchor leaves
                        // the content at 0 instead of revealing the footer; e.g. max 300 and
                        // deltaY -400 give -300.
                        move = min(0f, deltaY)
                        move = max(move, -headerPanel!!.getMaxMoveDistance().toFloat())
                    } else if (dragDirection == DIRECTION_UP) {
                        // The mirror range [0, maxMoveDistance] applies to the footer.
                        move = max(0f, deltaY)
                        move = min(move, footerPanel!!.getMaxMoveDistance().toFloat())
                    }
                    moveContent(move)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // settleDrag also runs when no drag took place and uses the last dragDirection;
                // before any drag, it does nothing.
                settleDrag()
            }
        }
        // Returning true keeps the rest of the gesture coming here.
        return true
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // The request is swallowed when the target is an AbsListView below API 21, or has nested
        // scrolling disabled, so such children cannot stop this layout from intercepting a pull;
        // otherwise it goes to the parent.
        if (Build.VERSION.SDK_INT < 21 && scrollTarget is AbsListView
                || scrollTarget != null && !ViewCompat.isNestedScrollingEnabled(scrollTarget!!)) {
            // 不向上传递该请求
        } else {
            super.requestDisallowInterceptTouchEvent(disallowIntercept)
        }
    }

    /**
     * 处理拖拽抬起/手指取消等，还原初始效果:
     * 1. 如果拖拽到位，滚动到指定位置等待刷新或者加载操作，并触发回调;
     * 2. 如果没有拖拽到位：滚动到初始位置;
     */
    private fun settleDrag() {
        var targetPanel: AbsRefreshablePanel? = null
        var to = 0
        // With no drag yet (DIRECTION_NONE), no panel is chosen and nothing is animated.
        if (dragDirection == DIRECTION_DOWN) {
            targetPanel = headerPanel
            to = -targetPanel!!.getContentHeight()
        } else if (dragDirection == DIRECTION_UP) {
            targetPanel = footerPanel
            to = targetPanel!!.getContentHeight()
        }
        if (null != targetPanel) {
            // This is the same threshold as the status 3 check in moveContent; e.g. with header
            // height 120, a release at scrollY -150 animates to -120, sets refreshing and calls
            // onRefresh, while a release at -80 animates back to 0.
            if (abs(scrollY) >= targetPanel.getContentHeight()) {
                // 拖拽到位：进入执行状态并回调;
                targetPanel.setStatus(4)
                animateScroll(scrollY.toFloat(), to.toFloat(), 300)
                if (dragDirection == DIRECTION_DOWN) {
                    // Setting the flag makes both touch handlers ignore input until the matching
                    // setter clears it.
                    refreshing = true
                    refreshListener?.onRefresh()
                } else if (dragDirection == DIRECTION_UP) {
                    loadingMore = true
                    refreshListener?.onLoadMore()
                }
            } else {
                animateScroll(scrollY.toFloat(), 0f, 300)
            }
        }
    }

    /**
     * 拖动刷新或者加载区域的内容进行滚动；
     * 根据滚动的内容实时的更新区域的显示状态为松手或者执行中状态;
     */
    private fun moveContent(distance: Float) {
        // The whole layout scrolls, so content and panels move together; toInt truncates toward 0,
        // which keeps the threshold below consistent with the scrollY check in settleDrag.
        scrollTo(0, distance.toInt())
        var targetPanel: AbsRefreshablePanel? = null
        if (dragDirection == DIRECTION_DOWN) {
            targetPanel = headerPanel
        } else if (dragDirection == DIRECTION_UP) {
            targetPanel = footerPanel
        }
        if (null != targetPanel) {
            // onMove gets the signed offset, negative for the header, together with the panel
            // height.
            targetPanel.onMove(distance, targetPanel.getContentHeight())
            if (abs(distance) >= targetPanel.getContentHeight()) {
                targetPanel.setStatus(3)
            } else {
                targetPanel.setStatus(2)
            }
        }
    }

    /**
     * 触发属性动画的滚动效果;
     */
    private fun animateScroll(current: Float, to: Float, duration: Int) {
        // Equal ends start no animator, so neither scrollTo nor the panel's onMove runs.
        if (current == to) {
            return
        }
        // A 0..1 fraction is animated and mapped onto the range; e.g. from -150 to -120, the
        // fraction 0.5 gives scrollY -135.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.setDuration(duration.toLong())
        animator.setInterpolator(LinearInterpolator())
        val listener = object : AnimationUtils.ValueAnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                scrollTo(0, current.toInt())
            }

            override fun onAnimationCancel(animation: Animator) {
                // Cancel and end both snap to the target, so an interrupted animation still leaves
                // the layout at an end point.
                scrollTo(0, to.toInt())
            }

            override fun onAnimationEnd(animation: Animator) {
                scrollTo(0, to.toInt())
            }

            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Float
                val currentY = current + (to - current) * value
                scrollTo(0, currentY.toInt())
                // Keeps the panel's offset in step during the animation, using the last
                // drag direction; the status set by the caller is kept.
                val panel = if (dragDirection == DIRECTION_DOWN) headerPanel else if (dragDirection == DIRECTION_UP) footerPanel else null
                panel?.onMove(currentY, panel.getContentHeight())
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        }
        animator.addUpdateListener(listener)
        animator.addListener(listener)
        animator.start()
    }

    /**
     * True when the target can still scroll toward its top, in which case a pull-down scrolls the
     * content instead of revealing the header.
     */
    private fun canChildScrollUp(): Boolean {
        val result = when {
            // From API 14 the ViewCompat check is used; the branches below run only on older
            // versions.
            android.os.Build.VERSION.SDK_INT >= 14 -> ViewCompat.canScrollVertically(scrollTarget, -1)
            // API 14 以下手动判断是否可以向上滚动
            scrollTarget is AbsListView -> {
                val absListView = scrollTarget as AbsListView
                when {
                    // Below API 14, an empty list cannot scroll, a list past its first item can,
                    // and otherwise it can if the first child starts above the top padding.
                    absListView.childCount <= 0 -> false
                    absListView.firstVisiblePosition > 0 -> true
                    else -> absListView.getChildAt(0).top < absListView.paddingTop
                }
            }
            else -> scrollTarget!!.scrollY > 0
        }
        return result
    }

    private fun canChildScrollDown(): Boolean {
        // Content that cannot scroll up is reported as able to scroll down, so a pull-up is never
        // started at the top, including for content short enough to fit entirely.
        if (!canChildScrollUp()) {
            return true
        }
        when (scrollTarget) {
            is RecyclerView -> {
                // 针对RecyclerView只判定LinearLayoutManager或者是StaggeredGridLayoutManager.
                val rvScrollView = scrollTarget as RecyclerView
                val layoutManager = rvScrollView.layoutManager
                // Assumes that an adapter is set.
                val itemCount = rvScrollView.adapter!!.itemCount
                // A LinearLayoutManager, including its subclasses, counts as scrollable until the
                // last item is completely visible; any other manager, or an empty list, counts as
                // scrollable.
                return when {
                    // case 1. 使用LinearLayoutManager
                    layoutManager is LinearLayoutManager && itemCount > 0 -> {
                        (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() != itemCount - 1
                    }
                    // case 2: 使用StaggeredGridLayoutManager
                    layoutManager is StaggeredGridLayoutManager -> {
                        val gridLayoutManager = layoutManager as StaggeredGridLayoutManager
                        val lastVisiblePositions = IntArray(gridLayoutManager.spanCount)
                        // Each span reports its last visible position, and the largest is compared
                        // with the last item; e.g. 2 spans at [18, 19] with 20 items give 19 ==
                        // 19, so a pull-up is allowed.
                        gridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions)
                        // maxValue takes the largest of the slots.
                        val lastVisiblePos = maxValue(lastVisiblePositions)
                        lastVisiblePos != itemCount - 1
                    }
                    else -> true
                }
            }
            is AbsListView -> {
                val absListView = scrollTarget as AbsListView
                val adapter = absListView.adapter
                val itemCount = adapter.count
                // At the very top, with the first child at the padding, the list is treated as not
                // scrollable down.
                if (absListView.firstVisiblePosition == 0
                        && absListView.getChildAt(0).top >= absListView.paddingTop) {
                    return false
                }
                val realPosition = absListView.lastVisiblePosition
                // False only when the last item is visible and its position is above 0, so a
                // one-item list never allows a pull-up.
                return !(realPosition > 0 && itemCount > 0 && realPosition == itemCount - 1)
            }
            is ScrollView -> {
                val absScrollView = scrollTarget as ScrollView
                val child = absScrollView.getChildAt(absScrollView.childCount - 1)
                // Scrollable unless the last child's bottom equals the visible bottom exactly;
                // e.g. bottom 2000, height 800 and scrollY 1200 give 0, so a pull-up is allowed.
                // With no child, it returns true.
                return child == null || child.bottom - (absScrollView.height + absScrollView.scrollY) != 0
            }
            else -> return ViewCompat.canScrollVertically(scrollTarget, 1)
        }
    }

    /**
     * Returns the largest entry; the array needs at least one element, because the search starts
     * from index 0.
     */
    private fun maxValue(array: IntArray): Int {
        val newArray = IntArray(array.size)
        System.arraycopy(array, 0, newArray, 0, array.size)
        var max = newArray[0]
        for (length in newArray.indices) {
            if (max < newArray[length]) {
                max = newArray[length]
            }
        }
        return max
    }

    /**
     * 主动设置刷新属性值，当[.refreshing]为true时，刷新内容进行显示；
     */
    fun setRefreshing(isRefreshing: Boolean) {
        // Acts only if the header exists and the last drag went down, so setRefreshing(true)
        // before any pull-down does nothing.
        if (null != headerPanel && dragDirection == DIRECTION_DOWN) {
            refreshing = isRefreshing
            if (isRefreshing) {
                // Holds the header fully visible at scrollY = -height, animated over the panel's
                // own duration.
                val to = -headerPanel!!.getContentHeight().toFloat()
                // Starts from the current scrollY.
                animateScroll(scrollY.toFloat(), to, headerPanel!!.getDuration())
                headerPanel!!.setStatus(4)
            } else {
                // Passing false animates back to 0, sets status 1 and clears refreshing, so touch
                // handling resumes.
                val from = scrollY.toFloat()
                animateScroll(from, 0f, headerPanel!!.getDuration())
                headerPanel!!.setStatus(1)
            }
        }
    }

    fun isLoadingMore(): Boolean {
        return loadingMore
    }

    fun setLoadingMore(isLoading: Boolean) {
        // The footer mirror of setRefreshing: it needs a footer and an upward last drag, and it
        // scrolls to +height or back to 0.
        if (null != footerPanel && dragDirection == DIRECTION_UP) {
            loadingMore = isLoading
            if (isLoading) {
                val to = footerPanel!!.getContentHeight().toFloat()
                animateScroll(scrollY.toFloat(), to, footerPanel!!.getDuration())
                footerPanel!!.setStatus(4)
            } else {
                val from = scrollY.toFloat()
                animateScroll(from, 0f, footerPanel!!.getDuration())
                footerPanel!!.setStatus(1)
            }
        }
    }

    fun setRefreshListener(listener: OnRefreshListener?) {
        // Only one listener is kept; a new one replaces the old.
        refreshListener = listener
    }

    /**
     * 拖拽到位松手后，开始刷新或者加载时的回调;
     */
    interface OnRefreshListener {
        /**
         * 拉动刷新
         */
        fun onRefresh()

        /**
         * 上拉加载更多
         */
        fun onLoadMore()
    }

    /**
     * The values stored in dragDirection; NONE holds only before the first drag.
     */
    companion object {
        // 默认的方向状态为无，0； 下拉刷新为1， 上拉加载为2
        private const val DIRECTION_NONE = 0
        private const val DIRECTION_DOWN = 1
        private const val DIRECTION_UP = 2
    }
}
