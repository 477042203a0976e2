/*
 * Checks that OnlineClassRankInfo.parse turns the string code into an integer error code.
 * recordDates must stay empty both for an error reply and for a successful reply without record
 * dates, while students are still filled from data.list. OnlineRankInfo must read its code the
 * same way.
 */
package com.cyvorio.rc.commons.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsabex.framework.utils.BaseApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class OnlineClassRankInfoTest {

    @Test
    public void anErrorReplyOrOneWithoutRecordDatesLeavesTheirFieldsEmpty() throws Exception {
        OnlineClassRankInfo info = new OnlineClassRankInfo();
        info.parse(new JSONObject("{\"code\":\"500\",\"message\":\"服务器错误\"}"));
        assertEquals(500, info.getErrorCode());
        assertTrue(info.recordDates.isEmpty());

        // The same object is parsed again after the error. The reply carries a single date but no
        // record dates, so recordDates must remain empty.
        info.parse(new JSONObject("{\"code\":\"0\",\"data\":{\"date\":\"2024-09-01\",\"list\":[{\"userName\":\"小红\"}]}}"));
        assertTrue(info.isAvailable());
        assertTrue(info.recordDates.isEmpty());
        assertEquals("小红", info.students.get(0).userName);

        OnlineRankInfo rankInfo = new OnlineRankInfo();
        rankInfo.parse(new JSONObject("{\"code\":\"500\"}"));
        assertEquals(500, rankInfo.getErrorCode());
    }
}
