/*
 * Runs a role-reading exercise as a list in which each sub-question is a row and the row flagged
 * isMine is the one in progress. setQuestionInfo flags row 0. When a row finishes,
 * onReadCompleted, reached through RoleReadChangeNextListener, marks it played and either moves
 * the flag to the next row or, after the last row, enables nextButton. Tapping a row jumps there
 * only if every earlier row is complete and no attached answer view is answering. Each move stops
 * the attached listening views, scrolls to the row and, 600 ms later, starts the first attached
 * one.
 */
package com.cyvorio.rc.commons.player.question;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.player.adapter.EnglishEoleReadAdapter;
import com.cyvorio.rc.commons.widgets.EnglishRoleReadAnswerView;
import com.cyvorio.rc.commons.widgets.EnglishRoleReadListeningView;

import java.util.List;

public class EnglishRoleReadQuestionView extends ListView
        implements AdapterView.OnItemClickListener, IQuestionView<EnVoiceQuestionInfo> {

	private static final String TAG = EnglishRoleReadQuestionView.class.getSimpleName();

	EnglishEoleReadAdapter adapter;
	EnVoiceQuestionInfo questionInfo;
	private SubIndexChangeListener subIndexChangeListener;
	private IndexChangeListener indexChangeListener;

	TextView nextButton;
	OnReserveRoleListener reserveRoleListener;

	public interface OnReserveRoleListener {
		void onReserveRole(EnVoiceQuestionInfo questionInfo);
	}

	public interface OnChangeNextListener {
		void onChangeNext(EnVoiceQuestionInfo info);

		void onChangePrevious(EnVoiceQuestionInfo info);
	}

	public interface OnFirstReadListener {
		void onFirstRead();
	}

	public interface SubIndexChangeListener {
		void onSubIndexChanged(int from, int to, boolean scrollNext,
				boolean autoAnswer);
	}

	protected EnglishRoleReadQuestionView() {
		super(null);
	}

	@Override
	public View setQuestionInfo(EnVoiceQuestionInfo info) {
		if (indexChangeListener != null) {
			indexChangeListener.onIndexChanged(-1, 0, true);
		}

		questionInfo = info;
		if (info != null && info.subQuestions != null
				&& info.subQuestions.size() > 0) {
			adapter.setItems(info.subQuestions);
			info.subQuestions.get(0).isMine = true;
		}
		return this;
	}

	@Override
	public void addQuestionView(View questionView) {

	}

	@Override
	public void setAnswer(String answer) {

	}

	@Override
	public String getAnswer() {
		return null;
	}

	@Override
	public void setAnswerState(String answerState, boolean showAnswer) {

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
	public void setNextClickListener(NextClickListener nextClickListener) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used as an adapter index with no header offset, and taps beyond the item
		// count are ignored.
		List<EnVoiceQuestionInfo> subInfos = adapter.getItems();
		if (subInfos.size() <= position) {
			return;
		}

		EnVoiceQuestionInfo item = subInfos.get(position);
		// Tapping the active row, or any row while the first attached answer view is answering,
		// does nothing.
		if (item.isMine || isAnswering()){
			return;
		}

		// A jump is allowed only when every earlier row is done: a partner row needs a non-empty
		// packName, and any other row must have been played.
		for (int i = 0; i < position; i++){
			EnVoiceQuestionInfo info = subInfos.get(i);
			if (info.hasPartner && TextUtils.isEmpty(info.packName)){
				return;
			}

			if (!info.hasPartner && !info.isPlayed){
				return;
			}
		}

		stopListening();
		for (int i = 0; i < subInfos.size(); i++){
			EnVoiceQuestionInfo subItem = subInfos.get(i);
			if (subItem.isMine || position == i) {
				subItem.isMine = !subItem.isMine;
			}
		}

		adapter.notifyDataSetChanged();
		scrollToPosition(position);
		// Delays the start so the refreshed, scrolled rows are in place when the first attached
		// listening view is chosen.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startListening();
			}
		}, 600);
	}

	/**
	 * Unlike the oral exam version, this does not refresh the adapter; the listener receives -1 as
	 * the previous index and whether the level is 55 or more.
	 */
	public void playSubItem(int position, boolean scrollNext) {
		EnVoiceQuestionInfo item = adapter.getItem(position);
		item.expanded = true;
		boolean autoAnswer = item.level >= 55;
		if (subIndexChangeListener != null) {
			subIndexChangeListener.onSubIndexChanged(-1, position, scrollNext, autoAnswer);
		}
	}

	@Override
	public boolean isAnswered() {
		return false;
	}

	@Override
	public boolean submit() {
		return true;
	}

	@Override
	public void reset() {

	}

	@Override
	public boolean isPassed() {
		return questionInfo.level >= 55;
	}

	@Override
	public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
		this.indexChangeListener = indexChangeListener;
	}

	public void setSubIndexChangeListener(SubIndexChangeListener listener) {
		this.subIndexChangeListener = listener;
	}

	/**
	 * Marks info as played and locates it by reference; an info not in the list is treated as row
	 * 0.
	 */
	final void onReadCompleted(EnVoiceQuestionInfo info){
		info.isPlayed = true;
		List<EnVoiceQuestionInfo> subInfos = adapter.getItems();

		int index = 0;
		for (int i = 0; i < subInfos.size(); i++){
			EnVoiceQuestionInfo item = subInfos.get(i);
			if (info == item){
				index = i;
				break;
			}
		}
		boolean isLast = index == subInfos.size()-1;
		// Finishing the last row only enables nextButton, and the isMine flag stays on that row.
		if (isLast){
			nextButton.setEnabled(true);
			nextButton.setAlpha(1f);
		} else {
			stopListening();
			index = index + 1;
			for (int i = 0; i < subInfos.size(); i++){
				EnVoiceQuestionInfo subItem = subInfos.get(i);
				if (subItem.isMine || index == i){
					subItem.isMine = !subItem.isMine;
				}
			}
			EnVoiceQuestionInfo insertInfo = subInfos.get(index);
			// The first time a partner row becomes active for this user, the stored flag under
			// "isMyFirstRead" plus the user id is set to false and firstReadListener, which must
			// be set, is called.
			if (insertInfo.hasPartner && isFirstRead){
				isFirstRead = false;
				final String key = "isMyFirstRead";
                AppPreferences.setBoolean(key + BaseApp.getUserInfo().userId, false);
                firstReadListener.onFirstRead();
			}

			adapter.notifyDataSetChanged();
			scrollToPosition(index);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					startListening();
				}
			}, 600);
		}
	}

	/**
	 * Read once when the view is created, defaulting to true when nothing is stored for this user.
	 */
	private boolean isFirstRead = AppPreferences.getBoolean("isMyFirstRead" + BaseApp.getUserInfo().userId, true);
	private OnFirstReadListener firstReadListener;

	/**
	 * Posted so the scroll runs after the layout pending from notifyDataSetChanged; positions past
	 * the adapter count are ignored. From Honeycomb on, the row is brought to the top over 500 ms.
	 */
	private void scrollToPosition(final int position){
		if (position < adapter.getCount()){
			post(new Runnable() {
				@Override
				public void run() {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						smoothScrollToPositionFromTop(position, 0, 500);
					} else {
						smoothScrollToPosition(position);
					}
				}
			});
		}
	}

	public void stopListening(){
		for (int i = 0, j = getChildCount(); i < j; i++){
			View view = getChildAt(i);
			if (view instanceof EnglishRoleReadListeningView) {
				EnglishRoleReadListeningView listeningView = (EnglishRoleReadListeningView) view;
				listeningView.stop();
			}
		}
	}

	/**
	 * Starts only the first EnglishRoleReadListeningView among the attached children.
	 */
	public void startListening(){
		for (int i = 0, j = getChildCount(); i < j; i++){
			View view = getChildAt(i);
			if (view instanceof EnglishRoleReadListeningView) {
				EnglishRoleReadListeningView listeningView = (EnglishRoleReadListeningView) view;
				listeningView.start();
				break;
			}
		}
	}

	/**
	 * Reads answering from the first attached EnglishRoleReadAnswerView, and gives false if none
	 * is attached.
	 */
	public boolean isAnswering(){
		boolean isAnswering = false;
		for (int i = 0, j = getChildCount(); i < j; i++){
			View view = getChildAt(i);
			if (view instanceof EnglishRoleReadAnswerView) {
				EnglishRoleReadAnswerView answerView = (EnglishRoleReadAnswerView) view;
				isAnswering = answerView.answering;
				break;
			}
		}
		return isAnswering;
	}

	public void setOnReserveRoleListener(OnReserveRoleListener listener){
		reserveRoleListener = listener;
	}

	public void setOnFirstReadListener(OnFirstReadListener listener){
		firstReadListener = listener;
	}
}
