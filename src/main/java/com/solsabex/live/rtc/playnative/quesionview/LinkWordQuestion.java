/*
 * Runs a sentence-building question. The stem's item_list fills a word pool, and each tap appends
 * a word index to selectedIndexes. That list drives both the pool list, which marks chosen words,
 * and the answer list, which shows them in tap order. showQuestion inflates the layout and parses
 * the expected word order from answer, and addQuestionView supplies the RecyclerView for the pool.
 * Either call order attaches the pool adapter when the stem has words, because whichever runs
 * second does it. isPassed compares the chosen words with the expected sequence position by
 * position, and getAnswer serialises them as a JSON array of words.
 */
package com.solsabex.live.rtc.playnative.quesionview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.rtc.R;
import com.cyvorio.rc.commons.player.question.IQuestionView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连词成句
 */
public class LinkWordQuestion implements IQuestionView {

    private Context context;
    private RecyclerView wordPoolView;
    private RecyclerView tmpAnswerView;
    private QuestionInfo questionInfo;
    private EnQuestionTitleView titleView;
    private ImageView imageView;
    private List<String> wordList = new ArrayList<>();
    /**
     * Indexes into wordList in the order chosen. The answer list, isPassed and getAnswer all read
     * them in this order.
     */
    private List<Integer> selectedIndexes = new ArrayList<>();
    /**
     * Expected words in order, parsed from the answer JSON array.
     */
    private List<String> correctAnswers = new ArrayList<>();
    private TmpAnswerAdapter tmpAnswerAdapter;
    private WordPoolAdapter wordPoolAdapter;
    private String answerJson;

    public LinkWordQuestion(Context context) {
        this.context = context;
    }

