/*
 * Backs a list of EnVoiceQuestionInfo rows with two view types: match rows for exam index 5 or 8,
 * and read-along rows for all others. Every row view gets the same internal listener. When a row
 * reports its index, the adapter marks that row expanded, hands isMine to the next row if that row
 * is not yet expanded, requests a redraw and then tells the listener set through
 * setOnRowResultListener.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.widgets.EnglishMatchVoiceSubView;
import com.cyvorio.rc.commons.widgets.EnglishVoiceSubView;

/**
 * The rows of an English voice question, one sub-question each: a match row for the match exams
 * (exam type 5 or 8), a read-along row otherwise. When a row has its result, it is finished and
 * the next row opens.
 */
public class EnglishVoiceAdapter extends SingleTypeAdapter<EnVoiceQuestionInfo> {
    private boolean isExam;
    private RecordStateListener rowResultListener;

    public interface RecordStateListener {
        void onRecordStateChanged(int index);
    }

    private final RecordStateListener recordStateListener = new RecordStateListener() {
        @Override
        public void onRecordStateChanged(int index) {
            // An index outside the current list is ignored, so a stale index cannot make getItem
            // throw.
            if (index < 0 || index >= getCount()) {
                return;
            }
            getItem(index).expanded = true;
            // For example, with three rows, a result at index 0 expands row 0 and moves isMine
            // from row 0 to row 1. A result at index 2, the last row, only expands it. If the next
            // row is already expanded, isMine is left unchanged.
            if (index + 1 < getCount() && !getItem(index + 1).expanded) {
                getItem(index).isMine = false;
                getItem(index + 1).isMine = true;
            }
            // The outside listener runs only after the flags have changed and the redraw has been
            // requested.
            notifyDataSetChanged();
            if (rowResultListener != null) {
                rowResultListener.onRecordStateChanged(index);
            }
        }
    };

    public EnglishVoiceAdapter(Context context) {
        super(context);
    }

    /** Told after a row's result, once the rows are updated. */
    public void setOnRowResultListener(RecordStateListener listener) {
        rowResultListener = listener;
    }

    public void setIsExam(boolean isExam) {
        this.isExam = isExam;
    }

    private boolean isMatch(EnVoiceQuestionInfo info) {
        return info.examIndex == 5 || info.examIndex == 8;
    }

    @Override
    public int getViewTypeCount() {
        // The two types match the 0 and 1 from getItemViewType, which lets the list hand back a
        // recycled view of the right kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isMatch(getItem(position)) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EnVoiceQuestionInfo info = getItem(position);
        if (isMatch(info)) {
            // A recycled view of the other kind is not reused; a fresh one is inflated instead.
            EnglishMatchVoiceSubView view = convertView instanceof EnglishMatchVoiceSubView
                    ? (EnglishMatchVoiceSubView) convertView
                    : (EnglishMatchVoiceSubView) View.inflate(context, R.layout.item_english_match_voice, null);
            view.setIsExam(isExam);
            // Match rows get only their position. Read-along rows also get the row count, through
            // showIndex.
            view.setIndex(position);
            // The listener and index are set again on every bind before setData, because a
            // recycled view may still carry another row's position.
            view.setRecordStateListener(recordStateListener);
            view.setData(info);
            return view;
        }
        EnglishVoiceSubView view = convertView instanceof EnglishVoiceSubView
                ? (EnglishVoiceSubView) convertView
                : (EnglishVoiceSubView) View.inflate(context, R.layout.item_english_voice, null);
        view.setIsExam(isExam);
        view.showIndex(position, getCount());
        view.setRecordStateListener(recordStateListener);
        view.setData(info);
        return view;
    }
}
