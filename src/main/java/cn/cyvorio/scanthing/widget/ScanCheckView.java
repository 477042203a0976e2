/*
 * Loads an image in the background from a URL or file and shows it as this layout's own
 * background, sized to the image's aspect ratio. Over it, one child per point is laid: a
 * NewCheckView when check views are enabled, otherwise a cover ImageView. Point positions come
 * from the Point pixel helpers applied to displayWidth and displayHeight, which showImage sets
 * before adding children. Tapping a clickable check view runs clipPoints, which hands the
 * clickable points and the tapped index to OnPointClipListener. Pinch, double tap and scroll scale
 * and move the layout itself up to 1.5x, keeping translation inside bounds that updateBounds grows
 * and resetTransform zeros.
 */
package cn.cyvorio.scanthing.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.bean.Point;
import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;
import cn.cyvorio.scanthing.utils.BitmapCacheUtils;
import cn.cyvorio.scanthing.widget.photoView.NewCheckView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ScanCheckView是一个能从后台获取图片，同时为图片加上切图和检查对错效果的 自定义视图。
 */
public class ScanCheckView extends RelativeLayout {

    /**
     * Receives, from clipPoints, the clickable points in list order wrapped with a checked flag,
     * plus the position of the tapped point within that list.
     */
    public interface OnPointClipListener {
        public void onPointClip(ArrayList<OcrCheckResultPointInfo> points, int currentIndex);
    }

    /**
     * Set through setOnPointClipListener; while null, clipPoints returns before building anything.
     */
    private OnPointClipListener pointClipListener;

    /**
     * Assigned by the load methods after the background task is started. refreshPoint, clipPoints
     * and getAllPoint read it, while showImage draws from the list passed through the task.
     */
    private List<Point> points;

    /**
     * Called by ClipScreenTask on the main thread with the cropped bitmap and the point it was cut
     * for.
     */
    public interface onScreenClipListener {
        public void onScreenClip(Bitmap bitmap, Point point);
    }

    onScreenClipListener screenClipListener;

    /**
     * Read only in onDetachedFromWindow, where true lets sourceBitmap be recycled.
     */
    public void setRecycleBitmap(boolean recycle) {
        recycleBitmap = recycle;
    }

    /**
     * Kept from the constructor's context so LoadImageTask can decode its resource id.
     */
    Resources resources;

    // 避免点击
    private boolean avoidClick = false;

    /**
     * Gesture handlers test this flag on every event, but showImage reads it only while building
     * check views, so click listeners follow the value in force when an image is shown.
     */
    public void setAvoidClick(boolean avoidClick) {
        this.avoidClick = avoidClick;
    }

    public void setScreenClipListener(onScreenClipListener listener) {
        screenClipListener = listener;
    }

    /**
     * Always this layout, so every scale and translation applies to the background and all child
     * overlays together, keeping the overlays aligned with the image.
     */
    View contentView;
    /**
     * Image shown as the background. ClipScreenTask crops from it, clipPoints and getAllPoint put
     * it in BitmapCacheUtils, and detach may recycle it.
     */
    Bitmap sourceBitmap;
    /**
     * Most recent crop; ClipScreenTask recycles the old one before creating the next.
     */
    Bitmap clipBitmap;

    private ScaleGestureDetector scaleDetector;

    /**
     * A scale at or below this value at pinch end or on fling triggers resetTransform.
     */
    private float minScale = 1.0f;
    private GestureDetectorCompat gestureDetector;

    /**
     * Maps each shown point to its overlay. It is cleared whenever a load finishes, before
     * showImage refills it, and refreshPoint uses it to find a point's view.
     */
    HashMap<Point, View> pointViews = new HashMap<>();

    /**
     * A single layer reused across loads; the removeAllViews run when a load finishes detaches it
     * before it can be added again.
     */
    private RelativeLayout guideLayer;

    /**
     * 焦点缩放后的X、Y轴坐标
     */
    private float focusX = 0f, focusY = 0f;

    /**
     * 缩放后回弹的边界，上下左右
     */
    private float boundRight = 0f, boundLeft = 0f, boundBottom = 0f, boundTop = 0f;

    /**
     * Read from getMeasuredWidth only while zero or less, so the first real measurement is kept
     * even after showImage sets the layout params to the display size.
     */
    private float measuredWidth;

    private float measuredHeight;

    /**
     * Pixel size of the fitted image area, which is also the new layout size. Every overlay, the
     * guide and the number label are positioned against these two values.
     */
    private float displayWidth = 0f;