    @Override
    public View showQuestion(Object data) {
        questionInfo = (QuestionInfo) data;
        // Inflated with a null parent, so layout_* attributes on the layout's root are not
        // applied.
        View layout = LayoutInflater.from(context).inflate(R.layout.en_link_word_question_layout, null);
        tmpAnswerView = layout.findViewById(R.id.en_link_word_question_answer);
        titleView = (EnQuestionTitleView) layout.findViewById(R.id.en_link_word_question_title);
        imageView = (ImageView) layout.findViewById(R.id.en_link_word_question_img);
        FlexboxLayoutManager manager = new FlexboxLayoutManager(context);
        tmpAnswerView.setLayoutManager(manager);
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(context.getResources().getDrawable(R.drawable.link_word_bg));
        tmpAnswerView.addItemDecoration(decoration);
        answerJson = questionInfo.answer;
        // Cleared first, so a repeated showQuestion does not append to an earlier list. If answer
        // is not a JSON array, the list stays empty, and isPassed then fails for any non-empty
        // selection.
        correctAnswers.clear();
        try {
            JSONArray array = new JSONArray(answerJson);
            for (int i = 0; i < array.length(); i++) {
                correctAnswers.add(array.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parseQuestionStem(questionInfo.stem);
        return layout;
    }

    @Override
    public void addQuestionView(View contentView) {
        // The host's content view must be a RecyclerView, or the cast throws ClassCastException.
        wordPoolView = ((RecyclerView) contentView);
        if (wordList.size() > 0) {
            wordPoolAdapter = new WordPoolAdapter();
            wordPoolView.setAdapter(wordPoolAdapter);
        }
    }

    @Override
    public boolean isAnswered() {
        return true;
    }

    /**
     * Maps each saved word back to the first unused pool index with the same text, so repeated
     * words get distinct indexes. Example: pool [the, cat, the] with saved ["the","the"] gives
     * indexes 0 then 2. Saved words not in the pool are skipped, and indexes are appended to any
     * already selected. Both adapters are notified, so showQuestion and addQuestionView must have
     * run first.
     */
    @Override
    public void setAnswer(String json) {
        try {
            boolean[] selected = new boolean[wordList.size()];
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                String answer = array.optString(i);
                for (int j = 0; j < wordList.size(); j++) {
                    if (!selected[j] && wordList.get(j).equals(answer)) {
                        selected[j] = true;
                        selectedIndexes.add(j);
                        break;
                    }
                }
            }
            tmpAnswerAdapter.notifyDataSetChanged();
            wordPoolAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAnswerState(String uid, boolean isAnswered) {
        // Only the uid "delete" is handled, and isAnswered is ignored. It drops the last chosen
        // word and refreshes that pool item so it loses its selected mark.
        if (uid.equals("delete")) {
            if (selectedIndexes.size() > 0) {
                int index = selectedIndexes.remove(selectedIndexes.size() - 1);
                tmpAnswerAdapter.notifyDataSetChanged();
                wordPoolAdapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public boolean submit() {
        return selectedIndexes.isEmpty();
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isPassed() {
        if (selectedIndexes == null || selectedIndexes.isEmpty()) {
            return false;
        }
        if (selectedIndexes.size() != correctAnswers.size()) {
            return false;
        }
        // Example: expected [I, am, fine] passes when the chosen words are [I, am, fine]. [am, I,
        // fine] fails at position 0, and choosing only two words fails the size check above.
        for (int i = 0; i < selectedIndexes.size(); i++) {
            String correct = correctAnswers.get(i);
            String answer = wordList.get(selectedIndexes.get(i));
            if (!correct.equals(answer)) {
                return false;
            }
        }
        return true;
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
    public String getAnswer() {

        // Writes the words rather than indexes, which is why setAnswer has to map text back to
        // pool positions.
        JSONArray array = new JSONArray();
        for (int index : selectedIndexes) {
            array.put(wordList.get(index));
        }
        return array.toString();
    }

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        // Reports index 0 of 0 as soon as a listener is given. The listener itself is not stored.
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChanged(0, 0, true);
        }
    }

    /**
     * question, guide_audio and image_url are read with optString, but item_list is read with
     * getJSONArray. A stem without item_list therefore throws before wordList is cleared, leaving
     * the words and adapters as they were.
     */
    private void parseQuestionStem(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String questionText = object.optString("question");
            String voiceUrl = object.optString("guide_audio");
            String imageUrl = object.optString("image_url");
            JSONArray array;
            titleView.setTitleWithVoice(questionText, voiceUrl);
            ImageFetcher.getInstance().display(imageUrl, imageView, 0);
            array = object.getJSONArray("item_list");
            wordList.clear();
            for (int i = 0; i < array.length(); i++) {
                wordList.add(array.optString(i));
            }
            // A new answer adapter is made on each parse. The pool adapter is attached here only
            // if addQuestionView already supplied its RecyclerView.
            tmpAnswerAdapter = new TmpAnswerAdapter();
            tmpAnswerView.setAdapter(tmpAnswerAdapter);
            if (wordPoolView != null) {
                wordPoolAdapter = new WordPoolAdapter();
                wordPoolView.setAdapter(wordPoolAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * position indexes selectedIndexes, not wordList, and an int argument picks List.remove(int)
     * rather than remove(Object). The whole pool is refreshed because the removed word index is
     * not kept.
     */
    private void removeSelected(int position) {
        selectedIndexes.remove(position);
        tmpAnswerAdapter.notifyDataSetChanged();
        wordPoolAdapter.notifyDataSetChanged();
    }

    /**
     * position is a wordList index. An index already chosen is ignored, so each pool entry can be
     * picked once through taps.
     */
    private void selectWord(int position) {
        if (!selectedIndexes.contains(position)) {
            selectedIndexes.add(position);
            tmpAnswerAdapter.notifyDataSetChanged();
            wordPoolAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Lists every pool word and marks an item selected while its index is in selectedIndexes.
     */
    class WordPoolAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindWordItem((Holder) holder, position);
        }

        @Override
        public int getItemCount() {
            return wordList.size();
        }

        public Holder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.link_word_item, null);
            return new Holder(view);
        }

        public void bindWordItem(Holder holder, int position) {
            holder.wordText.setSelected(selectedIndexes.contains(position));
            holder.wordText.setText(wordList.get(position));
            // The tag carries the word index that the click handler passes to selectWord.
            holder.wordText.setTag(position);
            holder.wordText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    selectWord(index);
                }
            });
        }
    }

    /**
     * Shows the chosen words in order. With nothing chosen, it still reports one item, which is
     * bound invisible.
     */
    class TmpAnswerAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAnswerItem((Holder) holder, position);
        }

        @Override
        public int getItemCount() {
            if (selectedIndexes.size() == 0) return 1;
            return selectedIndexes.size();
        }

        public Holder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.link_word_item, null);
            return new Holder(view);
        }

        public void bindAnswerItem(Holder holder, int position) {
            if (selectedIndexes.size() == 0) {
                holder.wordText.setVisibility(View.INVISIBLE);
                return;
            }
            holder.wordText.setVisibility(View.VISIBLE);
            holder.wordText.setText(wordList.get(selectedIndexes.get(position)));
            // Here the tag is the position within selectedIndexes, which removeSelected expects.
            holder.wordText.setTag(position);
            holder.wordText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    removeSelected(index);
                }
            });
        }
    }

    /**
     * Both adapters use this holder with the same item layout.
     */
    class Holder extends RecyclerView.ViewHolder {
        public TextView wordText;

        public Holder(View itemView) {
            super(itemView);
            wordText = itemView.findViewById(R.id.link_word_item_text);
        }
    }
}
