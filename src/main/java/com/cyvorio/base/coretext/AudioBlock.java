package com.cyvorio.base.coretext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.utils.Const;

import org.json.JSONObject;

/**
 * A sound in the text, #{"type":"audio","src":"..."}#, drawn as a round speaker button at the
 * block's left. A tap plays it through the page's audio player, or stops it while it plays; one
 * audio block plays at a time.
 */
public class AudioBlock extends CYPlaceHolderBlock {
	private static AudioBlock sPlaying;

	protected String mSrc;
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AudioBlock(TextEnv textEnv, String content) {
		super(textEnv, content);
		init(content, false);
	}

	/**
	 * Reads the sound from the block's json, and plays it at once if autoPlay.
	 */
	public void init(String content, boolean autoPlay) {
		try {
			mSrc = new JSONObject(content).optString("src");
		} catch (Exception e) {
			mSrc = "";
		}
		if (autoPlay) {
			play();
		}
	}

	/**
	 * Stops the audio block that is playing, if any.
	 */
	public static void clear() {
		if (sPlaying != null) {
			sPlaying.stop();
		}
	}

	public boolean isPlaying() {
		return sPlaying == this;
	}

	protected void play() {
		clear();
		if (mSrc == null || mSrc.length() == 0) {
			return;
		}
		MediaPlayer player = mTextEnv.getAudioPlayer();
		if (player == null) {
			player = new MediaPlayer();
			player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
			mTextEnv.setAudioPlayer(player);
		}
		player.reset();
		try {
			player.setDataSource(mSrc);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (sPlaying == AudioBlock.this) {
						mp.start();
					}
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
				}
			});
			player.prepareAsync();
			sPlaying = this;
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTextEnv.invalidate();
	}

	protected void stop() {
		if (sPlaying == this) {
			sPlaying = null;
			MediaPlayer player = mTextEnv.getAudioPlayer();
			if (player != null) {
				player.reset();
			}
			mTextEnv.invalidate();
		}
	}

	@Override
	public boolean onClick() {
		if (isPlaying()) {
			stop();
		} else {
			play();
		}
		return true;
	}

	@Override
	public void measure() {
		mWidth = mHeight = mTextEnv.getFontSize() + 12 * Const.DP_1;
	}

	/**
	 * The button's colour: blue, orange while playing.
	 */
	protected int getColor() {
		return isPlaying() ? 0xffff9d3c : 0xff44cdfc;
	}

	@Override
	public void draw(Canvas canvas) {
		RectF rect = new RectF(getX(), getY(), getX() + mHeight, getY() + mHeight);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getColor());
		canvas.drawOval(rect, mPaint);
		float cx = rect.centerX(), cy = rect.centerY(), r = rect.width() / 4;
		Path speaker = new Path();
		speaker.moveTo(cx - r, cy - r / 2);
		speaker.lineTo(cx - r / 3, cy - r / 2);
		speaker.lineTo(cx + r / 2, cy - r);
		speaker.lineTo(cx + r / 2, cy + r);
		speaker.lineTo(cx - r / 3, cy + r / 2);
		speaker.lineTo(cx - r, cy + r / 2);
		speaker.close();
		mPaint.setColor(0xffffffff);
		canvas.drawPath(speaker, mPaint);
	}
}
