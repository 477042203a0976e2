/*
 * Plays a poem aloud one verse at a time and highlights the verse being played in a list under a
 * cover image. bindInfo fills the list, sizes the cover and starts verse 0. Each verse's audio
 * goes to PlayerBusService with a cache path in MusicDir named by the MD5 of its URL.
 * PlayStatusListener moves to the next verse when the player reports status 7, and
 * PlayClickListener toggles between restarting and stopping. The play state and current index are
 * shared by these paths and by the adapter, which reads them to choose the highlight colour.
 * Submit is enabled only after the last verse has been passed.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.audio.MusicDir;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.OnlinePoetryInfo;

import java.io.File;

/**
 * 听诗词
 */
public class ChPoetryListenView extends BaseChPoetryView {
	
	private ListView verseList;
	private ImageView coverImage;
	private TextView titleText;
	private ImageView playIcon;
	
	int playState; // 0 未播放 1播放中 2已播放
	/**
	 * Index of the verse that is playing or due next. The status listener increments it, and every
	 * stop path resets it to 0.
	 */
	int currentIndex;
	
	PlayerBusService playerBus;
	private PlayStatusChangeListener playStatusListener;
	private AnimationDrawable playAnimation;

	@Override
	public View bindInfo(ChPoetryInfo poetryInfo) {
		super.bindInfo(poetryInfo);

		if (pageScroller != null) {
			pageScroller.scrollTo(-1, 0, true);
		}
		
		VerseAdapter verseAdapter = new VerseAdapter(getContext());
		verseAdapter.setItems(onlinePoetry.verses);
		verseList.setAdapter(verseAdapter);
		
		titleText.setText("1、听古诗");
		int iconWH = UIUtils.getScreenWidth(activity);
		// Multiplying before dividing keeps integer precision. For example, a 1080 px wide screen
		// gives 246 * 1080 / 375 = 708 px.
		iconWH = 246 * iconWH / 375;
		coverImage.getLayoutParams().height= iconWH;
		ImageFetcher.getInstance().display(onlinePoetry.imageUrl, coverImage, R.drawable.peotry_default_bg);
		playVerse(currentIndex);
		setPlaying(true);
		
		return this;
	}
	
	/**
	 * Switches the play icon between the running animation and the static play drawable. Both
	 * branches do nothing while playAnimation is null.
	 */
	void setPlaying(boolean isPlaying) {
		if (isPlaying) {
			if (playAnimation != null) {
				playIcon.setImageDrawable(playAnimation);
				if (!playAnimation.isRunning()) {
					playAnimation.start();
				}
			}
		} else {
			if (playAnimation != null) {
				if (playAnimation.isRunning()) {
					playAnimation.stop();
				}
				playIcon.setImageResource(R.drawable.selector_english_voice_play_origin);
			}
		}
	}

