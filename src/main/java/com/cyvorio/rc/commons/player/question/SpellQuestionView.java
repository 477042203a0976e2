/*
 * Presents a spelling item from a VoiceQuestionInfo as two pager pages built by the inner
 * SpellAdapter. Page 0 shows an audio view together with either an animated GIF, which is
 * downloaded into the cache directory when it is not already there, or the plain text. Page 1
 * shows the text and an image, and at level 1 also the joined tones of the sub-questions. The
 * question methods return fixed values: showQuestion only stores the info and notifies the
 * listener. SpellPageChangeListener drives audioService and nextView, and the view pauses the
 * audio shortly after it becomes visible and releases the GIF and bus service when detached.
 */
package com.cyvorio.rc.commons.player.question;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.HttpHelper;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.widgets.SpellAudioView;
import com.cyvorio.rc.commons.widgets.SpellTextView;
import com.cyvorio.rc.commons.xutils.DirContext;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Description: 汉语拼音 播放动画—朗读拼音—显示全部拼音
 * 朗读格式：动画朗读拼音+带音标拼音
 */
public class SpellQuestionView extends RelativeLayout implements IQuestionView<VoiceQuestionView.VoiceQuestionInfo> {

    private Activity activity;
    public AudioServiceGraded audioService;
    public View nextView;
    private VoiceQuestionView.VoiceQuestionInfo questionInfo;
    private IndexChangeListener indexChangeListener;
    /**
     * The first page instantiated receives this value as its first-play flag; every page after
     * that receives false.
     */
    private boolean isFirstPlay;

    public com.solsabex.framework.service.audio.PlayerBusService playerBusService;

    private GifDrawable gifDrawable;

    private GifImageView gifImageView;

    protected SpellQuestionView() {
        super(null);
    }

    @Override
    public void addQuestionView(View addView) {

    }

    @Override
    public void setAnswerState(String answerState, boolean isAnswer) {

    }

