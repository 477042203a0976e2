package com.cyvorio.rc.commons.player.question;

/**
 * The steps of a problem-solving question, as the multi-step container lays them out.
 */
public class ProblemSolvingView {

    /** A pick of text in step index of row rowIndex. */
    public interface ItemClickListener {
        void onItemClick(String text, int index, int rowIndex);
    }
}
