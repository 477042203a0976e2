/*
 * Holds one answer's values and gives them equality by sequence number and answer value, with a
 * matching hash so that equal answers fall into the same hash bucket.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

public class AnswerInfo implements Serializable {
    public String answerValue;
    public String answerNote;
    public String answerImage;
    public int sequence;
    public int blankId;
    public String choice;
    public String combine;
    public String content;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof AnswerInfo)) {
            return false;
        }
        AnswerInfo answerInfo = (AnswerInfo) o;
        // A sequence of zero or less never matches, so such an answer equals only itself; sequence
        // 2 with value "A" equals another answer with 2 and "A".
        if (sequence <= 0 || sequence != answerInfo.sequence) {
            return false;
        }
        return answerValue != null && answerValue.equals(answerInfo.answerValue);
    }

    @Override
    public int hashCode() {
        return 31 * sequence + (answerValue == null ? 0 : answerValue.hashCode());
    }
}
