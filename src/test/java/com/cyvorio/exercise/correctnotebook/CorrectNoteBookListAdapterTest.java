/*
 * Builds the correct-notebook list adapter directly from two questions, one marked corrected and
 * one not. It then creates and binds a single row for the second one by hand and checks that its
 * button reads 订正. Clicking that button must pass the bound position, 1, to the item listener.
 */
package com.cyvorio.exercise.correctnotebook;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A row of the notebook's question list offers to correct a question not yet corrected, and its
 * button reports the row's position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class CorrectNoteBookListAdapterTest {

    @Test
    public void aRowsButtonReportsItsPosition() {
        // Both questions share questionType 21, so the only difference between the rows is
        // isCorrect; the wrong one keeps its default value.
        QuestionInfo corrected = new QuestionInfo();
        corrected.questionType = 21;
        corrected.isCorrect = 1;
        QuestionInfo wrong = new QuestionInfo();
        wrong.questionType = 21;
        CorrectNoteBookListAdapter adapter = new CorrectNoteBookListAdapter(BaseApp.getAppContext(), null,
                Arrays.asList(corrected, wrong));
        final List<Integer> tapped = new ArrayList<>();
        // Only onItemClick records anything; onClick is left empty because the assertion depends
        // on the reported position alone.
        adapter.setItemClickListener(new CorrectNoteBookListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                tapped.add(position);
            }

            @Override
            public void onClick(View v) {
            }
        });

        assertEquals(2, adapter.getItemCount());
        // View type 0 is passed directly, and a bare FrameLayout serves as the parent because no
        // RecyclerView is needed to inflate a row.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(BaseApp.getAppContext()), 0);
        // Position 1 is the uncorrected question, so its button is expected to offer a correction.
        adapter.onBindViewHolder(row, 1);
        TextView button = row.itemView.findViewById(R.id.question_btn);
        assertEquals("订正", button.getText().toString());
        button.performClick();
        // Exactly one report, carrying the bound position 1, shows that the click maps to the row
        // and not to a fixed index.
        assertEquals(Arrays.asList(1), tapped);
    }
}
