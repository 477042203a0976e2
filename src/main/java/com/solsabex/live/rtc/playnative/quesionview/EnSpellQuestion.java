/*
 * Runs a spelling question. The stem JSON supplies a title with optional guide audio, a picture, a
 * pool of letter tiles shown in a RecyclerView, and a pattern whose '$' marks become blanks in an
 * EnSpellView. Tapping a tile fills the next blank and disables that tile. selectedIndexes records
 * the pool positions used, in order, and is the state shared by the adapter, getAnswer, isPassed
 * and the "delete" undo in setAnswerState. addQuestionView may run before or after showQuestion,
 * because each of them attaches the adapter once both the pool and the list exist.
 */
package com.solsabex.live.rtc.playnative.quesionview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public class EnSpellQuestion implements IQuestionView {

    private Context context;

    private EnQuestionTitleView titleView;
    private ImageView imageView;
    private EnSpellView spellView;
    /**
     * Tile texts in display order; adapter positions index into this list.
     */
    private List<String> charPool = new ArrayList<>();
    /**
     * Pool positions in the order they were picked; the n-th entry fills the n-th blank.
     */
    private List<Integer>selectedIndexes = new ArrayList<>();
    /**
     * Expected letters in blank order, parsed from the question's answer.
     */
    private List<String> answerChars = new ArrayList<>();
    private String answerJson;
    private QuestionInfo questionInfo;

    private RecyclerView recyclerView;
    private CharPoolAdapter adapter;

    public EnSpellQuestion(Context context){
        this.context = context;
    }

    @Override
    public View showQuestion(Object item) {
        questionInfo = (QuestionInfo) item;
        View view = LayoutInflater.from(context).inflate(R.layout.en_spell_question_layout, null);
        spellView = (EnSpellView) view.findViewById(R.id.en_spell_question_spellview);
        titleView = (EnQuestionTitleView) view.findViewById(R.id.en_spell_question_title);
        imageView = (ImageView)view.findViewById(R.id.en_spell_question_img);
        answerJson = questionInfo.answer;

        answerChars.clear();

        try {
            // The answer is expected to be a JSON array of strings such as ["c","a","t"]. If
            // parsing fails, answerChars stays empty and isPassed then returns false for any
            // selection.
            JSONArray jsonArray = new JSONArray(answerJson);
            for(int i=0; i<jsonArray.length(); i++){
                answerChars.add(jsonArray.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadStem(questionInfo.stem);
        return view;
    }

    @Override
    public void addQuestionView(View view) {
        recyclerView = (RecyclerView) view;

        // With an empty pool no adapter is set here; loadStem attaches one later once the pool is
        // filled.
        if(charPool.size() > 0){
            adapter = new CharPoolAdapter();
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void setAnswer(String answer) {
        try {
            // Each restored letter is matched to the first unused tile with the same text, so
            // repeated letters map to different tiles. With pool [a,t,a] and answer ["a","a"], the
            // indexes picked are 0 and then 2. A letter with no free tile is still written into
            // the spell view but adds no index.
            boolean[] choosePool = new boolean[charPool.size()];
            JSONArray jsonArray = new JSONArray(answer);
            for(int i=0; i<jsonArray.length(); i++){
                String c = jsonArray.optString(i);
                for(int j=0; j<charPool.size(); j++){
                    if(choosePool[j]){
                        continue;
                    }
                    if(charPool.get(j).equals(c)){
                        choosePool[j] = true;
                        selectedIndexes.add(j);
                        break;
                    }
                }
                spellView.addAnswer(c);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAnswerState(String answerJson, boolean animate) {
        // Only the command "delete" is handled. It undoes the last pick by dropping its index,
        // clearing its blank and rebinding that tile so it is enabled again; with no picks it does
        // nothing.
        if(answerJson.equals("delete")){
            if(selectedIndexes.size() > 0){
                int index = selectedIndexes.remove(selectedIndexes.size() - 1);
                spellView.removeLastAnswer();
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public boolean isAnswered() {
        return true;
    }

    @Override
    public boolean submit() {
        return (selectedIndexes.size() != answerChars.size());
    }

    @Override
    public boolean isPassed() {
        if(selectedIndexes == null || selectedIndexes.isEmpty()){
            return false;
        }
        if(answerChars.size() != selectedIndexes.size()){
            return false;
        }

        // Letters are compared by text, not by which tile was used, so with pool [a,t,a] either
        // "a" tile counts as a match.
        for(int i=0; i<answerChars.size(); i++){
            if(!answerChars.get(i).equals(charPool.get(selectedIndexes.get(i)))){
                return false;
            }
        }
        return true;
    }

    @Override
    public void reset() {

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
        // Lists the picked tile texts in pick order, the same format that setAnswer reads back.
        JSONArray jsonArray = new JSONArray();
        for(int index : selectedIndexes){
            jsonArray.put(charPool.get(index));
        }
        return jsonArray.toString();
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        if (listener != null) {
            listener.onIndexChanged(0, 0, true);
        }
    }

    public void loadStem(String stem){
        try {
            JSONObject JSONStem = new JSONObject(stem);
            // The title comes from the question key, the blank pattern from content and the tiles
            // from item_list.
            String stemStr = JSONStem.optString("question");
            String audioUrl =JSONStem.optString("guide_audio");
            String imageUrl = JSONStem.optString("image_url");
            titleView.setTitleWithVoice(stemStr, audioUrl);
            ImageFetcher.getInstance().display(imageUrl, imageView, 0);
            JSONArray cArray = JSONStem.optJSONArray("item_list");
            // The pool is cleared before it is refilled, so loading a stem replaces the tiles
            // rather than adding to them.
            charPool.clear();
            for(int i=0; i<cArray.length(); i++){
                charPool.add(cArray.optString(i));
            }

            String spell = JSONStem.optString("content");
            spellView.buildSpell(spell);
            // A fresh adapter is attached if the list already exists, so that the new pool is
            // displayed.
            if(recyclerView != null){
                adapter = new CharPoolAdapter();
                recyclerView.setAdapter(adapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void selectChar(int index){
        // Taps do nothing once every blank is filled. Rebinding the tapped position afterwards
        // shows it disabled.
        if(spellView.isFull()){
            return;
        }
        selectedIndexes.add(index);
        spellView.addAnswer(charPool.get(index));
        adapter.notifyItemChanged(index);
    }

    class CharPoolAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Holder itemHolder = (Holder) holder;
            bindItem(itemHolder, position);
        }

        public Holder createItemHolder(ViewGroup parent, int viewTpe){
            View view = LayoutInflater.from(context).inflate(R.layout.en_spell_item, null);
            return new Holder(view);
        }

        public void bindItem(Holder holder, int position){
            // A tile is disabled while its position is among the picks, and a later rebind enables
            // it again after a delete.
            if(selectedIndexes.contains(position)){
                holder.textView.setEnabled(false);
                holder.textView.setClickable(false);
            }else{
                holder.textView.setEnabled(true);
                holder.textView.setClickable(true);
            }
            holder.textView.setText(charPool.get(position));
            // The position is kept as the tag, so the click handler knows which tile was tapped
            // even after the holder is reused.
            holder.textView.setTag(position);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectChar((Integer) v.getTag());
                }
            });
        }

        @Override
        public int getItemCount() {
            return charPool.size();
        }
    }

    class Holder extends RecyclerView.ViewHolder{
        public TextView textView;
        public Holder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.en_spell_char_item_text);
        }
    }
}
