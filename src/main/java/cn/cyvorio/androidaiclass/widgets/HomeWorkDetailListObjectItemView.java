/*
 * Renders one objective question in a homework detail list. The row contains the number and type
 * label, a right or wrong mark, the stem, the student's answer, the correct answer, and an
 * optional explanation. A voice question keeps its stem as JSON with content, audio and image
 * fields; every other question renders its stem as rich text. A tap on the student-audio area
 * passes this view and the answer audio url to the registered listener. The listener can then
 * drive playback state back through showLoading, startAnimation and stopAnimation. setQuestionInfo
 * is meant to be called each time a question is bound, and it shows or hides each section to match
 * that question.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.rtc.playnative.quesionview.EnQuestionTitleView;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.cyvorio.base.coretext.QuestionTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业详情中客观题列表项View
 *
 */

public class HomeWorkDetailListObjectItemView extends LinearLayout implements IHomeWorkVoiceAnim {

    private TextView numberText;
    private ImageView rightIcon;
    private QuestionTextView questionText;
    private LinearLayout voiceLayout;
    private EnQuestionTitleView speakTitleView;
    private ImageView speakImage;
    private TextView myAnswerText;
    private ImageView judgeIcon;
    private TextView rightAnswerText;
    private ImageView rightJudgeIcon;
    private RelativeLayout voiceImageLayout;
    private ProgressBar progressBar;
    private ImageView audioIcon;
    private QuestionTextView myAnswerImage;
    private LinearLayout explainLayout;
    private QuestionTextView explainText;
    private QuestionTextView rightAnswerView;

    /**
     * Kept from the constructor so setQuestionInfo can read resources.
     */
    private Context context;
    /**
     * Null until the first non-null setQuestionInfo call. notifyVoiceClick sends an empty url
     * while it is null.
     */
    private QuestionInfo questionInfo;
    /**
     * May be null, in which case taps on the voice area do nothing.
     */
    private HomeWorkVoiceClickListener voiceClickListener;
    private BaseUIFragment fragment;

    public void setFragment(BaseUIFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * This is the only constructor, and it needs attrs.
     */
    public HomeWorkDetailListObjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout is inflated with attachToRoot set to true, so bindViews can find its children
        // on this view.
        LayoutInflater.from(context).inflate(R.layout.homework_detail_list_item_view, this, true);
        setOrientation(VERTICAL);
        bindViews();
    }

