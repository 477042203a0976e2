/*
 * Shows the article of a reading question inside a scroll view. showQuestion fills the picture,
 * title, summary and a question count, then lays out the article text through the
 * QuestionTextView's builder and scrolls back to the top. The revise flag chooses which count
 * string is used, so setIsRevise has to be called before showQuestion to affect what is shown. The
 * answer methods of IQuestionView are empty or return fixed values, so the page reports itself
 * answered and passed without holding any answer.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;

/**
 * The article of a reading question, read before (or between) its sub-questions: picture,
 * title, summary, how many questions follow and the text. It takes no answer.
 */
public class ReadingArticleBrowseView extends ScrollView implements IQuestionView<ReadingArticleBrowseView.ReadingArticleBrowseInfo> {

    public static class ReadingArticleBrowseInfo {
        public int subQuestionCount;
        public String title;
        public int tag;
        public String summary;
        public String picture;
        /**
         * The number shown in the count when revising, instead of subQuestionCount.
         */
        public int unusedCount;
        public String question;
    }

    private final ImageView pictureView;
    private final TextView titleView;
    private final TextView summaryView;
    private final TextView countView;
    private final QuestionTextView articleView;
    /**
     * The builder from the last showQuestion, returned by getBuilder; it is null until
     * showQuestion has run once.
     */
    private CYSinglePageView.Builder builder;
    /**
     * Only stored and read back by this class; showQuestion does not look at it.
     */
    private boolean initialized;
    private boolean revise;

    public ReadingArticleBrowseView(Context context) {
        super(context);
        inflate(context, R.layout.layout_reading_article_browse, this);
        pictureView = findViewById(R.id.iv_reading_picture);
        titleView = findViewById(R.id.tv_reading_title);
        summaryView = findViewById(R.id.tv_reading_summary);
        countView = findViewById(R.id.tv_reading_count);
        articleView = findViewById(R.id.qtv_reading_article);
    }

    /** True when the article opens the reading; false when it is looked at from a sub-question. */
    public void setIsInit(boolean init) {
        initialized = init;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** When revising, the count shown is of the questions still to correct. */
    public void setIsRevise(boolean revise) {
        this.revise = revise;
    }

    @Override
    public View showQuestion(ReadingArticleBrowseInfo info) {
        // An empty or null picture hides the image, and the fetch below runs only when there is a
        // picture.
        pictureView.setVisibility(TextUtils.isEmpty(info.picture) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(info.picture)) {
            ImageFetcher.getInstance().display(info.picture, pictureView, 0);
        }
        titleView.setText(info.title);
        summaryView.setText(info.summary);
        summaryView.setVisibility(TextUtils.isEmpty(info.summary) ? GONE : VISIBLE);
        // The revise flag picks both the string resource and the number: unusedCount when
        // revising, subQuestionCount otherwise.
        countView.setText(revise
                ? getResources().getString(R.string.reading_article_revise_count, info.unusedCount)
                : getResources().getString(R.string.reading_article_count, info.subQuestionCount));
        // A null article is laid out as an empty string.
        builder = articleView.getBuilder(info.question == null ? "" : info.question);
        // The page width is the screen width less this view's left and right padding: with a 1080
        // px screen and 32 px padding on each side, 1080 - 32 - 32 = 1016.
        builder.setPageWidth(getResources().getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight());
        builder.build();
        // Resets the scroll position so a reused view does not keep the offset from the article
        // shown before.
        scrollTo(0, 0);
        return this;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return builder;
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {
    }

    @Override
    public void addQuestionView(View v) {
    }

    @Override
    public void setAnswerState(String answer, boolean addRecord) {
    }

    /**
     * The article always counts as answered and passed, and submit returns false.
     */
    @Override
    public boolean isAnswered() {
        return true;
    }

    @Override
    public boolean submit() {
        return false;
    }

    @Override
    public boolean isPassed() {
        return true;
    }

    @Override
    public void reset() {
    }

    /**
     * Gives an empty answer and a score of 0.
     */
    @Override
    public String getAnswer() {
        return "";
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setAnswer(String answer) {
    }
}
