package com.solsabex.framework.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class InvokeHelperTest {

    static class Base {
        private final String mTarget = "list";
    }

    static class Layout extends Base {
    }

    @Test
    public void aPrivateFieldIsFoundInASuperclass() {
        assertEquals("list", InvokeHelper.getFieldValue(new Layout(), "mTarget"));
        assertNull(InvokeHelper.getFieldValue(new Layout(), "mMissing"));
    }
}
