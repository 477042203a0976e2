/*
 * Shows a graded photo fitted to the view, overlays a marker for each marked region and a smaller
 * clickable dot for each suggested correction, and lets the user zoom and pan. loadImage and
 * loadResourceImage decode the bitmap on a background task. showResults then sizes the layout to
 * the image, sets the image as background and builds wrongResults in the same order as the dots'
 * tags. Double tap toggles a 1.5x zoom and pinching scales up to 1.5x. Drags are clamped to four
 * bound fields that updateBounds adjusts on every scale step. canDragLeft and canDragRight, set
 * while clamping, tell the touch listener when to let the parent take a horizontal move.
 */
package cn.cyvorio.scanthing.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;

import cn.cyvorio.scanthing.bean.Point;
import cn.cyvorio.scanthing.newalbum.beans.CnPhotoCheckResult;
import cn.cyvorio.scanthing.utils.BitmapCacheUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.nineoldandroids.view.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 批改result的view
 */

public class CnScanCheckView extends RelativeLayout {
    /**
     * Always this view after initView, so every scale, pivot and translation below moves the whole
     * layout, background image and markers together.
     */
    private View container;
    private List<CnPhotoCheckResult.Result> results;
    private Bitmap bitmap;

    /**
     * The box the image is fitted into. It is taken from the measured size the first time it is
     * positive and then kept, so later loads fit against it and not against the size showResults
     * gave the layout params.
     */
    private float viewWidth;
    private float viewHeight;
    private OnPointClipListener pointClipListener;

    //region 图片缩放
    private GestureDetectorCompat gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Scale treated as unzoomed; a pinch end or fling at or below it calls resetTransform.
     */
    private float minScale = 1f;
    /**
     * Pinch focus saved in onScaleBegin, so each onScale step of one gesture scales the bounds
     * about the same point used as the pivot.
     */
    private float focusX = 0f;
    private float focusY = 0f;

    /**
     * Pixels by which the scaled view overhangs each side of its unscaled box; translation may
     * reach +leftBound/+topBound and -rightBound/-bottomBound. Each bound is rescaled about the
     * focus: the bound plus the focus-to-edge distance is multiplied by the step's factor, then
     * that distance is subtracted.
     */
    private float leftBound = 0f;
    private float rightBound = 0f;
    private float topBound = 0f;
    private float bottomBound = 0f;

    /**
     * Pixel size of the fitted image; marker points are converted to pixels against it.
     */
    private float scaledWidth = 0f;
    private float scaledHeight = 0f;

    //可以单指手势向左拖动
    private boolean canDragLeft;

    //可以单指手势向右拖动
    private boolean canDragRight;

    //是否正在缩放中
    private boolean isScaling = false;

    //是否已经放大
    private boolean isZoomed = false;

    //是否缩放图片
    private boolean scaleView = true;

    //是否避免点击
    private boolean avoidClick = false;

    //是否回收bitmap 默认会
    private boolean recycleBitmap = true;

    /**
     * 1 lets the image fill the view height even if it ends up wider than the view; other values
     * fit the whole image inside the view.
     */
    private int from = 0;

    /**
     * One entry per correction dot in creation order, so a dot's tag is its index here; cleared on
     * each load before the markers are rebuilt.
     */
    private ArrayList<WrongResult> wrongResults = new ArrayList<>();

