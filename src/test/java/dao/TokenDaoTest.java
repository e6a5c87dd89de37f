package dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvivik.lediaotong.AppTestBase;

import org.junit.Test;

import model.AppData;

/**
 * The kept token: the latest sign-in replaces the earlier one, and an expired one counts as signed out.
 */
public class TokenDaoTest extends AppTestBase {

    @Test
    public void keepsTheLatestTokenUntilItExpires() throws Exception {
        TokenDao.getInstance().loginSuccess("first", 7200);
        // A second sign-in replaces the first rather than keeping both.
        TokenDao.getInstance().loginSuccess("second", 7200);
        assertEquals("second", TokenDao.getInstance().getTokenInfo().getToken());
        assertTrue(AppData.isLogin());

        // An expiry of 0 seconds lapses at once; the short sleep lets the clock pass it.
        TokenDao.getInstance().loginSuccess("short-lived", 0);
        Thread.sleep(5);
        assertNull(TokenDao.getInstance().getTokenInfo());
        assertFalse(AppData.isLogin());
    }
}
