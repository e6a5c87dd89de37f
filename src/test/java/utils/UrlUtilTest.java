/*
 * Checks that UrlUtil.parse splits a link at its query into baseUrl and a params map. It covers
 * the app's own scheme, web links and mini-program links. Parameter values come back URL-decoded.
 * A link without a query gives no parameters, and a null link gives an empty base.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The menu and banner links the screens follow: app screens, web pages and WeChat mini programs.
 */
public class UrlUtilTest {

    @Test
    public void splitsEachLinkFormIntoBaseAndParameters() {
        UrlUtil.UrlEntity app = UrlUtil.parse("lanvivik://com.lanvivik.lediaotong.report.ReportListActivity?needLogin=1&needAuth=1");
        assertEquals("lanvivik://com.lanvivik.lediaotong.report.ReportListActivity", app.baseUrl);
        assertEquals("1", app.params.get("needLogin"));
        assertEquals("1", app.params.get("needAuth"));

        UrlUtil.UrlEntity web = UrlUtil.parse("https://example.org/page?id=5");
        assertEquals("https://example.org/page", web.baseUrl);
        assertEquals("5", web.params.get("id"));

        UrlUtil.UrlEntity mini = UrlUtil.parse("wxMiniProgram://open?gh_id=gh_123&path=%2Fpages%2Findex%3Fa%3D1");
        assertEquals("gh_123", mini.params.get("gh_id"));
        // Percent-escapes are decoded, with %2F becoming / and %3F becoming ?, so the path keeps
        // its own query.
        assertEquals("/pages/index?a=1", mini.params.get("path"));
    }

    @Test
    public void linkWithoutQueryOrWithoutLinkHasNoParameters() {
        assertEquals("lanvivik://ACTION", UrlUtil.parse("lanvivik://ACTION").baseUrl);
        assertTrue(UrlUtil.parse("lanvivik://ACTION").params.isEmpty());
        assertEquals("", UrlUtil.parse(null).baseUrl);
    }
}