    private float displayHeight = 0f;

    /**
     * True from onScaleBegin to onScaleEnd. While set, scrolling moves the view without clamping
     * and the touch listener keeps the parent from intercepting.
     */
    private boolean isScaling = false;

    /**
     * Set when a pinch ends above minScale or a double tap zooms in, and cleared by
     * resetTransform; while false, scroll gestures do not move the view.
     */
    private boolean isZoomed = false;

    private boolean scaleContent = true;

    /**
     * Scale used by ClipScreenTask for its crop matrix; refreshed only by a clamped scroll and set
     * back to 1 by resetTransform.
     */
    float currentScale = 1;

    /**
     * Set by clampHorizontal when a drag is held at the right or left bound; the touch listener
     * then lets the parent take a further drag in that direction.
     */
    private boolean atRightEdge, atLeftEdge;

    private int subject = 0;

    /**
     * Index of the tapped point in the list last built by clipPoints; keeps its previous value
     * when no entry matches.
     */
    private int currentIndex;

    public void setSubject(int subject) {
        this.subject = subject;
    }

    // 是否需要显示检查按钮

    private boolean showCheckView = false;

    // 是否回收这张图
    private boolean recycleBitmap = true;

    // 是否有可点击的点
    private boolean hasClickablePoint = false;

    /**
     * Stores the resources before init wires up the gesture detectors and the touch listener.
     */
    public ScanCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = context.getResources();
        init();
    }

    // 初始化
    private void init() {
        // 用自己帖
        contentView = this;

        // setup the scale detector and gesture detector
        scaleDetector = new ScaleGestureDetector(contentView.getContext(), scaleListener);
        gestureDetector = new GestureDetectorCompat(contentView.getContext(), gestureListener);
        gestureDetector.setOnDoubleTapListener(doubleTapListener);

        guideLayer = new RelativeLayout(contentView.getContext());

        // All touches on this layout go through touchListener, which feeds both detectors.
        setOnTouchListener(touchListener);
    }

    /**
     * 从服务器载入图片，并根据给出的切图数据自动切图、处理检查效果
     */
    public void loadUrl(String imageUrl, List<Point> points) {
        // Enables check views and shows no number label.
        loadUrlWithOptions(imageUrl, points, true, "");
    }

    public void loadUrlWithOptions(String imageUrl, List<Point> points,
                                   boolean needCheckView, String picNums) {
        showCheckView = needCheckView;
        // The label text gets a trailing "1", so "3" becomes "31"; an empty picNums stays empty
        // and no label is drawn.
        loadBitmap(points, imageUrl, null, !TextUtils.isEmpty(picNums) ? picNums + "1" : "");
        this.points = points;
    }

    public void loadLocalFile(String imagePath, List<Point> points, String picNums) {
        loadLocalFileWithOptions(imagePath, points, true, picNums);
    }

    public void loadLocalFileWithOptions(String imagePath, List<Point> points,
                                         boolean needCheckView, String picNums) {
        showCheckView = needCheckView;
        loadBitmap(points, null, imagePath, !TextUtils.isEmpty(picNums) ? picNums + "1" : "");
        this.points = points;
    }

    /**
     * 刷新某个点的检查状态，并同步到点列表中
     *
     * @param point
     */
    public void refreshPoint(Point point) {
        // Looks the overlay up with the point as key, so nothing changes when showImage added no
        // view for it, such as a hidden type 2 point.
        View view = pointViews.get(point);
        if (view != null) {
            // Type 2 points pass resultState to the check view and other types pass checkState, as
            // in showImage.
            if (point.type == 2) {
                ((NewCheckView) view).setCheckInfo(point.wrong, (point.width >= 0.96) ? true : false, point.resultState, point.type);
            } else {
                ((NewCheckView) view).setCheckInfo(point.wrong, (point.width >= 0.96) ? true : false, point.checkState, point.type);
            }
            // Entries are matched by equal x, y, width and height rather than by reference, so
            // every entry with that geometry, duplicates included, takes the new states.
            for (int i = 0; i < points.size(); i++) {
                Point tempPoint = points.get(i);
                if (tempPoint != null && tempPoint.x == point.x
                        && tempPoint.width == point.width
                        && tempPoint.y == point.y
                        && tempPoint.height == point.height) {
                    tempPoint.checkState = point.checkState;
                    tempPoint.wrong = point.wrong;
                    tempPoint.resultState = point.resultState;
                }
            }
        }
    }

    /**
     * 私有方法，用于异步加载远程图片或本地图片
     */
    private void loadBitmap(final List<Point> points, final String url, final String filePath,
                            final String picNums) {
        // Each call starts its own task; the file path is decoded only when url is null or empty.
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                // Cleared at the start of every load and set again once the image is shown or the
                // decode returns null.
                loaded = false;
                if (TextUtils.isEmpty(url)) {
                    return BitmapFactory.decodeFile(filePath);
                } else {
                    return ImageFetcher.getInstance().loadBitmap(url);
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                // Overlays and the point map are cleared before the null check, so a failed load
                // leaves no overlays but keeps the previous background.
                removeAllViews();
                pointViews.clear();
                if (result != null) {
                    ScanCheckView.this.showImage(result, points, picNums);
                } else {
                    loaded = true;
                }
            }
        }.execute();
    }

    /**
     * 将来自loadBitmap的bitmap加入到当前控件中
     */
    void showImage(Bitmap bitmap, List<Point> points, String mPicNumber) {

        // Stores the bitmap, fits the layout to it and sets it as background. It then adds
        // overlays, the first-run guide and the number label in that order, since each later step
        // uses displayWidth and displayHeight.
        this.sourceBitmap = bitmap;
        hasClickablePoint = false;

        if (measuredWidth <= 0) {
            measuredWidth = getMeasuredWidth();
        }
        if (measuredHeight <= 0) {
            measuredHeight = getMeasuredHeight();
        }

        // With both measurements known, the image is fitted inside the measured box, keeping its
        // aspect ratio.
        if (measuredHeight != 0 && bitmap.getHeight() != 0) {

            float controlRatio = 0;
            float imageRatio = 0;
            if (getHeight() != 0 && bitmap.getHeight() != 0) {
                controlRatio = measuredWidth * (1.0f) / measuredHeight;
                imageRatio = bitmap.getWidth() * (1.0f) / bitmap.getHeight();
            }

            // Source type 1 always fills the height, even when the resulting width exceeds
            // measuredWidth: a 500x1000 box and a 2:1 image give displayWidth 500*2/0.5 = 2000.
            if (sourceType == 1) {
                displayWidth = measuredWidth * imageRatio / controlRatio;
                displayHeight = measuredHeight;
            } else if (controlRatio > imageRatio) {

                // Box wider than image, so the height fills: a 1000x500 box (ratio 2) and a square
                // image (ratio 1) give 1000*1/2 = 500 by 500.
                displayWidth = measuredWidth * imageRatio / controlRatio;
                displayHeight = measuredHeight;
            } else {
                // Otherwise the width fills: a 500x1000 box (0.5) and a 1000x500 image (2) give
                // 500 by 1000*0.5/2 = 250.
                displayWidth = measuredWidth;
                displayHeight = measuredHeight * controlRatio / imageRatio;
            }
            // 重新设计尺寸
            ViewGroup.LayoutParams param = contentView.getLayoutParams();
            // The layout itself takes the fitted size, so after the next layout getWidth and
            // getHeight match the image area the gestures work on.
            param.width = (int) displayWidth;
            param.height = (int) displayHeight;
            contentView.setLayoutParams(param);

        } else if (measuredHeight <= 0 && bitmap.getHeight() != 0 && measuredWidth > 0) {
            // 高度未知时，按图片比例计算高度
            float imageRatio = 0;
            // Height unknown but width known, so the height follows the image: width 1080 and an
            // 800x600 image give 1080*600/800 = 810. This also caches measuredHeight for later
            // loads.
            if (bitmap.getHeight() != 0 && bitmap.getWidth() != 0) {
                imageRatio = bitmap.getHeight() * (1f) / bitmap.getWidth();
                measuredHeight = measuredWidth * imageRatio;
            }
            ViewGroup.LayoutParams param = contentView.getLayoutParams();
            param.width = (int) measuredWidth;
            param.height = (int) measuredHeight;
            displayWidth = measuredWidth;
            displayHeight = measuredHeight;

            contentView.setLayoutParams(param);
        }

        // The bitmap is drawn as this layout's background, stretched to whatever size the layout
        // ends up with.
        contentView.setBackgroundDrawable(new BitmapDrawable(bitmap));

        // Without points nothing else is added (no overlays, guide or number label), and loaded is
        // not set here.
        if (points == null || points.size() == 0) {
            return;
        }

        // With check views, a type 2 point appears only when resultState is not 1 and checkResult
        // is non-empty. Other types always appear. A point is clickable only if it is wrong or
        // its checkState is 1, and never while avoidClick is set.
        if (showCheckView) {
            for (Point point : points) {
                // A fresh check view per point; a hidden type 2 point's view is simply never
                // added.
                NewCheckView checkView = new NewCheckView(contentView.getContext());

                if (point.type == 2) {
                    if (point.resultState == 1 || TextUtils.isEmpty(point.checkResult)) {
                        //检查结果为不存在或者
                        //无检查结果
                    } else {
                        // The second argument is true for points at least 0.96 wide; the same
                        // threshold picks the layout width below.
                        checkView.setCheckInfo(point.wrong, (point.width >= 0.96) ? true : false, point.resultState, point.type);

                        if ((!avoidClick)) {
                            if (point.wrong || point.checkState == 1) {
                                hasClickablePoint = true;
                                checkView.setPointClickListener(pointClickListener, point);
                            }

                        }
                        // Points at least 0.96 wide are sized through getPixelWidthInBounds, while
                        // narrower ones get their pixel width plus 14dp. The margins place the
                        // view at the point's pixel left and top within the display area.
                        if (point.width >= 0.96) {
                            RelativeLayout.LayoutParams checkParam = new RelativeLayout.LayoutParams(point.getPixelWidthInBounds(displayWidth), point.getPixelHeight(displayHeight));
                            checkParam.leftMargin = point.getPixelLeft(displayWidth);
                            checkParam.topMargin = point.getPixelTop(displayHeight);
                            addView(checkView, checkParam);

                        } else {
                            RelativeLayout.LayoutParams checkParam = new RelativeLayout.LayoutParams(point.getPixelWidth(displayWidth) + UIUtils.dipToPx(14), point.getPixelHeight(displayHeight));
                            checkParam.leftMargin = point.getPixelLeft(displayWidth);
                            checkParam.topMargin = point.getPixelTop(displayHeight);
                            addView(checkView, checkParam);
                        }
                        // Only views actually added enter pointViews.
                        pointViews.put(point, checkView);
                    }
                } else {

                    // Non type 2 points use checkState where type 2 uses resultState.
                    checkView.setCheckInfo(point.wrong, (point.width >= 0.96) ? true : false, point.checkState, point.type);

                    if ((!avoidClick)) {
                        if (point.wrong || point.checkState == 1) {
                            hasClickablePoint = true;
                            checkView.setPointClickListener(pointClickListener, point);
                        }

                    }
                    if (point.width >= 0.96) {
                        RelativeLayout.LayoutParams checkParam = new RelativeLayout.LayoutParams(point.getPixelWidthInBounds(displayWidth), point.getPixelHeight(displayHeight));
                        checkParam.leftMargin = point.getPixelLeft(displayWidth);
                        checkParam.topMargin = point.getPixelTop(displayHeight);
                        addView(checkView, checkParam);

                    } else {
                        RelativeLayout.LayoutParams checkParam = new RelativeLayout.LayoutParams(point.getPixelWidth(displayWidth) + UIUtils.dipToPx(14), point.getPixelHeight(displayHeight));
                        checkParam.leftMargin = point.getPixelLeft(displayWidth);
                        checkParam.topMargin = point.getPixelTop(displayHeight);
                        addView(checkView, checkParam);
                    }
                    pointViews.put(point, checkView);

                }
            }
        } else {
            // Without check views, each point gets a cover image carrying the point as its tag; no
            // click listener is set on it here.
            for (Point point : points) {
                ImageView clipCover = new ImageView(contentView.getContext());
                clipCover.setImageResource(R.drawable.bg_scanthing_question_background);
                clipCover.setTag(point);
                RelativeLayout.LayoutParams coverParam = new RelativeLayout.LayoutParams(point.getPixelWidth(displayWidth),
                        point.getPixelHeight(displayHeight));
                coverParam.leftMargin = point.getPixelLeft(displayWidth);
                coverParam.topMargin = point.getPixelTop(displayHeight);
                addView(clipCover, coverParam);
                pointViews.put(point, clipCover);
            }
        }
        // 仅首次显示点击引导
        if (AppPreferences.getBoolean("show_ocr_guide" + BaseApp.getUserInfo().userId, true) && hasClickablePoint && sourceType != 1) {
            // Reached only while the per-user preference is still true, some check view received a
            // click listener, and sourceType is not 1. The layer spans the display area.
            ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParam.width = (int) displayWidth;
            layoutParam.height = (int) displayHeight;
            guideLayer.setLayoutParams(layoutParam);
            // Tapping anywhere on the layer empties and hides it.
            guideLayer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    guideLayer.removeAllViews();
                    guideLayer.setVisibility(View.GONE);
                }
            });
            // The guide anchors at the first wrong point. If the clickable points are all from
            // checkState 1, no guide is added and the preference stays true.
            Point point = findClickablePoint(points);
            if (point != null) {
                RelativeLayout.LayoutParams coverParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Places the guide 25dp left of and 30dp above the point's centre. A point at left
                // 100, width 200, top 300 and height 80 px gives margins 100+100-25dp and
                // 300+40-30dp.
                coverParam.leftMargin = point.getPixelLeft(displayWidth) - UIUtils.dipToPx(25) + point.getPixelWidth(displayWidth) / 2;
                coverParam.topMargin = point.getPixelTop(displayHeight) + point.getPixelHeight(displayHeight) / 2 - UIUtils.dipToPx(30);
                guideLayer.addView(new OcrGuideView(contentView.getContext()), coverParam);
                addView(guideLayer);
                // The preference is cleared only after a guide was actually added.
                AppPreferences.setBoolean("show_ocr_guide" + BaseApp.getUserInfo().userId, false);//不再提示
            }
        }


        // The label sits in the bottom-right corner of the display area, 14dp tall and as wide as
        // its measured text.
        if (!TextUtils.isEmpty(mPicNumber)) {//题目编号
            TextView picNumber = new TextView(contentView.getContext());
            picNumber.setTextColor(getResources().getColor(R.color.color_4dffffff));
            picNumber.setTextSize(10);
            picNumber.setText(mPicNumber);
            int desiredPicNumberWidth = (int) Layout.getDesiredWidth(picNumber.getText(), picNumber.getPaint());
            picNumber.setWidth(desiredPicNumberWidth);
            picNumber.setHeight(UIUtils.dipToPx(14));
            RelativeLayout.LayoutParams picParam = new RelativeLayout.LayoutParams(desiredPicNumberWidth, UIUtils.dipToPx(14));
            picParam.leftMargin = (int) displayWidth - desiredPicNumberWidth;
            picParam.topMargin = (int) displayHeight - UIUtils.dipToPx(14);
            addView(picNumber, picParam);
        }

        // Marks the load complete; reached only when points were present.
        loaded = true;
    }

    // 查找Point中的可点击Point,供引导用
    private Point findClickablePoint(List<Point> points) {
        // Returns the first wrong point in list order, or null. Type and resultState are not
        // checked, so a type 2 point without a visible check view can still be chosen.
        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            if (p.wrong) {
                return p;
            }
        }
        return null;
    }

    /**
     * 切出答案的区域
     */
    private void clipPoints(Point point) {

        // Rebuilds the clickable list from this.points with the same rule showImage uses for click
        // listeners, without looking at avoidClick.
        if (pointClipListener == null) {
            return;
        }

        ArrayList<OcrCheckResultPointInfo> mPoint = new ArrayList<OcrCheckResultPointInfo>();

        int pointSize = points.size();

        for (int i = 0; i < pointSize; i++) {
            Point p = points.get(i);

            if (p.type == 2) {
                // Type 2 points that showImage hid are skipped here too.
                if (p.resultState == 1 || TextUtils.isEmpty(p.checkResult)) {
                    //检查结果为不存在或者
                    //无检查结果 or 非判定答案
                } else if (p.wrong || p.checkState == 1) {

                    // The tapped point is found by case-insensitive questionId and by x compared
                    // as text.
                    if (point.questionId.equalsIgnoreCase(p.questionId)
                            && String.valueOf(point.x).equalsIgnoreCase(
                            String.valueOf(p.x))) {
                        // The index is the count of entries added so far: if A is wrong, B is
                        // neither, and C has checkState 1 and was tapped, the list is [A, C] and
                        // currentIndex is 1.
                        currentIndex = mPoint.size();
                    }

                    OcrCheckResultPointInfo mOcrCheckResultPointInfo = new OcrCheckResultPointInfo();
                    mOcrCheckResultPointInfo.point = p;

                    // checked is set only for checkState 1; entries that are only wrong leave it
                    // unset.
                    if (p.checkState == 1) {
                        mOcrCheckResultPointInfo.checked = true;
                    }
                    mPoint.add(mOcrCheckResultPointInfo);
                }
            } else {
                if (p.wrong || p.checkState == 1) {

                    if (point.questionId.equalsIgnoreCase(p.questionId)
                            && String.valueOf(point.x).equalsIgnoreCase(
                            String.valueOf(p.x))) {
                        currentIndex = mPoint.size();
                    }

                    OcrCheckResultPointInfo mOcrCheckResultPointInfo = new OcrCheckResultPointInfo();
                    mOcrCheckResultPointInfo.point = p;

                    if (p.checkState == 1) {
                        mOcrCheckResultPointInfo.checked = true;
                    }
                    mPoint.add(mOcrCheckResultPointInfo);

                }
            }
        }
        // The source bitmap goes into BitmapCacheUtils before the listener runs, so it is already
        // cached when the callback receives the points.
        if (mPoint.size() > 0 && pointClipListener != null) {
            BitmapCacheUtils.getInstance().putBitmap(sourceBitmap);
            pointClipListener.onPointClip(mPoint, currentIndex);
        }

    }

    /**
     * 获得答案点的位置
     */
    public ArrayList<OcrCheckResultPointInfo> getAllPoint() {

        // Wraps every point, with no filter, each marked unchecked.
        ArrayList<OcrCheckResultPointInfo> mPoint = new ArrayList<OcrCheckResultPointInfo>();

        int pointSize = points.size();

        for (int i = 0; i < pointSize; i++) {
            Point p = points.get(i);

            OcrCheckResultPointInfo mOcrCheckResultPointInfo = new OcrCheckResultPointInfo();
            mOcrCheckResultPointInfo.point = p;

            mOcrCheckResultPointInfo.checked = false;

            mPoint.add(mOcrCheckResultPointInfo);

        }
        // Caches sourceBitmap only when there is at least one point and a clip listener is set.
        if (mPoint.size() > 0 && pointClipListener != null) {
            BitmapCacheUtils.getInstance().putBitmap(sourceBitmap);
        }
        return mPoint;

    }

    /**
     * 设置切图监听
     */
    public void setOnPointClipListener(OnPointClipListener listener) {
        this.pointClipListener = listener;
    }

    /**
     * Type 1 changes how showImage sizes the image and suppresses the guide; it must be set before
     * the image arrives to take effect.
     */
    public void setFrom(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added here and removed on detach, using the same listener instance.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        // Recycled on detach unless setRecycleBitmap(false) was called. Anything still drawing
        // sourceBitmap after detach needs that call.
        if (sourceBitmap != null && !sourceBitmap.isRecycled() && recycleBitmap) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    /**
     * 整张图的缩放手势监听
     */
    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

            // A pinch ending at or below minScale undoes all transforms. Otherwise the view counts
            // as zoomed and its translation is pulled back inside the bounds.
            if (ViewHelper.getScaleX(contentView) < minScale || ViewHelper.getScaleX(contentView) == minScale) {
                resetTransform(contentView);
            } else {
                isZoomed = true;

                // The sign of the current translation picks which bound to test: positive uses
                // boundRight or boundBottom, negative uses boundLeft or boundTop.
                if (ViewHelper.getTranslationX(contentView) > 0) {
                    springBackX(contentView, ViewHelper.getTranslationX(contentView), boundRight, 1);
                } else {
                    springBackX(contentView, ViewHelper.getTranslationX(contentView), boundLeft, -1);
                }

                if (ViewHelper.getTranslationY(contentView) > 0) {
                    springBackY(contentView, ViewHelper.getTranslationY(contentView), boundBottom, 1);
                } else {
                    springBackY(contentView, ViewHelper.getTranslationY(contentView), boundTop, -1);
                }
            }

            // Focus is cleared so the next pinch starts from its own focus.
            isScaling = false;
            focusX = 0f;
            focusY = 0f;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (avoidClick) {
                return true;
            }
            float preScale = ViewHelper.getScaleX(contentView);

            float scale = detector.getScaleFactor();// 缩放因子
            // Scale is capped at 1.5, with no lower cap during the gesture. At 1.2 with factor 1.5
            // the view goes to 1.5 and the bounds grow by 1.5/1.2 = 1.25, the step actually
            // applied.
            updateBounds(focusX, focusY, getWidth(), getHeight(), preScale * scale > 1.5f ? 1.5f / preScale : scale);
            // 最大缩放1.5倍
            if (!scaleContent) {
                return true;
            }
            // Reached only when scaleContent is true; the bounds were already updated above either
            // way.
            ViewHelper.setScaleX(contentView, (preScale * scale > 1.5f ? 1.5f : preScale * scale));
            ViewHelper.setScaleY(contentView, (preScale * scale > 1.5f ? 1.5f : preScale * scale));
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (avoidClick) {
                return true;
            }

            // The focus is kept for every onScale call of this gesture and becomes the pivot, so
            // the image grows around the fingers.
            isScaling = true;
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();

            ViewHelper.setPivotX(contentView, detector.getFocusX());
            ViewHelper.setPivotY(contentView, detector.getFocusY());
            return true;
        }

    };

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent arg0) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent arg0) {

        }

        @Override
        public boolean onScroll(MotionEvent from, MotionEvent to, float distanceX, float distanceY) {
            if (avoidClick) {
                return true;
            }

            // Unzoomed drags are consumed without moving the view.
            if (!isZoomed) {
                // 当放大大于1的时候才进行移动并设置父类的不拦截事件
                return true;
            }
            // During a pinch, translation follows the fingers freely; bounds are enforced only
            // when the pinch ends.
            if (isScaling) {
                ViewHelper.setTranslationX(contentView, ViewHelper.getTranslationX(contentView) - distanceX);
                ViewHelper.setTranslationY(contentView, ViewHelper.getTranslationY(contentView) - distanceY);
            } else {

                // Otherwise the proposed translation is clamped against the bound on the side it
                // falls on, which also updates the edge flags.
                if (ViewHelper.getTranslationX(contentView) - distanceX > 0) {
                    clampHorizontal(contentView, ViewHelper.getTranslationX(contentView) - distanceX, boundRight, 1);
                } else {
                    clampHorizontal(contentView, ViewHelper.getTranslationX(contentView) - distanceX, boundLeft, -1);
                }

                if (ViewHelper.getTranslationY(contentView) - distanceY > 0) {
                    clampVertical(contentView, ViewHelper.getTranslationY(contentView) - distanceY, boundBottom, 1);
                } else {
                    clampVertical(contentView, ViewHelper.getTranslationY(contentView) - distanceY, boundTop, -1);
                }
                // Only this path copies the view's scale into currentScale.
                currentScale = ViewHelper.getScaleX(contentView);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent arg0) {

        }

        @Override
        public boolean onFling(MotionEvent from, MotionEvent to, float velocityX, float velocityY) {
            // Fling only resets a view at or below minScale; it returns false and adds no
            // momentum.
            if (ViewHelper.getScaleX(contentView) < minScale || ViewHelper.getScaleX(contentView) == minScale) {
                resetTransform(contentView);
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

    };

    private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent arg0) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent arg0) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (avoidClick) {
                return true;
            }

            // The pivot is set at the tap point so zooming in centres on where the user tapped.
            ViewHelper.setPivotX(contentView, event.getX());
            ViewHelper.setPivotY(contentView, event.getY());

            if (isZoomed) {
                // Double tap toggles: a zoomed view resets, otherwise it jumps to 1.5 and the
                // bounds grow by 1.5 around the tap.
                resetTransform(contentView);
            } else {
                updateBounds(event.getX(), event.getY(), getWidth(), getHeight(), 1.5f);
                ViewHelper.setScaleX(contentView, 1.5f);
                ViewHelper.setScaleY(contentView, 1.5f);

                isZoomed = !isZoomed;
            }
            return true;
        }
    };

    private OnTouchListener touchListener = new OnTouchListener() {

        private float downX;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // While pinching, the parent may never intercept; otherwise the horizontal drag
            // direction decides.
            if (isScaling) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Drag direction is measured from where this touch went down.
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogUtil.debug("vincent", "ACTION_MOVE :" + (event.getX() - downX));
                        LogUtil.debug("vincent", "ScaleX :" + ViewHelper.getScaleX(contentView));
                        // Dragging right while held at the right bound, or left while at the left
                        // bound, lets the parent take over; otherwise the parent is blocked only
                        // while zoomed.
                        if (event.getX() - downX > 0 && atRightEdge) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else if (event.getX() - downX < 0 && atLeftEdge) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            if (isZoomed) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            } else {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        break;
                }
            }
            // 多指时才交给缩放监听
            if (event.getPointerCount() > 1) {
                scaleDetector.onTouchEvent(event);
            }

            // The gesture detector sees every event, single or multi-touch.
            gestureDetector.onTouchEvent(event);
            // Consuming every event keeps the rest of the gesture coming to this listener.
            return true;
        }
    };

    // The View tree observer of the view
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
        }
    };


    // 图片加载是否结束
    private boolean loaded = false;

    /**
     * Grows each bound so that the image edge stays reachable after zooming by scale around the
     * focus. From zero, with width 1000, focus x 300 and scale 1.5, boundRight becomes 300*1.5-300
     * = 150 and boundLeft 700*1.5-700 = 350. Existing bounds are scaled too, so successive pinch
     * steps compound.
     */
    private void updateBounds(float focaleX, float focaleY, float width, float height, float scale) {

        boundRight = (boundRight + focaleX) * scale - focaleX;
        boundBottom = (boundBottom + focaleY) * scale - focaleY;

        boundLeft = (boundLeft + width - focaleX) * scale - (width - focaleX);
        boundTop = (boundTop + height - focaleY) * scale - (height - focaleY);

    }

    /**
     * 左右两边是否达到边界的判断
     */
    private void clampHorizontal(View contentView, float currentTranslateX, float bound, int direction) {
        // The move is kept while bound > currentTranslateX*direction. Otherwise translation is
        // pinned to the bound on that side and that side's edge flag is set: boundRight 150 and a
        // proposed 200 pin it at 150.
        if (bound > currentTranslateX * direction) {
            ViewHelper.setTranslationX(contentView, currentTranslateX);
            if (direction == 1) {
                atRightEdge = false;
            } else {
                atLeftEdge = false;
            }
        } else {
            ViewHelper.setTranslationX(contentView, direction * bound);
            if (direction == 1) {
                atRightEdge = true;
            } else {
                atLeftEdge = true;
            }
        }
    }

    /**
     * 上下两边是否达到边界的判断
     */
    private void clampVertical(View contentView, float currentTranslateY, float bound, int direction) {
        // Same test as clampHorizontal, applied to Y and without edge flags.
        if (bound > currentTranslateY * direction) {
            ViewHelper.setTranslationY(contentView, currentTranslateY);
        } else {
            ViewHelper.setTranslationY(contentView, direction * bound);
        }
    }

    /**
     * 设置图片被拉伸后的，恢复正常的大小
     */
    private void resetTransform(View contentView) {

        // Restores scale and translation, and zeros all four bounds so the next zoom computes them
        // afresh.
        ViewHelper.setScaleX(contentView, minScale);
        ViewHelper.setScaleY(contentView, minScale);

        ViewHelper.setTranslationX(contentView, 0);
        ViewHelper.setTranslationY(contentView, 0);

        boundRight = 0f;
        boundLeft = 0f;
        boundBottom = 0f;
        boundTop = 0f;

        isZoomed = false;

        currentScale = 1;// 缩放到最小比时，要重置缩放因子为1
    }

    /**
     * 根据左右边界回弹X方向位移
     */
    private void springBackX(View contentView, float currentTranslateX, float bound, int direction) {
        // Same clamp as clampHorizontal without touching the edge flags: with boundLeft 350 and
        // direction -1, a translation of -400 is replaced by -350.
        if (bound > currentTranslateX * direction) {
            ViewHelper.setTranslationX(contentView, currentTranslateX);
        } else {
            ViewHelper.setTranslationX(contentView, direction * bound);
        }
    }

    /**
     * 根据上下边界回弹Y方向位移
     */
    private void springBackY(View contentView, float currentTranslateY, float bound, int direction) {
        if (bound > currentTranslateY * direction) {
            ViewHelper.setTranslationY(contentView, currentTranslateY);
        } else {
            ViewHelper.setTranslationY(contentView, direction * bound);
        }
    }

    /**
     * Given to check views through setPointClickListener; the point is read from the clicked
     * view's tag.
     */
    private View.OnClickListener pointClickListener = new OnClickListener() {

        @Override
        public void onClick(View pointView) {
            Point p = (Point) pointView.getTag();
            // The state is tested again at click time against the point's current fields, which
            // refreshPoint may have changed.
            if (p.wrong || p.checkState == 1) {
                clipPoints(p);
            }
        }
    };

    /**
     * Set by setFrom; stays 0 until then.
     */
    private int sourceType;

}
