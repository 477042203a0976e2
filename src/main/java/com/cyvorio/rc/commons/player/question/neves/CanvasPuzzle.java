/*
 * A draggable puzzle view that turns a key-to-bean map into drawable pieces, lets the user drag
 * them, and reports when each piece and then the whole puzzle are done. setData stores the map and
 * requests a layout. onLayout builds frame outlines and up to seven colored shape pieces into the
 * shared paints list, which onDraw and onTouchEvent both walk in list order. A touch grabs the
 * first paint under the finger and drags it on move. On release every paint settles, then
 * checkComplete decides whether all shapes are done. On completion the list is cleared, so pieces
 * appear again only after another setData or a change of bounds.
 */
package com.cyvorio.rc.commons.player.question.neves;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvorio.rc.commons.player.question.neves.beans.BasePuzzleBean;
import com.cyvorio.rc.commons.player.question.neves.beans.BgPuzzleBean;
import com.cyvorio.rc.commons.player.question.neves.beans.PuzzleBean;
import com.cyvorio.rc.commons.player.question.neves.beans.ResultBean;
import com.cyvorio.rc.commons.player.question.neves.paints.BasePathPaint;
import com.cyvorio.rc.commons.player.question.neves.paints.BgShapePathPaint;
import com.cyvorio.rc.commons.player.question.neves.paints.OnShapePieceCompleteListener;
import com.cyvorio.rc.commons.player.question.neves.paints.ShapePathPaint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CanvasPuzzle extends View {
    /**
     * Package-private so ShapeUncoverTask can walk it. Its order is both the draw order and the
     * hit-test order, and the sort on ACTION_DOWN changes it.
     */
    List<BasePathPaint> paints = new ArrayList<>(0);
    private OnPuzzleCompleteListener completeListener;
    private Map<String, BasePuzzleBean> pieceBeans;
    private BasePathPaint touchedPaint = null;

    /**
     * True only after a build produced at least one paint. It keeps checkComplete from treating an
     * empty list, for which isPuzzleComplete returns true, as a finished puzzle.
     */
    private boolean piecesReady = false;

    /**
     * Set by setData so that the next onLayout builds pieces even when the bounds did not change.
     */
    private boolean dataPending = false;

    private static final PaintCompare paintComparator = new PaintCompare();

    /**
     * Attached to each ShapePathPaint to pass single-piece completions on to the puzzle listener;
     * they are dropped while no puzzle listener is set.
     */
    private OnShapePieceCompleteListener pieceListener = new OnShapePieceCompleteListener() {
        @Override
        public void onPieceComplete(ResultBean resultBean) {
            if (completeListener != null) {
                completeListener.onPieceComplete(resultBean);
            }
        }
    };

    public CanvasPuzzle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CanvasPuzzle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        piecesReady = false;
    }

    /**
     * 清空所有拼圖塊
     */
    public void clearPieces() {
        paints.clear();
        piecesReady = false;
    }

    /**
     * A null map leaves dataPending unchanged and requests no layout, so any pieces already built
     * stay. Pieces are rebuilt only while the paints list is empty, so callers that replace data
     * on a shown puzzle call clearPieces first, as NevesView.reset does.
     */
    public void setData(Map<String, BasePuzzleBean> beans) {
        this.pieceBeans = beans;
        if (this.pieceBeans != null) {
            dataPending = true;
            requestLayout();
        }
    }

    /**
     * Looks up one shape bean by its color key, applies the color and padding, and appends a
     * draggable ShapePathPaint sized to the whole view. A missing key or a null map adds nothing.
     */
    private void addShapePiece(String key, int color, float piecePadH, float piecePadV,
                               float totalWidth, float totalHeight) {
        if (pieceBeans != null) {
            PuzzleBean bean = (PuzzleBean) pieceBeans.get(key);
            if (bean != null) {
                bean.setColor(color);
                bean.setPadding(piecePadH, piecePadV);
                ShapePathPaint paint = new ShapePathPaint(getContext(), bean, totalWidth, totalHeight);
                paint.setOnShapePieceCompleteListener(pieceListener);
                paints.add(paint);
            }
        }
    }

    private void addFrames(int color, float piecePadH, float piecePadV) {
        if (pieceBeans != null) {
            Set<Map.Entry<String, BasePuzzleBean>> pieces = pieceBeans.entrySet();
            for (Map.Entry<String, BasePuzzleBean> piece : pieces) {
                // Frame beans are stored under keys such as "frame0" and "frame1". Each entry
                // whose key contains "frame" becomes a background outline, added in the map's
                // iteration order.
                if (piece.getKey().contains("frame")) {
                    BgPuzzleBean frameBean = (BgPuzzleBean) piece.getValue();
                    if (frameBean != null) {
                        frameBean.setColor(color);
                        frameBean.setPadding(piecePadH, piecePadV);
                        BgShapePathPaint paint = new BgShapePathPaint(getContext(), frameBean);
                        paints.add(paint);
                    }
                }
            }
        }
    }

    /**
     * 根据颜色名称遮盖对应的形状
     */
    public void setConverShapeByColorName(final String colorName) {
        // Posted so the lookup runs on the UI thread after work already queued. A call made before
        // the pieces are built finds an empty list and does nothing.
        post(new Runnable() {
            @Override
            public void run() {
                if (paints == null || paints.size() <= 0) {
                    return;
                }

                for (BasePathPaint paint : paints) {
                    if (paint instanceof ShapePathPaint) {
                        ShapePathPaint spp = (ShapePathPaint) paint;
                        // TextUtils.equals accepts nulls. Only the first matching shape in list
                        // order is covered.
                        if(TextUtils.equals(spp.colorName, colorName)) {
                            spp.setCovered(true);
                            invalidate();
                            break;
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //按 324:468 的宽高比限制显示区域
        double ratio = 468.0 / 324;
        int parentH = getMeasuredHeight();
        int parentW = getMeasuredWidth();

        // The dimension that overflows the ratio is shrunk and the other is kept. For 200x400,
        // minH = ceil(288.9) = 289, and 400 > 289, so the result is 200x289. For 400x400, minH =
        // 578, so the width becomes ceil(276.9) = 277 and the result is 277x400.
        double minH = Math.ceil(parentW * ratio);
        double minW = Math.ceil(parentH / ratio);
        if (parentH > minH) {
            parentH = (int) minH;
        } else {
            parentW = (int) minW;
        }
        setMeasuredDimension(parentW, parentH);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Pieces are built only when the bounds changed or new data arrived, and the list is
        // empty. A relayout therefore keeps dragged positions, and clearPieces lets the next
        // bounds change or setData rebuild them.
        if (changed || dataPending) {
            dataPending = false;
            // The padding is one percent of each side, for example 3.24 px for a view 324 px wide.
            float piecePadH = getMeasuredWidth() * 0.01f;
            float piecePadV = getMeasuredHeight() * 0.01f;
            float totalWidth = getMeasuredWidth();
            float totalHeight = getMeasuredHeight();

            // Frames are added before the shapes, so they are drawn first, underneath, until a
            // touch re-sorts the list. Beans whose keys are not among these seven color keys or
            // the frame keys never get a paint.
            if (paints.size() == 0) {
                addFrames(0xffd9e2ea, piecePadH, piecePadV);
                addShapePiece("green", 0xff7eff5f, piecePadH, piecePadV, totalWidth, totalHeight);
                addShapePiece("yellow", 0xffffff00, piecePadH, piecePadV, totalWidth, totalHeight);
                addShapePiece("pink", 0xffff5cae, piecePadH, piecePadV, totalWidth, totalHeight);
                addShapePiece("brown", 0xffff8327, piecePadH, piecePadV, totalWidth, totalHeight);
                addShapePiece("red", 0xffff1f30, piecePadH, piecePadV, totalWidth, totalHeight);
                addShapePiece("blue_2", 0xff00dbff, piecePadH, piecePadV, totalWidth, totalHeight);
                addShapePiece("blue", 0xff109eff, piecePadH, piecePadV, totalWidth, totalHeight);
                piecesReady = paints.size() > 0;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints are drawn in list order, so later entries appear on top of earlier ones.
        for (BasePathPaint paint : paints) {
            paint.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The first paint in list order that contains the point is grabbed. Its touchTime
                // is stamped before the sort, so the comparator sees the new time.
                for (BasePathPaint paint : paints) {
                    if (paint.contains(event.getX(), event.getY())) {
                        paint.touchTime = System.currentTimeMillis();
                        touchedPaint = paint;
                        break;
                    }
                }
                if (touchedPaint != null) {
                    Collections.sort(paints, paintComparator);
                }
                // Returning true for ACTION_DOWN makes the view receive the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedPaint != null) {
                    touchedPaint.moveTo(event.getX(), event.getY());
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Every paint gets the release point, not only the dragged one. invalidate is
                // called before checkComplete, which may empty the list.
                for (BasePathPaint paint : paints) {
                    paint.release(event.getX(), event.getY());
                }
                invalidate();
                checkComplete();
                // Cleared last, so the next ACTION_DOWN starts with nothing grabbed, and a move
                // with no hit under the finger is ignored.
                touchedPaint = null;
                break;
        }

        return true;
    }

    /**
     * 判断是否拼图完毕
     */
    public boolean isPuzzleComplete() {
        // Only ShapePathPaint entries count and frames are skipped, so a list that is empty or
        // holds only frames returns true.
        for (BasePathPaint paint : paints) {
            if (paint instanceof ShapePathPaint) {
                ShapePathPaint spp = (ShapePathPaint) paint;
                if (spp.completed == false) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 返回已完成的拼图块数量
     */
    public int getCompletedCount () {
        // Counts completed shapes only; frames are ignored. NevesPuzzleCompleteListener reads this
        // on each piece completion.
        int completed = 0;
        for (BasePathPaint paint : paints) {
            if (paint instanceof ShapePathPaint) {
                ShapePathPaint spp = (ShapePathPaint) paint;
                if (spp.completed == true) {
                    ++ completed;
                }
            }
        }
        return completed;
    }

    /**
     * Builds one ResultBean per completed shape, in the current list order. The loop stops at the
     * first incomplete shape, which leaves complete false and the results partial, and then
     * nothing is reported.
     */
    private void checkComplete() {
        boolean complete = isPuzzleComplete();
        List<ResultBean> results = new ArrayList<>();
        for (BasePathPaint paint : paints) {
            if (paint instanceof ShapePathPaint) {
                ShapePathPaint spp = (ShapePathPaint) paint;
                if (spp.completed == false) {
                    complete = false;
                    break;
                } else {
                    results.add(new ResultBean(spp.type, spp.colorName, spp.count));
                }
            }
        }

        // Pieces are cleared before the listener runs, which also resets piecesReady. Later
        // releases on the empty list therefore cannot report the puzzle again.
        if (piecesReady && complete) {
            clearPieces();
            if (completeListener != null) {
                completeListener.onPuzzleComplete(results);
            }
        }
    }

    public void setOnPuzzleCompleteListener(OnPuzzleCompleteListener listener) {
        completeListener = listener;
    }

    /**
     * onPuzzleComplete is called from checkComplete with one result per shape, at most once per
     * build of pieces. onPieceComplete is relayed from each shape's own listener.
     */
    public static interface OnPuzzleCompleteListener {

        void onPuzzleComplete(List<ResultBean> results);

        void onPieceComplete(ResultBean resultBean);
    }
}
