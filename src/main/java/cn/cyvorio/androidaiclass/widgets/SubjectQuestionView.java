/*
 * IQuestionView for questions answered by attaching images. showQuestion inflates a new view,
 * renders the stem text, and hands the fragment and question to a HomeWorkSubjectSelectImageView.
 * The answer is read from and written to that view as a comma-separated list of image ids.
 * setAnswer, getAnswer and onActivityResult act only after showQuestion has created that view. The
 * grading-related methods return fixed values: false, 0 or null.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.live.bean.QuestionInfo;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.player.question.IQuestionView;

import java.util.List;

public class SubjectQuestionView implements IQuestionView<QuestionInfo> {

    private Context context;
    private BaseUIFragment fragment;
    private QuestionInfo questionInfo;
    private QuestionTextView questionTextView;
    private HomeWorkSubjectSelectImageView selectImageView;
    /**
     * Gets (-1, 0, true) at the start of every showQuestion.
     */
    private IndexChangeListener indexChangeListener;

    public SubjectQuestionView(Context context, BaseUIFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public View showQuestion(QuestionInfo questionInfo) {
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChanged(-1, 0, true);
        }
        this.questionInfo = questionInfo;
        // Each call inflates a new view and replaces the stored references, so later calls act
        // only on the most recent question.
        View view = LayoutInflater.from(context).inflate(R.layout.subject_question_view, null);
        questionTextView = view.findViewById(R.id.questionTextView);
        selectImageView = view.findViewById(R.id.selectImageView);
        questionTextView.getBuilder(questionInfo.stem).build();
        selectImageView.setFragment(fragment);
        selectImageView.setQuestion(this.questionInfo);
        return view;
    }

    /**
     * Forwards activity results to the select image view; does nothing before showQuestion creates
     * it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (selectImageView != null) {
            selectImageView.onActivityResult(requestCode, resultCode, data, selectImageView);
        }
    }

    @Override
    public void addQuestionView(View view) {

    }

    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        // Splits on commas with no trimming, so "a,b" gives two ids. An empty or null answer is
        // ignored.
        String[] ids = answer.split(",");
        if (selectImageView != null) {
            selectImageView.addImages(ids);
        }
    }

    @Override
    public String getAnswer() {
        // Joins the image entries with commas and no trailing comma, e.g. [a, b, c] gives "a,b,c",
        // the format setAnswer splits. Returns an empty string when there is no view or no image.
        if (selectImageView != null) {
            List<String> imageList = selectImageView.getImageList();
            if (imageList.size() > 0) {
                StringBuilder answers = new StringBuilder();
                int size = imageList.size();
                for (int index = 0; index < size; index++) {
                    answers.append(imageList.get(index));
                    if (index != size - 1) {
                        answers.append(",");
                    }
                }
                return answers.toString();
            }
        }
        return "";
    }

    @Override
    public boolean isAnswered() {
        // Always false, whatever images have been added.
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
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setAnswerState(String correctAnswer, boolean showAnalysis) {

    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        this.indexChangeListener = listener;
    }

    @Override
    public void reset() {

    }
}
