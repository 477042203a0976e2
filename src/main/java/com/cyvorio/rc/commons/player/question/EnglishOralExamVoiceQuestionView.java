/*
 * Shows the sub-questions of one EnVoiceQuestionInfo as list rows through an
 * EnglishOralExamAdapter, and treats the row flagged isMine as the current one. setQuestionInfo
 * fills the adapter and picks the starting row. A tap moves the isMine flag, stops the attached
 * EnglishOralExamSubView rows and, 200 ms later, starts the first one. HeadStatusChangeListener
 * and RecordStatusListener read and set the package-private fields to enable taps and the head
 * view's play button. The adapter must be set before setQuestionInfo receives sub-questions.
 */
package com.cyvorio.rc.commons.player.question;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solsabex.coretext.CYSinglePageView;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.player.adapter.EnglishOralExamAdapter;
import com.cyvorio.rc.commons.services.engrole.AudioPlayRecordStatusListener;
import com.cyvorio.rc.commons.widgets.EnOralExamHeadView;
import com.cyvorio.rc.commons.widgets.EnglishOralExamSubView;

import java.util.List;

public class EnglishOralExamVoiceQuestionView extends ListView
        implements AdapterView.OnItemClickListener, IEnQuestionView<EnVoiceQuestionInfo> {
    EnVoiceQuestionInfo questionInfo;
    EnglishOralExamAdapter adapter;
    IEnQuestionView.QuestionStatusChangeListener statusChangeListener;
    private EnOralExamHeadView headView;
    private IQuestionView.IndexChangeListener indexChangeListener;
    private IEnQuestionView.SubIndexChangeListener subIndexChangeListener;

    boolean clickEnabled;
    /**
     * List position of the starting row, header rows included; onItemClick does not update it,
     * because its parameter of the same name shadows this field.
     */
    private int position;
    public AudioPlayRecordStatusListener recordStatusListener;

    protected EnglishOralExamVoiceQuestionView() {
        super(null);
    }

    public EnVoiceQuestionInfo getEnVoiceQuestionInfo() {
        return questionInfo;
    }

    @Override
    public View setQuestionInfo(EnVoiceQuestionInfo info) {
        // Reports a move to index 0 from -1 before any content check, so even null or empty info
        // is announced.
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChanged(-1, 0, true);
        }
        questionInfo = info;
        if (info == null || info.subQuestions == null || info.subQuestions.size() <= 0) {
            return this;
        }
        adapter.setItems(info.subQuestions);
        int selectIndex = 0;
        for (int i = 0, j = info.subQuestions.size(); i < j; i++) {
            if (info.subQuestions.get(i).isMine) {
                selectIndex = i;
                break;
            }
        }
        // selectIndex is also 0 when row 0 itself holds isMine, so that case is excluded here.
        if (selectIndex == 0 && !info.subQuestions.get(0).isMine) {
            // No row was flagged, so rows are expanded up to the first one with an empty typeName,
            // which becomes the start and is flagged unless it is row 0. For example, typeNames
            // "a", "b", "" expand rows 0 and 1 and select row 2; if every typeName is set, all
            // rows are expanded and selectIndex stays 0.
            for (int i = 0, j = info.subQuestions.size(); i < j; i++) {
                EnVoiceQuestionInfo subInfo = info.subQuestions.get(i);
                if (TextUtils.isEmpty(subInfo.typeName)) {
                    selectIndex = i;
                    if (i != 0) {
                        info.subQuestions.get(i).isMine = true;
                    }
                    break;
                }
                subInfo.expanded = true;
            }
        }
        // Covers the case where the chosen row is the last and already expanded, e.g. a single
        // sub-question with a typeName, which the loop above expands while leaving it at index 0
        // and unflagged.
        if (info.subQuestions.get(info.subQuestions.size() - 1).expanded &&
                selectIndex == info.subQuestions.size() - 1) {
            info.subQuestions.get(selectIndex).isMine = true;
        }
        // Offsets by the header rows, e.g. one header and selectIndex 2 give 3, and
        // getCurrentIndex subtracts one to return 2.
        position = getHeaderViewsCount() + selectIndex;
        if (selectIndex != 0) {
            setSelection(position);
        }
        if (headView != null) {
            headView.setData(info.subQuestions.get(0));
        }
        return this;
    }

    /**
     * Equals the sub-question index only when there is exactly one header, as it subtracts a fixed
     * 1 rather than getHeaderViewsCount.
     */
    public int getCurrentIndex() {
        return position - 1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!clickEnabled) {
            return;
        }
        List<EnVoiceQuestionInfo> subInfos = adapter.getItems();
        position -= getHeaderViewsCount();
        EnVoiceQuestionInfo item = subInfos.get(position);
        if (item.isMine) {
            return;
        }
        stopSubViews();
        // Clears the old isMine row and flags the tapped one; e.g. with row 1 flagged and row 3
        // tapped, both toggle, leaving only row 3 flagged.
        for (int i = 0; i < subInfos.size(); i++) {
            EnVoiceQuestionInfo subItem = subInfos.get(i);
            if (subItem.isMine || position == i) {
                subItem.isMine = !subItem.isMine;
            }
        }
        adapter.notifyDataSetChanged();
        setSelection(position + getHeaderViewsCount());
        // Waits 200 ms so the refreshed rows are laid out before playFirstSub searches the
        // attached children.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                playFirstSub();
            }
        }, 200);
    }

    /**
     * Reports the row with -1 as the previous index and whether its level is 55 or more, then
     * refreshes the adapter so the expanded flag is drawn.
     */
    public void playSubItem(int position, boolean scrollNext) {
        EnVoiceQuestionInfo item = adapter.getItem(position);
        item.expanded = true;
        boolean passed = item.level >= 55;
        if (subIndexChangeListener != null) {
            subIndexChangeListener.onSubIndexChanged(-1, position, scrollNext, passed);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setAnswer(String answer) {

    }

    @Override
    public String getAnswer() {
        return null;
    }

    @Override
    public void setAnswerState(String answerState, boolean showAnswer) {

    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public void addQuestionView(View view) {

    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setNextClickListener(IQuestionView.NextClickListener nextClickListener) {

    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    @Override
    public boolean submit() {
        allAnswered();
        return true;
    }

    /**
     * False as soon as any adapter item has an empty typeName; true when every item has one or the
     * adapter holds no list.
     */
    protected boolean allAnswered() {
        if (adapter.getItems() != null) {
            for (EnVoiceQuestionInfo subInfo : adapter.getItems()) {
                if (TextUtils.isEmpty(subInfo.typeName)) {
                    return false;
                }
            }
        }
        return true;

    }

    @Override
    public void reset() {
    }

    public void setQuestionStatusChangeListener(QuestionStatusChangeListener statusChangeListener) {
        this.statusChangeListener = statusChangeListener;
    }

    @Override
    public boolean isPassed() {
        // Same 55 threshold as playSubItem, applied to the parent info; setQuestionInfo must have
        // stored a non-null info first.
        return questionInfo.level >= 55;
    }

    @Override
    public void setIndexChangeListener(IQuestionView.IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    public void setSubIndexChangeListener(IEnQuestionView.SubIndexChangeListener listener) {
        this.subIndexChangeListener = listener;
    }

    public void stopSubViews() {
        for (int i = 0, j = getChildCount(); i < j; i++) {
            View childView = getChildAt(i);
            if (childView instanceof EnglishOralExamSubView) {
                ((EnglishOralExamSubView) childView).stopPlay();
            }
        }
    }

    final void playFirstSub() {
        // Plays only when the first sub-question's questionType is 40, and then starts just the
        // first EnglishOralExamSubView among the attached children.
        if (questionInfo != null && questionInfo.subQuestions != null && !questionInfo.subQuestions.isEmpty()
                && questionInfo.subQuestions.get(0).questionType == 40) {
            for (int i = 0, j = getChildCount(); i < j; i++) {
                View childView = getChildAt(i);
                if (childView instanceof EnglishOralExamSubView) {
                    ((EnglishOralExamSubView) childView).startPlay();
                    break;
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the head view and drops the reference, so later setQuestionInfo and
        // setHeadViewEnable calls skip it.
        if (headView != null) {
            headView.release();
            headView = null;
        }
    }

    final void setHeadViewEnable(boolean enable) {
        if (headView != null) {
            headView.setPlayBtnEnable(enable);
        }
    }
}
