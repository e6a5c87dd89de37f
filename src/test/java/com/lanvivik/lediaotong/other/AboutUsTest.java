/*
 * Opens About from settings and checks what it shows and opens. The domain shown must be the
 * server the app talks to, and tapping the logo must toast the manifest channel. The privacy
 * button must start the web page screen with its title.
 */
package com.lanvivik.lediaotong.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import api.Const;

/**
 * About, opened from settings: the server it talks to, the channel (manifest UMENG_CHANNEL) behind the logo, the
 * agreement pages.
 */
public class AboutUsTest extends AppTestBase {

    @Test
    public void showsTheServerAndChannelAndOpensTheAgreements() {
        SettingActivity setting = launch(SettingActivity.class);
        tap(setting.findViewById(R.id.ll_about_us));
        AboutUsActivity about = startedActivity(setting, AboutUsActivity.class);
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_form_title)).getText().toString());
        // The domain label must equal SERVER_DOMAIN, the server constant the app uses.
        assertEquals(Const.SERVER_DOMAIN, ((TextView) about.findViewById(R.id.tv_domain)).getText().toString());

        tap(about.findViewById(R.id.img_logo));
        // The channel behind the logo is "official" in this build.
        assertEquals("official", ShadowToast.getTextOfLatestToast());

        tap(about.findViewById(R.id.btn_privacy));
        // The agreement opens in WebviewActivity, with the page title passed as the "title" extra.
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("隐私政策", page.getStringExtra("title"));
    }
}
