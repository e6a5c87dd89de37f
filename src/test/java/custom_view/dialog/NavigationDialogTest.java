/*
 * Opens store 1's detail screen, taps navigate and picks a map app in the dialog that appears.
 * With the package com.autonavi.minimap registered in the shadow package manager, a VIEW intent
 * with the androidamap scheme and the store's latitude is started. With no Tencent map app
 * installed, only a toast appears and no activity is started.
 */
package custom_view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.store.StoreDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Navigation to a place by a map app's URI; without the app installed the screen says so.
 */
public class NavigationDialogTest extends AppTestBase {

    @Test
    public void installedMapAppIsOpenedWithTheStoresPosition() {
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // The package is registered before the store opens, and this is what makes that app count
        // as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gaode);
        StoreDetailActivity store = openStore();
        tap(store.findViewById(R.id.btn_navigate));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_gaode));
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("androidamap", intent.getData().getScheme());
        // The store's latitude, 29.5578 for store 1, is passed as a query parameter of the URI.
        assertEquals("29.5578", intent.getData().getQueryParameter("lat"));
    }

    @Test
    public void withoutTheAppOnlyAMessageIsShown() {
        StoreDetailActivity store = openStore();
        tap(store.findViewById(R.id.btn_navigate));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.tv_tencent));
        assertEquals("您尚未安装腾讯地图", ShadowToast.getTextOfLatestToast());
        // null here means nothing was started after the list was cleared in openStore.
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    private static StoreDetailActivity openStore() {
        // Store id 1 goes in as an int extra; the title check below waits for its detail to load.
        StoreDetailActivity store = launch(StoreDetailActivity.class, new Intent().putExtra("id", 1));
        TextView title = store.findViewById(R.id.tv_title);
        waitFor(() -> "解放碑渔具店".equals(title.getText().toString()));
        // the screen's own permission request is not a map app
        shadowOf(store).clearNextStartedActivities();
        return store;
    }
}