	/**
	 * Plays the verse at index, or ends the sequence once index reaches the number of verses.
	 * Either way it then refreshes the list and scrolls to index.
	 */
	void playVerse(int index) {
		if (index < onlinePoetry.verses.size()) {
			// once stopped, only a restart from the first verse plays again
			if (playState == 0 && index != 0) {
				return;
			}
			OnlinePoetryInfo.PoetryItem poe = onlinePoetry.verses.get(index);
			String audioUrl = poe.audioUrl;
			try {
				// The same URL always maps to the same file name, so a verse reuses one cache path
				// across plays.
				File file = new File(MusicDir.getMusicDir(),
						MD5Util.getMD5(audioUrl) + ".mp3");
				playerBus.play(new Song(true, audioUrl, file.getAbsolutePath()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			playState = 1;
		} else {
			// Past the last verse the poem counts as heard. Submit becomes available, playState
			// becomes 2 and the index returns to 0.
			submitButton.setEnabled(true);
			playState = 2;
			currentIndex = 0;
			setPlaying(false);
		}
		scrollToVerse(index);
	}
	
	/**
	 * Styles each verse row by its type. Type 0 gets 20sp bold text with a 10dp bottom margin.
	 * Type 1 gets 13sp text with 20dp. Any other type gets 20sp regular text with 15dp.
	 */
	class VerseAdapter extends SingleTypeAdapter<OnlinePoetryInfo.PoetryItem> {
		public VerseAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(ChPoetryListenView.this.getContext(), R.layout.layout_poetry_listen_item, null);
				holder.textView = (TextView) view.findViewById(R.id.content_text);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			OnlinePoetryInfo.PoetryItem pi = getItem(position);
			holder.textView.setText(pi.text);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.textView.getLayoutParams();
			// Each branch sets bold, size and margin explicitly because a recycled convertView
			// keeps the previous row's styling.
			if (pi.type == 0) {
				holder.textView.setTextSize(20);
				holder.textView.getPaint().setFakeBoldText(true);
				layoutParams.bottomMargin = UIUtils.dip2px(10);
			} else if (pi.type == 1) {
				holder.textView.getPaint().setFakeBoldText(false);
				holder.textView.setTextSize(13);
				layoutParams.bottomMargin = UIUtils.dip2px(20);
			} else {
				holder.textView.getPaint().setFakeBoldText(false);
				holder.textView.setTextSize(20);
				layoutParams.bottomMargin = UIUtils.dip2px(15);
			}
			// Only the row at currentIndex is highlighted, and only while playState is 1. Once
			// playback stops or finishes, every row uses the plain colour.
			if (currentIndex == position && playState == 1) {
				holder.textView.setTextColor(ChPoetryListenView.this.getResources().getColor(R.color.color_5ebaff));
			} else {
				holder.textView.setTextColor(ChPoetryListenView.this.getResources().getColor(R.color.color_4f6171));
			}
			return view;
		}
	}

	/**
	 * Redraws the rows so the highlight follows currentIndex, then scrolls. The cast requires that
	 * bindInfo has already set a VerseAdapter.
	 */
	void scrollToVerse(int index) {
		((VerseAdapter) verseList.getAdapter()).notifyDataSetChanged();
		verseList.smoothScrollToPosition(index);
	}
	
	class ViewHolder {
		public TextView textView;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		reset();
	}
	
	@Override
	public void reset() {
		if (playerBus != null) {
			try {
				playerBus.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			playerBus.getObserver().removePlayStatusChangeListener(playStatusListener);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.GONE) {
			if (playState == 1) {
				currentIndex = 0;
				scrollToVerse(currentIndex);
				playState = 0;
				setPlaying(false);
			}
		}
	}

	/**
	 * A playState of 0 or 2 restarts from verse 0. A playState of 1 stops the player and returns
	 * to state 0 at verse 0.
	 */
	static class PlayClickListener implements View.OnClickListener {
		ChPoetryListenView listenView;
	
		PlayClickListener() {}
	
		@Override
		public void onClick(View v) {
			if (this.listenView.playState != 1) {
				this.listenView.currentIndex = 0;
				this.listenView.playVerse(this.listenView.currentIndex);
				this.listenView.setPlaying(true);
			} else {
				try {
					this.listenView.playerBus.stop();
				} catch(Exception e) {
					e.printStackTrace();
				}
				this.listenView.currentIndex = 0;
				this.listenView.scrollToVerse(this.listenView.currentIndex);
				this.listenView.playState = 0;
				this.listenView.setPlaying(false);
			}
		}
	}

	/**
	 * Status 7 advances currentIndex and plays the next verse. playVerse finishes the sequence
	 * after the last verse. Status -1 resets to state 0 with a toast only when no network is
	 * available.
	 */
	static class PlayStatusListener implements PlayStatusChangeListener {
		ChPoetryListenView listenView;
	
		PlayStatusListener() {}
	
		@Override
		public void onPlayStatusChanged(Song song, int status) {
			if (status != 7) {
				if (status == -1) {
					if (!NetworkHelpers.isNetworkAvailable(this.listenView.getContext())) {
						ToastUtils.showShortToast(this.listenView.getContext(), "播放出错，请重新播放!");
						this.listenView.currentIndex = 0;
						this.listenView.scrollToVerse(this.listenView.currentIndex);
						this.listenView.playState = 0;
						this.listenView.setPlaying(false);
					}
				}
			} else {
				this.listenView.currentIndex = this.listenView.currentIndex + 1;
				this.listenView.playVerse(this.listenView.currentIndex);
			}
		}
	}
}
