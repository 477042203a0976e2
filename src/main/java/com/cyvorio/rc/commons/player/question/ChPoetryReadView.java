/*
 * Shows the poem's notes as a list of title and text rows, with a fixed heading and a source line
 * built from the poem title and author. The base bindInfo runs first because it sets onlinePoetry,
 * which holds the notes, title and author.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.bean.KeyValuePair;
import com.cyvorio.rc.commons.R;

/**
 * 诗词理解
 *
 */
public class ChPoetryReadView extends BaseChPoetryView {
	
	private ListView verseList;
	private TextView sourceText;
	private TextView titleText;

	@Override
	public View bindInfo(ChPoetryInfo poetryInfo) {
		super.bindInfo(poetryInfo);

		PoetryAdapter poeAdapter = new PoetryAdapter(getContext());
		poeAdapter.setItems(onlinePoetry.notes);
		verseList.setAdapter(poeAdapter);
		titleText.setText("3、诗词理解");
		// A title X and author Y produce "《X》 -Y".
		sourceText.setText("《" + onlinePoetry.title + "》" + " -" + onlinePoetry.author);
		return this;
	}
	
	/**
	 * Builds one row per KeyValuePair, putting the key in the title view and the value in the text
	 * view. Inflated rows are reused through ViewHolder.
	 */
	class PoetryAdapter extends SingleTypeAdapter<KeyValuePair> {
		
		public PoetryAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(ChPoetryReadView.this.getContext(), R.layout.layout_poetry_detail_item, null);
				holder.textView = (TextView) view.findViewById(R.id.text);
				holder.titleView = (TextView) view.findViewById(R.id.title);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			KeyValuePair keyValuePair = (KeyValuePair) getItem(position);
			holder.titleView.setText(keyValuePair.getKey());
			holder.textView.setText(keyValuePair.getValue());
			return view;
		}
	}
	
	class ViewHolder {
		public TextView titleView;
		public TextView textView;
	}

}
