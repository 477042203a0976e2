/*
 * Checks that evaluatesTo24 accepts an expression written with ×, round and square brackets and a
 * leading minus only when its value is exactly 24.
 */
package com.cyvorio.rc.commons.xutils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TwentyFourPointUtilsTest {

    @Test
    public void anAnswerCountsWhenItsExpressionComesToExactly24() {
        assertTrue(TwentyFourPointUtils.evaluatesTo24("(1+2)×(3+5)"));
        assertTrue(TwentyFourPointUtils.evaluatesTo24("[6×(5-1)]"));
        assertTrue(TwentyFourPointUtils.evaluatesTo24("-4×(1-7)"));
        // With × taken before + and -, this is 6+18-1 = 23. Read strictly left to right it would
        // be 35, so neither gives 24.
        assertFalse(TwentyFourPointUtils.evaluatesTo24("6+6×3-1"));
        // An unclosed bracket gives false instead of an exception.
        assertFalse(TwentyFourPointUtils.evaluatesTo24("(1+2"));
    }
}
