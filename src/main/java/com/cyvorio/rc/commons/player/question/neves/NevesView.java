/*
 * A question view for a shape puzzle: it parses the exam content into puzzle beans, hands them to
 * its CanvasPuzzle, and reports timing and answers. showQuestion feeds the puzzle.
 * setOnlineQuestionInfo fills the count and skip labels and restarts the timer. Completion state,
 * results and listeners are package-private fields, written by NevesPuzzleCompleteListener and
 * read by NevesSkipClickListener. getAnswer serializes the stored results as JSON, while most
 * other IQuestionView methods are empty or return fixed values.
 */
package com.cyvorio.rc.commons.player.question.neves;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.player.question.neves.beans.BasePuzzleBean;
import com.cyvorio.rc.commons.player.question.neves.beans.BgPuzzleBean;
import com.cyvorio.rc.commons.player.question.neves.beans.PuzzleBean;
import com.cyvorio.rc.commons.player.question.neves.beans.ResultBean;
import com.cyvorio.rc.commons.player.question.neves.paints.Points;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NevesView extends RelativeLayout implements IQuestionView<NevesView.NevesExamInfo> {
    CanvasPuzzle puzzleView;
    private TextView countText, skipText;

    NevesExamInfo examInfo;
    IQuestionView.NextClickListener nextClickListener;
    private OnlineQuestionInfo questionInfo;
    private boolean skipLimited;
    /**
     * Milliseconds timestamp set by setOnlineQuestionInfo; completion and skip times are measured
     * from it.
     */
    long startTime;

    OnNevesCompleteListener completeListener;
    boolean puzzleCompleted;
    /**
     * Set only when the puzzle finishes while a completion listener is registered; getAnswerList
     * returns "" while it is null.
     */
    public List<ResultBean> results;
    OnNevesOnePieceCompleteListener onePieceListener;

    protected NevesView() {
        super(null);
    }

    @Override
    public View showQuestion(NevesExamInfo info) {
        examInfo = info;
        // A null map, from missing content or bad JSON, leaves the puzzle unchanged. Pieces are
        // built only while the puzzle's list is empty, so reset runs before this view is reused.
        puzzleView.setData(NevesExamInfo.buildPuzzleBeans(info));
        return this;
    }

    public void setConverShapeByColorName(String colorName) {
        puzzleView.setConverShapeByColorName(colorName);
    }

    public void setOnlineQuestionInfo(OnlineQuestionInfo info) {
        questionInfo = info;
        // With completedCount 3 the label reads "已完成 3 个". With skipLimited false and skipCount 2
        // the skip label reads "跳过 x 2". The timer restarts here, so elapsed times count from this
        // call.
        countText.setText("已完成 "+info.completedCount+" 个");
        skipText.setText(skipLimited ? "跳过" : "跳过 x "+info.skipCount);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void addQuestionView(View questionView) {
    }

    @Override
    public void setAnswerState(String answer, boolean isRight) {
    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    @Override
    public boolean submit() {
        return false;
    }

    public void setSkipBtnVisible(boolean visible) {
        if (skipText != null) {
            skipText.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * setSkipLimited(false) does not bring back the count in the label; the count appears only on
     * the next setOnlineQuestionInfo.
     */
    public void setSkipLimited(boolean limited) {
        this.skipLimited = limited;
        if (skipLimited) {
            skipText.setText("跳过");
        }
    }

    public void setOnNevesCompleteListener(OnNevesCompleteListener listener) {
        completeListener = listener;
    }

    @Override
    public boolean isPassed() {
        return puzzleCompleted;
    }

    @Override
    public String getAnswer() {
        return getAnswerList();
    }

    @Override
    public void reset() {
        // The completion listener is dropped, so callers register it again after reset. Clearing
        // the pieces lets the next showQuestion rebuild them.
        completeListener = null;
        puzzleCompleted = false;
        results = null;
        puzzleView.clearPieces();
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setAnswer(String answer) {
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {
        nextClickListener = listener;
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
    }

    /**
     * Produces one object per stored result, in completion order, such as
     * [{"type":T,"count":N,"color":C}]. It returns "" when there are no results or a JSON error
     * occurs.
     */
    public String getAnswerList() {
        if (results != null) {
            try {
                JSONArray array = new JSONArray();
                JSONObject object;
                for (ResultBean bean : results) {
                    object = new JSONObject();
                    object.put("type", bean.type);
                    object.put("count", bean.count);
                    object.put("color", bean.color);
                    array.put(object);
                }
                return array.toString();
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    public void setOnNevesOnePieceCompleteListener(OnNevesOnePieceCompleteListener listener) {
        onePieceListener = listener;
    }

    public static interface OnNevesCompleteListener {
        void onSkip(NevesExamInfo examInfo, long time);

        void onComplete(NevesExamInfo examInfo, long time, List<ResultBean> results);
    }

    public static interface OnNevesOnePieceCompleteListener {
        void onPieceComplete(NevesExamInfo examInfo, ResultBean result);
    }

    /**
     * content carries the puzzle JSON between "##" markers. pieceInfo is a JSON array that
     * overrides piece points. NevesPuzzleCompleteListener updates completedCount on each finished
     * piece.
     */
    public static class NevesExamInfo {
        public String content;
        public String pieceInfo;
        public int completedCount;

        /**
         * Returns null for missing content or any JSON error. Otherwise it returns a HashMap with
         * frames under "frame0", "frame1" and so on, and shapes under their color keys.
         */
        public static Map<String, BasePuzzleBean> buildPuzzleBeans(NevesExamInfo info) {
            if (info == null || TextUtils.isEmpty(info.content)) {
                return null;
            }
            String quest = info.content;
            // The JSON is taken between the first and the last "##", so "x##{...}##y" gives
            // "{...}".
            quest = quest.substring(quest.indexOf("##") + 2, quest.lastIndexOf("##"));
            Map<String, BasePuzzleBean> result = new HashMap<>();
            try {
                BasePuzzleBean bean;
                String key;
                JSONObject puzzleQuest = new JSONObject(quest);
                // frame_position is an array of frames, each an array of [x, y] pairs. A non-array
                // frame is skipped but keeps its index, so the frame keys can have gaps.
                JSONArray frames = puzzleQuest.optJSONArray("frame_position");
                if (frames != null) {
                    int count = frames.length();
                    for (int i = 0; i < count; i++) {
                        JSONArray frame = frames.optJSONArray(i);
                        if (frame != null) {
                            int count2 = frame.length();
                            Points[] p = new Points[count2];
                            for (int i2 = 0; i2 < count2; i2++) {
                                p[i2] = parsePoints(frame.optJSONArray(i2));
                            }
                            bean = new BgPuzzleBean("frame", p);
                            result.put("frame"+i, bean);
                        }
                    }
                }
                // piece_position is an array of objects mapping a color key to a list of points. A
                // key repeated in a later object replaces the earlier bean.
                JSONArray pieces = puzzleQuest.optJSONArray("piece_position");
                if (pieces != null) {
                    int count = pieces.length();
                    JSONObject object;
                    for (int i = 0; i < count; i++) {
                        object = pieces.optJSONObject(i);
                        if (object != null) {
                            Iterator<String> iterator = object.keys();
                            while (iterator.hasNext()) {
                                key = iterator.next();
                                JSONArray points = object.optJSONArray(key);
                                if (points != null) {
                                    int count2 = points.length();
                                    Points[] p = new Points[count2];
                                    for (int i2 = 0; i2 < count2; i2++) {
                                        p[i2] = parsePoints(points.optJSONArray(i2));
                                    }
                                    bean = new PuzzleBean(key, p);
                                    result.put(key, bean);
                                }
                            }
                        }
                    }
                }
                // pieceInfo has the same layout, but it only replaces the points of shapes already
                // parsed. Keys without a PuzzleBean are ignored.
                if (!TextUtils.isEmpty(info.pieceInfo)) {
                    pieces = new JSONArray(info.pieceInfo);
                    int count = pieces.length();
                    JSONObject object;
                    for (int i = 0; i < count; i++) {
                        object = pieces.optJSONObject(i);
                        if (object != null) {
                            Iterator<String> iterator = object.keys();
                            while (iterator.hasNext()) {
                                key = iterator.next();
                                JSONArray points = object.optJSONArray(key);
                                if (points != null) {
                                    int count2 = points.length();
                                    Points[] p = new Points[count2];
                                    for (int i2 = 0; i2 < count2; i2++) {
                                        p[i2] = parsePoints(points.optJSONArray(i2));
                                    }
                                    bean = result.get(key);
                                    if (bean instanceof PuzzleBean) {
                                        PuzzleBean pb = (PuzzleBean) bean;
                                        pb.setPoints(p);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse error discards the partial map, so setData receives null.
                result = null;
            }
            return result;
        }

        /**
         * Reads an [x, y] pair: [12.5, 40] gives Points(12.5, 40.0). A missing or non-numeric
         * coordinate becomes NaN through optDouble, and a non-array entry yields a null element in
         * the caller's points array.
         */
        private static Points parsePoints(JSONArray o) {
            if (o != null) {
                double x = o.optDouble(0);
                double y = o.optDouble(1);
                return new Points(x, y);
            }
            return null;
        }

    }
}
