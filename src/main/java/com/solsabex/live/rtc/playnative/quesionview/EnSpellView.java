/*
 * Lays out a spelling pattern in one horizontal row: fixed letters appear as plain text and blanks
 * appear as styled slots that fill in order. buildSpell creates the slots. addAnswer writes into
 * the next empty slot and removeLastAnswer clears the most recent one, so the filled slots always
 * form a prefix of blocks. isFull lets callers stop picks once every slot holds a letter.
 */
package com.solsabex.live.rtc.playnative.quesionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.live.rtc.R;
import com.cyvorio.base.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class EnSpellView extends LinearLayout {

    /**
     * Blank slots in left-to-right order; answers.size() is the index of the next slot to fill.
     */
    private List<TextView> blocks = new ArrayList<>();
    private List<String> answers = new ArrayList<>();

    public EnSpellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EnSpellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        this.setOrientation(HORIZONTAL);
    }

    // '$' marks a blank to fill, any other char is shown as fixed text
    public void buildSpell(String spellString){

        this.removeAllViews();

        char[] cArray = spellString.toCharArray();
        for(char c : cArray){
            if(c == '$'){
                TextView block = getBlock();
                blocks.add(block);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = lp.rightMargin = UIUtils.dip2px(2);
                addView(block, lp);
            }else{
                TextView stem = getStem();
                stem.setText(c + "");
                addView(stem);
            }
        }
    }

    public void addAnswer(String c){
        if(isFull()){
            return;
        }

        // With three blocks and answers ["c"], addAnswer("a") writes into block 1 and answers
        // becomes ["c","a"].
        blocks.get(answers.size()).setText(c);
        answers.add(c);
    }

    public void removeLastAnswer(){
        if(answers.size() > 0){
            // After the removal, answers.size() is the index of the slot that was just vacated,
            // and that slot is cleared.
            answers.remove(answers.size() - 1);
            blocks.get(answers.size()).setText("");
        }
    }

    public boolean isFull(){
        // A pattern with no '$' is full from the start, so no answer can be added to it.
        if(blocks.size() == answers.size()){
            return true;
        }
        return false;
    }

    public List<String> getAnswers(){
        // Returns the internal list itself, so callers see later additions and removals.
        return answers;
    }

    private TextView getStem(){
        TextView textView = new TextView(getContext());
        textView.setTextSize(17);
        textView.setTextColor(0xff4e5577);
        textView.setPadding(0, 0, 0, UIUtils.dip2px(5));
        return textView;
    }

    private TextView getBlock(){
        TextView textView = new TextView(getContext());
        textView.setTextSize(17);
        textView.setTextColor(0xff4181ff);
        textView.setPadding(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), UIUtils.dip2px(4));
        textView.setBackgroundResource(R.drawable.en_spell_line);
        textView.setMinWidth(UIUtils.dip2px(15));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
