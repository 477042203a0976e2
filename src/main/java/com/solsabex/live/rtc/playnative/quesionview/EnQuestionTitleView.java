/*
 * Shows a question title as styled text, optionally prefixed with a speaker icon that plays a
 * guide audio clip when the view is tapped. init sets the text size and colour and looks up the
 * graded audio service, and setTitleWithVoice either shows plain text or builds an icon-plus-title
 * span and routes taps to that service.
 */
package com.solsabex.live.rtc.playnative.quesionview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.live.rtc.R;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

public class EnQuestionTitleView extends TextView {

    /**
     * Looked up once per view in init and used by the click listener; it stays null if the lookup
     * finds no service.
     */
    AudioServiceGraded audioService;
    public EnQuestionTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EnQuestionTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    public void init(){
        this.setTextSize(18);
        this.setTextColor(0xff4e5577);
        audioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
    }

    public void setTitleWithVoice(final String title, final String voiceUrl){
        // With no voice URL the title is plain text, and an earlier title's click listener is removed.
        if(TextUtils.isEmpty(voiceUrl)){
            this.setText(title);
            this.setOnClickListener(null);
            return;
        }

        // The ImageSpan covers every character appended so far, so the placeholder word is drawn
        // as the drawable instead of as text. The space appended afterwards falls outside the span
        // and separates the icon from the title.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append("声音");
        ImageSpan imageSpan = new ImageSpan(getContext(), R.drawable.voice_icon_en_title);
        stringBuilder.setSpan(imageSpan, 0, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.append(" ");
        stringBuilder.append(title);
        this.setText(stringBuilder);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the service lookup failed, taps on the title do nothing.
                if(audioService != null){
                    audioService.playAudio(EnQuestionTitleView.class.getSimpleName(), voiceUrl, false);
                }
            }
        });
    }
}