    public void setRecycleBitmap(boolean recycled) {
        recycleBitmap = recycled;
    }

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the wrongResults index given to the dot in showResults.
            int tag = (int) v.getTag();
            if (pointClipListener != null) {
                // Without a listener nothing happens; otherwise the bitmap goes into
                // BitmapCacheUtils before the listener gets the whole list and the tapped index.
                BitmapCacheUtils.getInstance().putBitmap(bitmap);
                pointClipListener.onPointClip(wrongResults, tag);
            }
        }
    };

    /**
     * When true, the drag, double-tap and pinch handlers return without acting; clicks on
     * correction dots do not check it.
     */
    public void setAvoidClick(boolean flag) {
        avoidClick = flag;
    }


    /**
     * Sets parent interception first, then feeds the detectors; returning true keeps every event
     * of the gesture coming here.
     */
    private View.OnTouchListener touchListener = new OnTouchListener() {
        private float downX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While pinching, the parent must not take over the events.
            if (isScaling) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogUtil.debug("vincent", "ACTION_MOVE :" + (event.getX() - downX));
                        LogUtil.debug("vincent", "ScaleX :" + ViewHelper.getScaleX(container));
                        // A move toward a side whose bound was last hit goes to the parent, e.g. a
                        // rightward move once translation is pinned at leftBound; otherwise a
                        // zoomed view keeps the move and an unzoomed one leaves it to the parent.
                        if ((event.getX() - downX > 0 && canDragRight) || (event.getX() - downX < 0 && canDragLeft)) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else if (isZoomed) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
            }

            // The scale detector only sees multi-pointer events, so a single finger never begins a
            // pinch.
            if (event.getPointerCount() > 1) {
                scaleDetector.onTouchEvent(event);
            }

            gestureDetector.onTouchEvent(event);
            return true;
        }
    };

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        // distanceX/Y are the movement since the previous scroll event, so subtracting them from
        // the translation makes the view follow the finger.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (avoidClick) {
                return true;
            }
            // 未放大不允许拖动
            if (!isZoomed) {
                return true;
            }

            // While pinching the view pans freely; onScaleEnd brings it back inside the bounds.
            if (isScaling) {
                // 正在缩放中拖动
                ViewHelper.setTranslationX(container,
                        ViewHelper.getTranslationX(container) - distanceX);

                ViewHelper.setTranslationY(container,
                        ViewHelper.getTranslationY(container) - distanceY);
                return true;
            }

            // 水平拖动
            if (ViewHelper.getTranslationX(container) - distanceX > 0) {
                // The sign of the target picks the bound: with leftBound 100, a target of 130 is
                // pinned at 100 and sets canDragRight, while 60 is used as is and clears it.
                clampHorizontal(container,
                        ViewHelper.getTranslationX(container) - distanceX,
                        leftBound, 1);
            } else {
                clampHorizontal(container,
                        ViewHelper.getTranslationX(container) - distanceX,
                        rightBound, -1);
            }

            // 垂直拖动
            if (ViewHelper.getTranslationY(container) - distanceY > 0) {
                clampVertical(container,
                        ViewHelper.getTranslationY(container) - distanceY,
                        topBound, 1);
            } else {
                clampVertical(container,
                        ViewHelper.getTranslationY(container) - distanceY,
                        bottomBound, -1);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        // Returns false so the fling is not consumed; a view at or below minScale is reset,
        // clearing any leftover translation.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            //缩放小于或等于初始化缩放，重置状态
            if (ViewHelper.getScaleX(container) < minScale ||
                    ViewHelper.getScaleX(container) == minScale) {
                resetTransform(container);
            }
            return false;
        }
    };

    private GestureDetector.OnDoubleTapListener doubleTapListener
            = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        // Bounds are normally zero here because they are reset together with isZoomed. For width
        // 1000 and a tap at x 200, factor 1.5 gives leftBound 200*1.5-200 = 100 and rightBound
        // 800*1.5-800 = 400, so drags may move the view between -400 and +100.
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (avoidClick) {
                return true;
            }
            ViewHelper.setPivotX(container, e.getX());
            ViewHelper.setPivotY(container, e.getY());

            if (isZoomed) {
                resetTransform(container);
            } else {
                //更新缩放范围
                updateBounds(e.getX(), e.getY(),
                        getWidth(), getHeight(), 1.5f);
                ViewHelper.setScaleX(container, 1.5f);
                ViewHelper.setScaleY(container, 1.5f);
                isZoomed = !isZoomed;
            }
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    };

    private ScaleGestureDetector.OnScaleGestureListener scaleListener
            = new ScaleGestureDetector.OnScaleGestureListener() {

        // getScaleFactor is relative to the previous event, so scale times factor is the new
        // absolute scale, capped at 1.5. The bounds get the factor actually applied: scale 1.2
        // with factor 1.5 would give 1.8, so updateBounds gets 1.25 and the scale becomes 1.5.
        // There is no lower cap here; onScaleEnd resets anything at or below minScale.
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (avoidClick) {
                return true;
            }
            float scale = ViewHelper.getScaleX(container);
            float scaleFactor = detector.getScaleFactor();

            // 更新缩放范围
            updateBounds(focusX, focusY, getWidth(),
                    getHeight(), scale * scaleFactor > 1.5f ?
                            1.5f / scale : scaleFactor);

            // 不缩放view
            if (!scaleView) {
                // The bounds were already updated above, so with scaleView false they follow the
                // gesture while the view keeps its scale.
                return true;
            }
            // 最大放大1.5倍
            ViewHelper.setScaleX(container, scale * scaleFactor > 1.5f ?
                    1.5f : scale * scaleFactor);
            ViewHelper.setScaleY(container, scale * scaleFactor > 1.5f ?
                    1.5f : scale * scaleFactor);

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (avoidClick) {
                return true;
            }
            // Set before any scale step, so the touch listener blocks the parent and onScroll pans
            // freely until onScaleEnd.
            isScaling = true;

            focusX = detector.getFocusX();
            focusY = detector.getFocusY();

            ViewHelper.setPivotX(container, detector.getFocusX());
            ViewHelper.setPivotY(container, detector.getFocusY());
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            //缩放小于或等于初始化缩放，重置状态
            if (ViewHelper.getScaleX(container) < minScale ||
                    ViewHelper.getScaleX(container) == minScale) {
                // Uses the same test as onFling, so a pinch ends either fully reset or zoomed with
                // its translation pulled inside the bounds.
                resetTransform(container);
            } else {
                //图片已经放大
                isZoomed = true;

                //修正水平位置
                if (ViewHelper.getTranslationX(container) > 0) {
                    settleHorizontal(container,
                            ViewHelper.getTranslationX(container), leftBound, 1);
                } else {
                    settleHorizontal(container,
                            ViewHelper.getTranslationX(container), rightBound, -1);
                }

                //修正垂直位置
                if (ViewHelper.getTranslationY(container) > 0) {
                    settleVertical(container,
                            ViewHelper.getTranslationY(container), topBound, 1);
                } else {
                    settleVertical(container,
                            ViewHelper.getTranslationY(container), bottomBound, -1);
                }
            }

            //缩放停止
            isScaling = false;
            focusX = 0f;
            focusY = 0f;
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener
            = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

        }
    };
    private Resources resources;

    /**
     * Only the XML inflation constructor exists; Resources are kept for decoding drawables in the
     * background.
     */
    public CnScanCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = context.getResources();
        initView();
    }

    private void initView() {
        container = this;
        scaleDetector = new ScaleGestureDetector(container.getContext(), scaleListener);
        gestureDetector = new GestureDetectorCompat(container.getContext(), gestureListener);
        gestureDetector.setOnDoubleTapListener(doubleTapListener);
        // Scroll, fling and double-tap come from gestureDetector and pinches from scaleDetector,
        // both fed by touchListener.
        setOnTouchListener(touchListener);
    }

    /**
     * Replaces the result list and fetches the image by URL; markers are drawn once the task
     * finishes.
     */
    public void loadImage(String imageUrl, List<CnPhotoCheckResult.Result> resultList) {
        results = resultList;
        loadBitmap(resultList, imageUrl, "");
    }

    //加载本地图片
    public void loadResourceImage(int resource, List<CnPhotoCheckResult.Result> resultList) {
        results = resultList;
        loadBitmapFromResource(resultList, resource);
    }

    /**
     * An empty url makes it decode the local path, otherwise ImageFetcher loads the URL. Decoding
     * runs in doInBackground, and showBitmap runs on the UI thread from onPostExecute.
     */
    private void loadBitmap(final List<CnPhotoCheckResult.Result> resultList, final String url, final String localpath) {
        new AsyncTask<Void, Integer, Bitmap>() {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                showBitmap(bitmap);
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                if (TextUtils.isEmpty(url))
                    return BitmapFactory.decodeFile(localpath);
                else
                    return ImageFetcher.getInstance().loadBitmap(url);
            }

            protected void showBitmap(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // Old markers and entries are removed first so repeated loads do not stack dots
                // and tags restart at 0. A null bitmap only shows the "image failed to load" toast
                // and adds no markers.
                removeAllViews();
                wrongResults.clear();
                if (bitmap != null) {
                    showResults(bitmap, resultList);
                } else {
                    ToastUtils.showShortToast(container.getContext(), "图片加载失败");
                }
            }
        }.execute();
    }

    /**
     * Same flow as loadBitmap, decoding an app drawable resource instead.
     */
    private void loadBitmapFromResource(final List<CnPhotoCheckResult.Result> resultList, final int yuanImageResource) {
        new AsyncTask<Void, Integer, Bitmap>() {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                showBitmap(bitmap);
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                return BitmapFactory.decodeResource(resources, yuanImageResource);
            }

            protected void showBitmap(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                removeAllViews();
                wrongResults.clear();
                if (bitmap != null) {
                    showResults(bitmap, resultList);
                } else {
                    ToastUtils.showShortToast(container.getContext(), "图片加载失败");
                }
            }
        }.execute();
    }


    /**
     * Fits the layout to the image, sets the image as background, then adds one outer marker per
     * result and one clickable dot per correction.
     */
    private void showResults(Bitmap bitmap, List<CnPhotoCheckResult.Result> resultList) {
        this.bitmap = bitmap;
        if (this.viewWidth <= 0) {
            viewWidth = getMeasuredWidth();
        }
        if (viewHeight <= 0) {
            viewHeight = getMeasuredHeight();
        }
        if (viewHeight == 0 || bitmap.getHeight() == 0) {
            // When the height is unknown but the width is, the height follows the image aspect:
            // width 1080 and a 2000x1500 bitmap give ratio 0.75 and height 810. Without a usable
            // width nothing is sized, and scaledWidth/scaledHeight keep their earlier values.
            if (viewHeight <= 0 && bitmap.getHeight() != 0 && this.viewWidth > 0) {
                //1.当界面高为0时 2.图片高不为0 ，，使用原图片尺寸进行缩放
                if (bitmap.getHeight() != 0 && bitmap.getWidth() != 0) {
                    float ratio = (float) bitmap.getHeight() * 1f / (float) bitmap.getWidth();
                    viewHeight = this.viewWidth * ratio;
                }
                ViewGroup.LayoutParams params = container.getLayoutParams();
                params.width = (int) this.viewWidth;
                params.height = (int) viewHeight;
                scaledWidth = this.viewWidth;
                scaledHeight = viewHeight;
                container.setLayoutParams(params);
            }
        } else {
            float viewRatio = 0;     //控件宽高比
            float targetRatio = 0;   //目标图片宽高比
            // The ratios stay 0 unless the view already has a laid-out height.
            if (getHeight() != 0 && bitmap.getHeight() != 0) {
                viewRatio = this.viewWidth * 1.0f / viewHeight;
                targetRatio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
            }

            if (from != 1) {
                // If the view is wider than the image, it keeps full height: a 1000x800 view
                // (1.25) and a 600x800 image (0.75) give 600x800. Otherwise it keeps full width: a
                // 2000x1000 image (2.0) in the same view gives 1000x500.
                if (viewRatio > targetRatio) {
                    scaledWidth = this.viewWidth * targetRatio / viewRatio;
                    scaledHeight = viewHeight;
                } else {
                    scaledWidth = this.viewWidth;
                    scaledHeight = viewHeight * viewRatio / targetRatio;
                }
            } else {
                //from为1时按高度适配
                scaledWidth = this.viewWidth * targetRatio / viewRatio;
                scaledHeight = viewHeight;
            }


            // 缩放背景图片；
            ViewGroup.LayoutParams params = container.getLayoutParams();
            // Sizes are truncated to whole pixels; the background bitmap is stretched to these
            // bounds.
            params.width = (int) scaledWidth;
            params.height = (int) scaledHeight;
            container.setLayoutParams(params);
        }

        container.setBackgroundDrawable(new BitmapDrawable(bitmap));


        // Without results the image still shows; only the markers are skipped.
        if (resultList == null || resultList.size() == 0) {
            return;
        }

        for (CnPhotoCheckResult.Result result : resultList) {
            //外部标记
            CnCheckView outView = new CnCheckView(container.getContext());
            outView.setBackground(true);
            // Each Point gives its pixel width, height, left and top against the fitted image
            // size, and the margins place the marker inside this layout.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(result.point.getPixelWidth(scaledWidth), result.point.getPixelHeight(scaledHeight));
            lp.leftMargin = result.point.getPixelLeft(scaledWidth);
            lp.topMargin = result.point.getPixelTop(scaledHeight);
            addView(outView, lp);

            /**
             * 内部小点点
             */
            if (result.corrects != null && result.corrects.size() > 0) {
                // A result with n corrections gets n dots and n WrongResult entries sharing its
                // point and line.
                for (CnPhotoCheckResult.Correct correct : result.corrects) {
                    CnCheckView latentView = new CnCheckView(container.getContext());
                    latentView.setBackground(false);
                    RelativeLayout.LayoutParams lv = new RelativeLayout.LayoutParams(correct.point.getPixelWidth(scaledWidth), correct.point.getPixelHeight(scaledHeight));
                    lv.leftMargin = correct.point.getPixelLeft(scaledWidth);
                    lv.topMargin = correct.point.getPixelTop(scaledHeight);
                    addView(latentView, lv);

                    WrongResult result1 = new WrongResult();
                    result1.wrongPoint = result.point;
                    result1.wrongContent = result.line;
                    result1.correctContent = correct.rightText;
                    result1.correctIndex = correct.index;
                    result1.correctPoint = correct.point;
                    wrongResults.add(result1);

                    // The tag matches the entry's index in the list the click listener passes on.
                    latentView.setTag(wrongResults.size() - 1);
                    latentView.setOnClickListener(clickListener);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        // The bitmap is still the background drawable and may be in BitmapCacheUtils. Callers
        // sharing it must pass false to setRecycleBitmap first.
        if (bitmap != null && !bitmap.isRecycled() && recycleBitmap) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    //更新边界范围
    private void updateBounds(float focusX, float focusY, float w, float h,
                              float mScaleFactor) {
        //左边界
        leftBound = (leftBound + focusX) *
                mScaleFactor - focusX;

        //上边界
        topBound = (topBound + focusY) *
                mScaleFactor - focusY;

        //右边界
        rightBound = (rightBound + w - focusX) *
                mScaleFactor - (w - focusX);

        //下边界
        bottomBound = (bottomBound + h - focusY) *
                mScaleFactor - (h - focusY);
    }

    //拖动放大视图 - 水平方向
    private void clampHorizontal(View v, float transX,
                                 float dragBound, int direction) {
        // Clamps one horizontal drag step: direction 1 checks a positive translation against
        // leftBound, -1 a negative one against rightBound. Reaching the bound pins translation at
        // bound*direction and sets the flag that hands further moves that way to the parent;
        // staying inside clears it.
        if (dragBound > transX * direction) {
            ViewHelper.setTranslationX(v, transX);
            if (direction == 1) {
                canDragRight = false;
            } else {
                canDragLeft = false;
            }
        } else {
            ViewHelper.setTranslationX(v, dragBound * direction);
            if (direction == 1) {
                canDragRight = true;
            } else {
                canDragLeft = true;
            }
        }
    }

    //拖动放大视图 - 垂直方向
    private void clampVertical(View v, float transY,
                               float dragBound, int direction) {
        // Same clamp vertically with no flags, so vertical limits never release a move to the
        // parent.
        if (dragBound > transY * direction) {
            ViewHelper.setTranslationY(v, transY);
        } else {
            ViewHelper.setTranslationY(v, dragBound * direction);
        }
    }

    /**
     * Returns to minScale with zero translation and zero bounds; the drag flags keep their values.
     */
    private void resetTransform(View v) {
        ViewHelper.setScaleX(v, minScale);
        ViewHelper.setScaleY(v, minScale);
        ViewHelper.setTranslationX(v, 0f);
        ViewHelper.setTranslationY(v, 0f);
        leftBound = 0f;
        rightBound = 0f;
        topBound = 0f;
        bottomBound = 0f;
        isZoomed = false;
    }

    //修正视图 - 水平方向
    private void settleHorizontal(View v, float curTransX,
                                  float bound, int direction) {
        // Runs after a pinch: translation past the bound for its sign goes back to
        // bound*direction, e.g. bound 40, translation -70 and direction -1 give -40.
        if (bound > curTransX * direction) {
            ViewHelper.setTranslationX(v, curTransX);
        } else {
            ViewHelper.setTranslationX(v, bound * direction);
        }
    }

    //修正视图 - 垂直方向
    private void settleVertical(View v, float curTransY,
                                float bound, int direction) {
        // Vertical counterpart of settleHorizontal, using topBound or bottomBound.
        if (bound > curTransY * direction) {
            ViewHelper.setTranslationY(v, curTransY);
        } else {
            ViewHelper.setTranslationY(v, bound * direction);
        }
    }

    public void setOnPointClipListener(OnPointClipListener listener) {
        pointClipListener = listener;
    }

    /**
     * 设置来源类型，为1时图片按高度适配
     */
    public void setFrom(int i) {
        from = i;
    }

    /**
     * index is the tapped dot's position in wrongResultList.
     */
    public interface OnPointClipListener {
        void onPointClip(ArrayList<WrongResult> wrongResultList, int index);
    }

    /**
     * Pairs one marked region's point and line text with one suggestion's text, index and point.
     */
    public static class WrongResult implements Serializable {
        public Point wrongPoint;
        public String wrongContent;
        public int correctIndex;
        public String correctContent;
        public Point correctPoint;
        public boolean selected=false;
    }


}
