package com.cyvorio.rc.commons.widgets.arrange;

import android.content.Context;
import android.widget.LinearLayout;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.widgets.SelectionLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The slots of an arrange question, one SelectionLayout per slot in content order. Words typed
 * on the keyboard go into the current slot; tapping a slot's free cell makes it current, and
 * tapping a placed word gives it back to the keyboard.
 */
public class ArrangeLayout extends LinearLayout {
    private final List<SelectionLayout> sections = new ArrayList<SelectionLayout>();
    private final List<Integer> dropIds = new ArrayList<Integer>();
    private SelectionLayout currentSection;

    public interface OnSectionSelect {
        void onSectionSelect(SelectionLayout section);
    }

    private final OnSectionSelect sectionSelect = new OnSectionSelect() {
        @Override
        public void onSectionSelect(SelectionLayout section) {
            select(section);
        }
    };

    public ArrangeLayout(Context context) {
        super(context);
    }

    public void setContent(String content, int itemHeight) {
        removeAllViews();
        sections.clear();
        dropIds.clear();
        for (ArrangUtil.ContentInfo info : ArrangUtil.parseContents(content)) {
            SelectionLayout section = new SelectionLayout(getContext(), info.content, itemHeight,
                    new ArrayList<SelectionLayout.AnswerInfo>(), true);
            section.setSectionSelect(sectionSelect);
            sections.add(section);
            dropIds.add(info.dropId);
            addView(section, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (!sections.isEmpty()) {
            select(sections.get(0));
        }
    }

    private void select(SelectionLayout section) {
        currentSection = section;
        for (SelectionLayout each : sections) {
            each.setBackgroundResource(0);
            if (each == section) {
                each.enableAnswers();
            } else {
                each.disableAnswers();
            }
        }
    }

    /** The listener hears of every word taken out of a slot. */
    public void setOnKeyboardChange(SelectionLayout.OnKeyboardChange listener) {
        for (SelectionLayout section : sections) {
            section.setOnKeyboardChange(listener);
        }
    }

    /** Puts a word from the keyboard into the current slot. */
    public void input(String word) {
        if (currentSection != null) {
            currentSection.addAnswer(word);
        }
    }

    /** The words in each slot, by drop id, in slot order. */
    public Map<Integer, List<String>> getAnswer() {
        Map<Integer, List<String>> answer = new LinkedHashMap<Integer, List<String>>();
        for (int i = 0; i < sections.size(); i++) {
            answer.put(dropIds.get(i), sections.get(i).getAnswer());
        }
        return answer;
    }

    /** Marks the slots that hold no word. */
    public void markUnanswered() {
        for (SelectionLayout section : sections) {
            if (section.getAnswer().isEmpty()) {
                section.setBackgroundResource(R.drawable.bg_arrange_unanswered);
            }
        }
    }
}
