/*
 * Turns one spelling voice question into a short sequence of pages in a pager. showQuestion parses
 * the question's contentText into a SpellQuestionView.SpellInfo, copies its content and audio into
 * the question for the base view, then attaches a SpellVoiceAdapter to the pager and the circle
 * indicator. Level 1 questions get two pages and every other level gets three. Early pages play
 * audio or show a GIF, text or image, and later pages show the keyboard and call startVoiceRecord.
 * Pausing playback locks swiping, while resuming or receiving a result unlocks it. The result also
 * drives the score icon and the JSON from getAnswer, and detaching releases the GIF and stops the
 * bus service.
 */
package com.cyvorio.rc.commons.player.question;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.HttpHelper;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.widgets.ForbidSlideViewPager;
import com.cyvorio.rc.commons.widgets.SpellAudioView;
import com.cyvorio.rc.commons.widgets.SpellTextView;
import com.cyvorio.rc.commons.widgets.indicator.CirclePageIndicator;
import com.cyvorio.rc.commons.xutils.DirContext;
import com.cyvorio.rc.commons.xutils.ScoreUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SpellVoiceQuestionView extends BaseVoiceView {
    public PlayerBusService busService;
    private ForbidSlideViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    ImageView resultIcon;
    SpellVoiceAdapter adapter;
    private VoiceQuestionView.VoiceQuestionInfo questionInfo;

    private Activity activity;
    private IQuestionView.IndexChangeListener indexChangeListener;
    /**
     * Passed to setAudioSource by the first page that loads audio and then cleared, so every page
     * built after it passes false.
     */
    private boolean resetFlag;
    /**
     * GIF view of the level-2 first page. loadGif draws into it, and onDetachedFromWindow clears
     * it.
     */
    private GifImageView gifImageView;
    /**
     * Kept so onDetachedFromWindow can stop and recycle the decoded animation.
     */
    private GifDrawable gifDrawable;
    private ViewPager.OnPageChangeListener pageChangeListener = new SpellPageChangeListener(this);

    protected SpellVoiceQuestionView() {
        super(null, null, null);
    }

    @Override
    public View showQuestion(VoiceQuestionView.VoiceQuestionInfo question) {
        // Reports index 0 before anything is built, because the pages are not separate indexed
        // blanks.
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChanged(0, 0, true);
        }
        // The parsed content and audio must be stored on the question before super.showQuestion,
        // so the base view renders them as renderStyle and tipText.
        SpellQuestionView.SpellInfo info = new SpellQuestionView.SpellInfo(question.contentText);
        question.renderStyle = info.content;
        question.tipText = info.audio;
        super.showQuestion(question);


        // Must be set before setAdapter, because getCount calls getSubCount, which reads
        // questionInfo.level.
        questionInfo = question;
        adapter = new SpellVoiceAdapter();
        viewPager.setAdapter(adapter);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(pageChangeListener);
        return this;
    }




    @Override
    public void pausePlayback() {
        super.pausePlayback();
        // Swiping is locked while paused and unlocked again by resumePlayback or onResult. A
        // failing bus-service stop is only logged.
        viewPager.setScrollable(false);
        try {
            busService.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resumePlayback() {
        super.resumePlayback();
        viewPager.setScrollable(true);
    }

    @Override
    public BaseVoiceView hideView(TextView view) {
        // The view is both hidden and disabled before the base view handles it.
        view.setVisibility(View.GONE);
        view.setEnabled(false);
        return super.hideView(view);
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        // This view draws through pager pages and has no core-text layout, so callers get null.
        return null;
    }

    @Override
    public String getAnswer() {
        // Reads the inherited voxResult. For example, spellScores [("b",90),("a",80)] add
        // "spellScore":[{"char":"b","score":90},{"char":"a","score":80}]. The array is left out
        // when the list is null or empty. On a JSONException the partly filled object is still
        // returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("audioUrl", voxResult.audioUrl);
            jsonObject.put("colorNote", voxResult.colorNote);
            jsonObject.put("appraise", voxResult.appraise);
            jsonObject.put("audioScore", voxResult.score);

            if (voxResult.spellScores != null && voxResult.spellScores.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < voxResult.spellScores.size(); i++) {
                    JSONObject object = new JSONObject();
                    KeyValuePair pair = voxResult.spellScores.get(i);
                    object.put("char", pair.getKey());
                    object.put("score", pair.getValue());
                    jsonArray.put(object);
                }
                jsonObject.put("spellScore", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onResult(VoxResult result) {
        super.onResult(result);
        // Runs after the base handler so that setResultIcon reads the voxResult the base view has
        // just handled.
        viewPager.setScrollable(true);
        setResultIcon(voxResult);

    }

    private void setResultIcon(VoxResult result) {
        // ScoreUtils maps the numeric score to the icon resource.
        resultIcon.setImageResource(ScoreUtils.getWordVoiceResultDrawable(result.score));
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    private int getSubCount() {
        // Level 1 gives 2 pages (listen, then record). Any other level gives 3.
        return questionInfo.level == 1 ? 2 : 3;
    }

    class SpellVoiceAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getSubCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is the inflated view itself, as returned by instantiateItem.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(activity, R.layout.layout_spell_question_voice, null);
            SpellTextView spellTextView = (SpellTextView) view.findViewById(R.id.tv_spell);
            final SpellAudioView spellAudioView = (SpellAudioView) view.findViewById(R.id.spell_voice);
            final TextView titleView = (TextView) view.findViewById(R.id.tv_spell_title);
            final VoiceKeyBoard keyBoardView = (VoiceKeyBoard) view.findViewById(R.id.voice_keyboard);
            final ImageView imageView = (ImageView) view.findViewById(R.id.spell_image);
            final GifImageView gifView = (GifImageView) view.findViewById(R.id.gif_spell);
            // The inherited keyBoard ends up pointing at the keyboard of the most recently
            // instantiated page, which need not be the page on screen.
            keyBoard = keyBoardView;
            SpellQuestionView.SpellInfo spellInfo = new SpellQuestionView.SpellInfo(questionInfo.contentText);
            spellTextView.setText(spellInfo.content);
            // Content of five or more characters is shrunk to 30dip. Empty or shorter content
            // keeps the layout's size.
            if (!TextUtils.isEmpty(spellInfo.content) && spellInfo.content.length() >= 5) {
                spellTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            }
            // Level 2 uses three pages: 0 plays audio with a GIF or text, 1 shows the tone title
            // and an image, and 2 shows the keyboard and records.
            if (questionInfo.level == 2) {
                if (position == 0) {
                    titleView.setVisibility(View.GONE);
                    spellAudioView.setAudioSource(spellInfo.audio, resetFlag);
                    resetFlag = false;
                    imageView.setVisibility(View.GONE);
                    spellAudioView.setVisibility(View.VISIBLE);
                    // 播放动态GIF或者静态，只有在网络可用的情况下才播放GIF
                    if (!TextUtils.isEmpty(spellInfo.gif) && NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
                        gifView.setVisibility(View.VISIBLE);
                        gifImageView = gifView;
                        spellTextView.setVisibility(View.GONE);
                        final String gifUrl = spellInfo.gif;
                        // The cache name is the MD5 of the URL plus ".gif", so the same URL reuses
                        // the downloaded file.
                        final String gifPath = DirContext.getCacheDir().getAbsolutePath() + File.separator + MD5Util.encode(gifUrl) + ".gif";
                        File file = new File(gifPath);
                        // A cached file is decoded at once on the UI thread. Otherwise the
                        // download runs on a background thread.
                        if (file.exists()) {
                            loadGif(gifPath);
                        } else {
                            new Thread() {

                                @Override
                                public void run() {
                                    super.run();
                                    // Progress callbacks are ignored, and only the completion flag
                                    // is used.
                                    HttpHelper.downloadFile(gifUrl, gifPath, new HttpHelper.ProgressListener() {

                                        @Override
                                        public void onTotalLength(long l) {

                                        }

                                        @Override
                                        public void onProgress(long l, long l1) {

                                        }

                                        @Override
                                        public void onFinish(boolean b) {
                                            if (b) {
                                                // loadGif changes views, so it is posted back to the
                                                // UI thread.
                                                UiThreadHandler.post(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        loadGif(gifPath);
                                                    }
                                                });

                                            } else {
                                                // 下载错误
                                                UiThreadHandler.post(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        // When the download fails, the page falls back to
                                                        // the spelling text.
                                                        gifView.setVisibility(View.GONE);
                                                        spellTextView.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }.start();
                        }
                    } else {
                        // With no GIF URL or no network, the text is shown instead.
                        gifView.setVisibility(View.GONE);
                        spellTextView.setVisibility(View.VISIBLE);
                        spellTextView.setText(spellInfo.content);
                    }
                    keyBoard.setVisibility(View.GONE);
                } else if (position == 1) {
                    // Titles 1 to 4 map to the four tone labels. Any other value leaves the title
                    // empty.
                    switch (spellInfo.title) {
                        case 1:
                            titleView.setText("一声");
                            break;
                        case 2:
                            titleView.setText("二声");
                            break;
                        case 3:
                            titleView.setText("三声");
                            break;
                        case 4:
                            titleView.setText("四声");
                            break;
                        default:
                            titleView.setText("");
                            break;
                    }
                    titleView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    gifView.setVisibility(View.GONE);
                    // The image is loaded through ImageFetcher into the page's ImageView.
                    ImageFetcher.getInstance().display(spellInfo.image, imageView, 0);
                    spellAudioView.setVisibility(View.GONE);
                    keyBoard.setVisibility(View.GONE);
                } else {
                    spellAudioView.setAudioSource(spellInfo.audio, false);
                    // 跟读页面
                    gifView.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    spellAudioView.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    keyBoard.setVisibility(View.VISIBLE);
                    // Recording starts when the pager builds this page, which is not the same
                    // moment the page is shown.
                    startVoiceRecord();
                    switch (spellInfo.title) {
                        case 1:
                            titleView.setText("一声跟读");
                            break;
                        case 2:
                            titleView.setText("二声跟读");
                            break;
                        case 3:
                            titleView.setText("三声跟读");
                            break;
                        case 4:
                            titleView.setText("四声跟读");
                            break;
                        default:
                            titleView.setText("");
                            break;
                    }
                }
            } else {
                // In the non-level-2 layout every page gets the audio source. Page 0 listens, and
                // every later page shows the keyboard and records.
                spellAudioView.setAudioSource(spellInfo.audio, resetFlag);
                resetFlag = false;
                titleView.setVisibility(View.VISIBLE);
                if (position == 0) {
                    switch (spellInfo.title) {
                        case 1:
                            titleView.setText("一声");
                            break;
                        case 2:
                            titleView.setText("二声");
                            break;
                        case 3:
                            titleView.setText("三声");
                            break;
                        case 4:
                            titleView.setText("四声");
                            break;
                        default:
                            titleView.setText("");
                            break;
                    }
                    spellAudioView.setVisibility(View.VISIBLE);
                    keyBoard.setVisibility(View.GONE);
                } else {
                    switch (spellInfo.title) {
                        case 1:
                            titleView.setText("一声跟读");
                            break;
                        case 2:
                            titleView.setText("二声跟读");
                            break;
                        case 3:
                            titleView.setText("三声跟读");
                            break;
                        case 4:
                            titleView.setText("四声跟读");
                            break;
                        default:
                            titleView.setText("");
                            break;
                    }
                    spellAudioView.setVisibility(View.GONE);
                    keyBoard.setVisibility(View.VISIBLE);
                    startVoiceRecord();
                }
            }
            // Appended last, with width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT).
            container.addView(view, -1, -2);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


    }

    private void loadGif(String gifPath) {
        try {
            // A decode failure is only logged, and the GIF view keeps no image. The drawable is
            // kept in a field for release on detach.
            GifDrawable gifFromPath = new GifDrawable(gifPath);
            gifDrawable = gifFromPath;
            gifImageView.setImageDrawable(gifFromPath);
            gifDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops and recycles the animation and drops both references, then stops audio. A stop
        // failure is logged.
        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable.recycle();
            gifDrawable = null;
        }

        if (gifImageView != null) {
            gifImageView.setImageDrawable(null);
            gifImageView = null;
        }
        if (busService != null) {
            try {
                busService.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