    private void bindViews() {
        numberText = (TextView) findViewById(R.id.tv_number);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        questionText = (QuestionTextView) findViewById(R.id.questionTextView);
        voiceLayout = (LinearLayout) findViewById(R.id.ll_voice);
        speakTitleView = (EnQuestionTitleView) findViewById(R.id.en_speak_question_title);
        speakImage = (ImageView) findViewById(R.id.en_speak_question_img);
        myAnswerText = (TextView) findViewById(R.id.tv_my_answer);
        rightAnswerText = (TextView) findViewById(R.id.tv_right_answer);
        voiceImageLayout = (RelativeLayout) findViewById(R.id.ll_voice_image);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        audioIcon = (ImageView) findViewById(R.id.iv_audio);
        // The listener is attached once here. It reads the bound question only when
        // notifyVoiceClick runs.
        voiceImageLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                notifyVoiceClick();
            }
        });
        explainLayout = (LinearLayout) findViewById(R.id.ll_explain);
        explainText = (QuestionTextView) findViewById(R.id.explainTextView);
        judgeIcon = (ImageView) findViewById(R.id.iv_judgeIcon);
        rightJudgeIcon = (ImageView) findViewById(R.id.iv_right_judgeIcon);
        myAnswerImage = (QuestionTextView) findViewById(R.id.my_answer_image);
        rightAnswerView = (QuestionTextView) findViewById(R.id.right_answer);
    }

    public void setQuestionInfo(QuestionInfo questionInfo) {
        // A null argument is ignored, and whatever was shown before stays on screen.
        if (questionInfo == null) {
            return;
        }
        this.questionInfo = questionInfo;
        Resources resources = context.getResources();
        // index is zero-based and shown plus one. For example, index 0 is displayed as number 1,
        // followed by the type string.
        numberText.setText(resources.getString(R.string.homework_detail_list_number_format,
                this.questionInfo.index + 1, this.questionInfo.getObjectQuestionTypeString()));
        if (this.questionInfo.isAnswerRight()) {
            rightIcon.setImageResource(R.drawable.icon_homework_right_green);
        } else {
            rightIcon.setImageResource(R.drawable.icon_homework_wrong_red);
        }
        // optString returns an empty string for a missing key. If the JSON is malformed, the
        // exception is only printed, and the voice layout stays visible with whatever it showed
        // before.
        if (this.questionInfo.isVoice()) {
            questionText.setVisibility(GONE);
            voiceLayout.setVisibility(VISIBLE);
            try {
                JSONObject object = new JSONObject(this.questionInfo.stem);
                String content = object.optString("content");
                String audioUrl = object.optString("audio");
                String imageUrl = object.optString("image");
                speakTitleView.setTitleWithVoice(content, audioUrl);
                // Passes 0 where the other image loads pass a default resource.
                ImageFetcher.getInstance().display(imageUrl, speakImage, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The stem is built at 16sp converted to pixels, and the cast truncates. For example,
            // a scaled density of 2.0 gives 32 px.
            questionText.setVisibility(VISIBLE);
            voiceLayout.setVisibility(GONE);
            //题干
            questionText.getBuilder(this.questionInfo.stem)
                    .setFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, resources.getDisplayMetrics())).build();
        }

        //学生答案显示
        if (this.questionInfo.hasStudentAudioAnswer()) {
            //我的答案
            judgeIcon.setVisibility(GONE);
            // A student audio answer shows only the tappable play area. The judge icon, answer
            // text and answer image are all hidden.
            voiceImageLayout.setVisibility(VISIBLE);
            myAnswerImage.setVisibility(GONE);
            myAnswerText.setVisibility(GONE);
        } else {
            voiceImageLayout.setVisibility(GONE);
            // The checks run in order: blank, then judge, then choice. If none of them matches,
            // these three views keep the visibility they had before this call.
            if (this.questionInfo.isBlank()) {
                myAnswerText.setText(this.questionInfo.getBlankStudentAnswer());
                myAnswerText.setVisibility(VISIBLE);
                judgeIcon.setVisibility(GONE);
                myAnswerImage.setVisibility(GONE);
            } else if (this.questionInfo.isJudge()) {
                judgeIcon.setVisibility(VISIBLE);
                judgeIcon.setImageResource(this.questionInfo.getJudgeStudentAnswerDrawable());
                myAnswerText.setVisibility(GONE);
                myAnswerImage.setVisibility(GONE);
            } else if (this.questionInfo.isChoice()) {
                judgeIcon.setVisibility(GONE);
                myAnswerText.setText(this.questionInfo.getChoiceStudentAnswer());
                myAnswerText.setVisibility(VISIBLE);
                // A choice shows both the answer text and the rendered content of the chosen
                // option.
                myAnswerImage.setVisibility(VISIBLE);
                myAnswerImage.getBuilder(this.questionInfo.getChoiceStudentAnswerContent()).build();
            }
        }

        // The correct answer is chosen separately from the student answer, using the same order
        // with voice checked last. A question that matches an earlier type never reaches the voice
        // branch.
        if (this.questionInfo.isBlank()) {
            rightAnswerText.setText(this.questionInfo.getBlankRightAnswer());
            rightAnswerText.setVisibility(VISIBLE);
            rightJudgeIcon.setVisibility(GONE);
            rightAnswerView.setVisibility(GONE);
        } else if (this.questionInfo.isJudge()) {
            rightAnswerText.setVisibility(GONE);
            rightAnswerView.setVisibility(GONE);
            rightJudgeIcon.setVisibility(VISIBLE);
            rightJudgeIcon.setImageResource(this.questionInfo.getJudgeRightAnswerDrawable());
        } else if (this.questionInfo.isChoice()) {
            rightJudgeIcon.setVisibility(GONE);
            rightAnswerText.setText(this.questionInfo.getChoiceRightAnswer());
            rightAnswerText.setVisibility(VISIBLE);
            rightAnswerView.setVisibility(VISIBLE);
            rightAnswerView.getBuilder(this.questionInfo.getChoiceAnswerContent()).build();
        } else if (this.questionInfo.isVoice()) {
            rightJudgeIcon.setVisibility(GONE);
            // For voice questions, the raw answer field is shown as plain text.
            rightAnswerText.setText(this.questionInfo.answer);
            rightAnswerText.setVisibility(VISIBLE);
            rightAnswerView.setVisibility(GONE);
        }

        // The explanation uses 14sp in the gray color resource. When there is no explanation, the
        // whole section is hidden.
        if (this.questionInfo.hasExplain()) {
            explainLayout.setVisibility(VISIBLE);
            explainText.getBuilder(this.questionInfo.explain)
                    .setTextColor(resources.getColor(R.color.color_919294))
                    .setFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, resources.getDisplayMetrics())).build();
        } else {
            explainLayout.setVisibility(GONE);
        }
    }

    public void setVoicePlayClickListener(HomeWorkVoiceClickListener listener) {
        this.voiceClickListener = listener;
    }

    /**
     * Passes this view as the animation target, so the listener can call the playback-state
     * methods back on the same row.
     */
    private void notifyVoiceClick() {
        if (voiceClickListener != null) {
            voiceClickListener.onVoiceClick(this,
                    questionInfo != null ? this.questionInfo.studentAudioAnswer : "");
        }
    }

    @Override
    public void showLoading() {
        // Loading replaces the audio icon with the progress bar. startAnimation swaps them back.
        progressBar.setVisibility(VISIBLE);
        audioIcon.setVisibility(GONE);
    }

    @Override
    public void startAnimation() {
        audioIcon.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        // The icon's drawable is cast to AnimationDrawable and skipped if null. Selecting frame 0
        // first makes each playback start from the first frame.
        if (audioIcon.getDrawable() != null) {
            final AnimationDrawable drawable =
                    (AnimationDrawable) audioIcon.getDrawable();
            drawable.selectDrawable(0);
            drawable.start();
        }
    }

    @Override
    public void stopAnimation() {
        // Resets to frame 0 and stops. The progress bar's visibility is left unchanged.
        if (audioIcon.getDrawable() != null) {
            final AnimationDrawable drawable =
                    (AnimationDrawable) audioIcon.getDrawable();
            drawable.selectDrawable(0);
            drawable.stop();
        }
    }

}
