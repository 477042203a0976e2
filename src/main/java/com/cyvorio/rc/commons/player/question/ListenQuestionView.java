/*
 * Plays a listening question's audio through ListenView and shows its position. When playback
 * ends, it either advances automatically or enables the host's next button. showQuestion stores
 * the ListenQuestionInfo that the playback callbacks later read, so it must be called before
 * playback can finish, and the next-click listener and next button must be set by then as well.
 * Playback failures go to an optional PlayStatusListener as a finish. The answer-related methods
 * return constants or do nothing.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.widgets.ListenView;

import java.io.Serializable;

public class ListenQuestionView extends RelativeLayout implements IQuestionView<ListenQuestionView.ListenQuestionInfo> {
    ListenView listenView;
    TextView stateText, progressText;
    private TextView nextButton, progressSizeText;

    public ListenQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        // Inflates the layout into this view itself, so the lookups below find children of this
        // view.
        View v = View.inflate(getContext(), R.layout.layout_listen_question_view, this);
        listenView = (ListenView) v.findViewById(R.id.listen_v);
        stateText = (TextView) v.findViewById(R.id.tv_listen_state);
        progressText = (TextView) v.findViewById(R.id.tv_listen_progress);
        progressSizeText = (TextView) v.findViewById(R.id.tv_listen_progress_size);
        listenView.setStatusListener(new ListenView.PlayStatusListener() {
            @Override
            public void onPlayFinished() {
                // With a limit, the question advances itself timeLimit seconds after playback
                // ends; for example, 5 becomes a 5000 ms delay. Without a limit, the user moves on
                // with the next button.
                if (hasTimeLimit()) {
                    UiThreadHandler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    nextClickListener.onNextClick();
                                }

                            },
                            questionInfo.timeLimit * 1000);
                } else {
                    nextButton.setEnabled(true);
                }
            }

            @Override
            public void onPlayFailed() {
                // A failure is reported through onPlayFinished; with no listener set, or after
                // detaching, it is dropped.
                if(playStatusListener != null){
                    playStatusListener.onPlayFinished();
                }
            }
        });
    }

    public static class ListenQuestionInfo implements Serializable {
        public int index;
        public int total;
        public int flag;
        public int timeLimit;
        public String audioUrl;
    }

    private ListenQuestionInfo questionInfo;
    private IQuestionView.NextClickListener nextClickListener;
    private PlayStatusListener playStatusListener;

    public void setPlayStatusListener(PlayStatusListener playStatusListener) {
        this.playStatusListener = playStatusListener;
    }

    /**
     * The host's next button, enabled once the audio of a question without a time limit finishes.
     */
    public void setNextView(TextView nextView) {
        this.nextButton = nextView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener on detach stops later playback failures from reaching the host.
        if(playStatusListener != null){
            playStatusListener = null;
        }
    }

    @Override
    public void addQuestionView(View view) {

    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    @Override
    public boolean submit() {
        return false;
    }

    @Override
    public boolean isPassed() {
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public String getAnswer() {
        return null;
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
    public void setAnswerState(String answer, boolean correct) {

    }

    @Override
    public void setAnswer(String string) {

    }

    @Override
    public void setIndexChangeListener(IQuestionView.IndexChangeListener listener) {

    }

    @Override
    public void setNextClickListener(IQuestionView.NextClickListener listener) {
        this.nextClickListener = listener;
    }

    /**
     * -1 marks no limit; any other value, including 0, schedules an automatic advance.
     */
    private boolean hasTimeLimit() {
        return questionInfo.timeLimit != -1;
    }

    @Override
    public View showQuestion(ListenQuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
        listenView.setData(questionInfo);
        // index is zero-based, so index 2 of 10 shows "3" and "/10".
        progressText.setText(String.valueOf(questionInfo.index + 1));
        progressSizeText.setText("/" + questionInfo.total);

        return this;
    }

    public interface PlayStatusListener {
        public void onPlayFinished();
    }
}
