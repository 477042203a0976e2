// Stand-in for the Lanvatia speech-evaluation engine (a vendor SDK with a native engine and a cloud
// service, neither to be had here). The kinds of evaluation a launch asks for.
package com.lanvatia.core;

public enum CoreType {
    en_word_score,
    en_sent_score,
    en_word_child,
    en_sent_child,
    en_strn_exam,
    en_pred_score,
    cn_word_score,
    cn_sent_raw
}
