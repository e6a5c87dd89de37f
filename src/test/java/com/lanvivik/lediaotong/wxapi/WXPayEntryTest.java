package com.lanvivik.lediaotong.wxapi;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanvivik.lediaotong.AppTestBase;

import org.junit.Test;

/**
 * The WeChat pay result screen as the order screens leave it (APPID of the last pay request).
 */
public class WXPayEntryTest extends AppTestBase {

    @Test
    public void openedWithoutAnAnswerFromWeChatItClosesAndOpensNothing() {
        // Set as an order screen leaves it; the launch carries no WeChat pay response, so the
        // screen must only finish.
        WXPayEntryActivity.APPID = "YOUR_WX_APP_ID";
        WXPayEntryActivity entry = launch(WXPayEntryActivity.class);
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }
}
