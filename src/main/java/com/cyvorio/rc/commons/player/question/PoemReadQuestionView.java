/*
 * Shows a poem read-aloud question built on BaseVoiceView. The question's content JSON supplies an
 * audio tip, an image and marked-up text, which is rendered in a QuestionTextView. A custom block
 * builder centres standalone blanks, applies the public paragraphStyle to paragraph starts and
 * uses colour-capable text blocks. After a voice evaluation, the view shows a score icon and
 * highlights the text from the result details, unless the info asks to hide results. The
 * backgrounds of contentView's two ancestors change from light on show, to grey after evaluation,
 * to white on reset.
 */
package com.cyvorio.rc.commons.player.question;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.coretext.AudioBlock;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.VoxEvalKeyBoard;
import com.cyvorio.rc.commons.player.utils.ColorTextBlock;
import com.cyvorio.rc.commons.player.utils.QuestionRenderHelper;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.ScoreUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PoemReadQuestionView extends BaseVoiceView {

    private ImageView resultIcon;
    private ImageView imageView;
    private QuestionTextView textView;

    /**
     * 段落样式
     */
    public CoreTextBlockBuilder.ParagraphStyle paragraphStyle;

    private IQuestionView.IndexChangeListener indexChangeListener;
    
    /**
     * resume, pause and setTipView delegate unchanged to BaseVoiceView.
     */
    @Override
    public void resume() {
        super.resume();
    }
    
    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public BaseVoiceView setTipView(TextView textView) {
        return super.setTipView(textView);
    }



    @Override
    public View showQuestion(final VoiceQuestionView.VoiceQuestionInfo questionInfo) {
        // The base class handles the question first; this method then adds the poem content.
        super.showQuestion(questionInfo);
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChanged(0, 0, true);
        }
        try {
            // contentText must be JSON. On a parse error the image and text are skipped, but the
            // method still goes on to the background and result steps.
            final JSONObject object = new JSONObject(questionInfo.contentText);
            // The JSON "audio" value replaces tipText on the passed info object.
            questionInfo.tipText = object.optString("audio");
            // The image is shown through a rounded displayer at 12 dp, with a default poem
            // drawable as placeholder.
            ImageFetcher.getInstance().displayWithDisplayer(object.optString("image"), new RoundedBitmapDisplayer(imageView, UIUtils.dip2px(12.0F), 0, 0), R.drawable.ic_poem_answer_default);

            // 设置文本
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // The page width is the screen width minus 40 times Const.DP_1; for example, 1080 px
            // with DP_1 at 3 gives 960 px.
            textView.getBuilder(object.optString("text"))
                    .setBlockBuilder(new CoreTextBlockBuilder() {

                        @Override
                        protected <T extends CYBlock> T buildBlock(TextEnv textEnv, String tag, String attr) {
                            // A blank tag becomes a BlankBlock whose setX centres a Style_MONOPOLY
                            // block placed at x 0. For example, (960 - 200) / 2 gives 380.
                            if ("blank".equals(tag)) {
                                return (T) new BlankBlock(textEnv, attr) {
                                    @Override
                                    public void setX(int x) {
                                        if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0)
                                            x = (getTextEnv().getPageWidth() - getWidth()) / 2;
                                        super.setX(x);
                                    }
                                };
                            } else if ("para_begin".equals(tag)) {
                                // Paragraph starts use the public paragraphStyle as set by
                                // callers.
                                return (T) buildParagraphBlock(paragraphStyle, textEnv, attr);
                            } else {
                                return super.buildBlock(textEnv, tag, attr);
                            }
                        }

                        @Override
                        public CYTextBlock buildTextBlock(final TextEnv textEnv, final String text) {
                            return new ColorTextBlock(textEnv, text);
                        }
                    })
                    .setPageWidth(screenWidth - Const.DP_1 * 40)
                    .setEditable(true)
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        contentView.setEnabled(false);

        disableAudioPlay();

        setBackGround(R.color.color_f1f5f8);
        // Saved result JSON is shown immediately unless hideResult is set.
        if (!TextUtils.isEmpty(questionInfo.resultJson)) {
            if (voiceInfo.hideResult) {
                return this;
            }
            showResult(questionInfo.resultJson);
        }
        return this;
    }

    /**
     * Paints the parent and grandparent of contentView, and is skipped while contentView has no
     * parent. Failures such as a missing grandparent or a non-View ancestor are only logged.
     */
    private void setBackGround(int bg) {
        try {
            if (contentView.getParent() != null) {
                View parent = (View) contentView.getParent();
                View parent2 = (View) parent.getParent();
                parent.setBackgroundResource(bg);
                parent2.setBackgroundResource(bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setIndexChangeListener(IQuestionView.IndexChangeListener listener) {
        this.indexChangeListener = listener;
    }

    @Override
    public void reset() {
        super.reset();
        setBackGround(R.color.white);
    }

    @Override
    public void onEvalResult(VoxResult result) {
        super.onEvalResult(result);

        // The icon is shown and the background greyed even when hideResult is set; only the score
        // image and the text highlighting are skipped.
        resultIcon.setVisibility(View.VISIBLE);
        setBackGround(R.color.gray);

        if (voiceInfo.hideResult) {
            return;
        }

        // Reads the inherited voxResult field rather than the result parameter.
        setResultIcon(voxResult);
        QuestionRenderHelper.renderVoxResult(textView, voiceInfo.questionText, true, voxResult.details);
    }
    
    @Override
    public void release() {
        super.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops an active recording before the keyboard is forced back to READY.
        if (keyBoard != null && keyBoard.isRecording()) {
            keyBoard.stopRecord();
        }
        if (keyBoard != null) {
            keyBoard.setState(VoxEvalKeyBoard.VoxState.READY);
        }
        // The audio stop and AudioBlock.clear share one try block: if stop throws, the blocks are
        // not cleared.
        try {
            this.audioPlayer.stop();
            AudioBlock.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setResultIcon(final VoxResult result) {
        // ScoreUtils maps the numeric score to a result drawable.
        resultIcon.setImageResource(ScoreUtils.getWordVoiceResultDrawable(result.score));
    }

    protected PoemReadQuestionView() {
        super(null, null, null);
    }
}
