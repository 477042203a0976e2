/*
 * Holds a quiz id, whether it was answered, and its options. Each option carries a label, content,
 * correctness flag and rate, plus the client-side isSelected flag, which toString leaves out.
 */
package com.solsabex.live.bean;

import java.util.List;

public class ChoiceItemsData{

	public String quizId;
    public int answered;
	public List<ChoiceItems> choiceItems;

    public static class ChoiceItems {
        public String choice; //A
        public String content;
        public int isRight;
        public int rate;
        public boolean isSelected; //内部属性,标志是否已经选中


        @Override
        public String toString() {
            return "ChoiceItems{" +
                    "rate='" + rate + '\'' +
                    "choice='" + choice + '\'' +
                    ", content='" + content + '\'' +
                    ", isRight=" + isRight +
                    '}';
        }
    }

	@Override
	public String toString() {
		return "ChoiceItemsData{" +
				"quizId=" + quizId +
                "answered=" + answered +
				", choiceItems=" + choiceItems +
				'}';
	}
}
