/*
 * Checks that ActionServiceImpl hands each sent action to its interceptors in the order they were
 * added, and stops at the first one that returns true.
 */
package com.solsabex.framework.service.action;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionServiceImplTest {

    @Test
    public void anInterceptorThatConsumesAnActionHidesItFromTheLaterOnes() {
        final List<String> seen = new ArrayList<String>();
        ActionService service = new ActionServiceImpl();
        service.addInterceptor(new ActionInterceptor() {
            @Override
            public boolean onAction(String action, Bundle args) {
                seen.add("first " + action);
                // Returns true only for "consumed", so the second interceptor never sees that
                // action, while "passed" reaches both.
                return "consumed".equals(action);
            }
        });
        service.addInterceptor(new ActionInterceptor() {
            @Override
            public boolean onAction(String action, Bundle args) {
                seen.add("second " + action);
                return false;
            }
        });
        // Null args are passed here, and the action is still delivered to the first interceptor.
        service.sendAction("consumed", null);
        service.sendAction("passed", new Bundle());
        assertEquals("[first consumed, first passed, second passed]", seen.toString());
    }
}