    @Override
    public View showQuestion(VoiceQuestionView.VoiceQuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
        if (indexChangeListener != null) {
            // Reports (0, 0, true) at once, since there is no answer to collect.
            indexChangeListener.onIndexChanged(0, 0, true);
        }
        return this;
    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    @Override
    public boolean submit() {
        // Nothing is graded: submit gives false, isPassed true and the score 0.
        return false;
    }

    @Override
    public boolean isPassed() {
        return true;
    }

    @Override
    public void reset() {

    }

    @Override
    public String getAnswer() {
        return "";
    }

    @Override
    public void setAnswer(String answer) {

    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }


    /**
     * Both pages are built from the same questionInfo. The questionView field must be set before
     * the pager instantiates a page, because instantiateItem reads from it.
     */
    class SpellAdapter extends PagerAdapter {

        SpellQuestionView questionView;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View nodeView = View.inflate(container.getContext(), R.layout.layout_spell_question_parent, null);
            SpellTextView spellTv = (SpellTextView) nodeView.findViewById(R.id.tv_spell);
            SpellTextView spellToneTv = (SpellTextView) nodeView.findViewById(R.id.tv_spell_tone);
            SpellAudioView spellAudioView = (SpellAudioView) nodeView.findViewById(R.id.spell_voice);
            ImageView imageView = (ImageView) nodeView.findViewById(R.id.spell_image);
            GifImageView gifImageView = (GifImageView) nodeView.findViewById(R.id.gif_spell);
            // The item JSON is parsed again for every page.
            final SpellInfo spellInfo = new SpellInfo(questionView.questionInfo.contentText);
            spellTv.setText(spellInfo.content);
            spellAudioView.setAudioSource(spellInfo.audio, questionView.isFirstPlay);
            questionView.isFirstPlay = false;
            if (position == 0) {
                spellToneTv.setVisibility(GONE);
                imageView.setVisibility(GONE);
                spellAudioView.setVisibility(VISIBLE);

                // The GIF is used only when there is a URL and a network connection; otherwise the
                // text is shown, even when the GIF is already cached.
                if (!TextUtils.isEmpty(spellInfo.gif) && NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
                    gifImageView.setVisibility(VISIBLE);
                    // Stores this page's GIF view so that loadGif and onDetachedFromWindow can
                    // reach it.
                    questionView.gifImageView = gifImageView;
                    spellTv.setVisibility(GONE);
                    final String gifUrl = spellInfo.gif;
                    // The cache file name is the MD5 of the URL plus ".gif", so the same URL
                    // always maps to the same file.
                    final String gifPath = DirContext.getCacheDir().getAbsolutePath() + File.separator + MD5Util.md5(gifUrl) + ".gif";
                    if (new File(gifPath).exists()) {
                        questionView.loadGif(gifPath);
                    } else {
                        // The download runs on a plain thread, and both outcomes are posted to the
                        // UI thread because they touch views. On failure the text is shown instead
                        // of the GIF.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                HttpHelper.downloadFile(gifUrl, gifPath, new HttpHelper.ProgressListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        if (success) {
                                            UiThreadHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    questionView.loadGif(gifPath);

                                                }
                                            });
                                        } else {
                                            UiThreadHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    gifImageView.setVisibility(GONE);
                                                    spellTv.setVisibility(VISIBLE);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onTotalLength(long totalLength) {

                                    }

                                    @Override
                                    public void onProgress(long currLength, long totalLength) {

                                    }
                                });
                            }
                        }.start();
                    }

                } else {
                    gifImageView.setVisibility(GONE);
                    spellTv.setVisibility(VISIBLE);
                }

            } else if (position == 1) {
                spellTv.setVisibility(VISIBLE);
                gifImageView.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);
                ImageFetcher.getInstance().display(spellInfo.image, imageView, 0);
                spellAudioView.setVisibility(GONE);
                // The tone line is shown only at level 1, and its text is set only when
                // getSpellTone gives a non-empty string.
                if (questionView.isToneEnabled()) {
                    spellToneTv.setVisibility(VISIBLE);
                    if (!TextUtils.isEmpty(questionView.getSpellTone())) {
                        spellToneTv.setText(questionView.getSpellTone());
                    }
                } else {
                    spellToneTv.setVisibility(GONE);
                }
            }
            container.addView(nodeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return nodeView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // There are always exactly two pages: 0 for the animation and audio, 1 for the full
            // spelling.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own root view, as returned by instantiateItem.
            return view == object;
        }
    }

    /**
     * The next view is hidden until the page listener shows it on page 1.
     */
    public void setNextView(TextView nextView) {
        this.nextView = nextView;
        this.nextView.setVisibility(GONE);
    }


    /**
     * Loads into the GIF view stored from page 0; any failure is only logged and leaves that view
     * unchanged.
     */
    private void loadGif(String gifPath) {
        try {
            gifDrawable = new GifDrawable(gifPath);
            gifImageView.setImageDrawable(gifDrawable);
            gifDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * level==1时显示拼音音标
     */
    private boolean isToneEnabled() {
        return questionInfo.level == 1;
    }

    /**
     * Joins the content of each sub-question with six spaces and no trailing separator, so a, b
     * and c give "a      b      c". Returns null when there are no sub-questions.
     */
    private String getSpellTone() {
        if (questionInfo == null || questionInfo.subQuestions.size() <= 0) {
            return null;
        }
        String SPLIT_SPACE = "      ";
        StringBuffer toneSb = new StringBuffer();
        for (int i = 0; i < questionInfo.subQuestions.size(); i++) {
            SpellInfo spellInfo = new SpellInfo(questionInfo.subQuestions.get(i).contentText);
            toneSb.append(spellInfo.content);
            if (i != questionInfo.subQuestions.size() - 1) {
                toneSb.append(SPLIT_SPACE);
            }
        }
        return toneSb.toString();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Each time the window becomes visible, a pause is scheduled 100 ms later.
        if (visibility == VISIBLE) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    audioService.pausePlayback();
                }
            }, 100);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The drawable is stopped before it is recycled, and both references are cleared so that a
        // later load does not reuse them.
        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable.recycle();
            gifDrawable = null;
        }
        if (gifImageView != null) {
            gifImageView.setImageDrawable(null);
            gifImageView = null;
        }

        // Errors while stopping the bus service are only logged, so detaching continues.
        if (playerBusService != null) {
            try {
                playerBusService.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds one spelling item parsed from JSON. Missing keys give "" for the strings and 0 for
     * title, and invalid JSON is logged and leaves every field at its default.
     */
    public static class SpellInfo {
        public String content;
        public int title;
        public String image;
        public String audio;
        public String gif;

        public SpellInfo(String contentStr) {
            try {
                JSONObject jsonObject = new JSONObject(contentStr);
                this.content = jsonObject.optString("content");
                this.image = jsonObject.optString("image");
                this.audio = jsonObject.optString("audio");
                this.gif = jsonObject.optString("gif");
                this.title = jsonObject.optInt("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
