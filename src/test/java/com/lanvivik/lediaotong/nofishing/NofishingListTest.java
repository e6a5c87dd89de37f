/*
 * Checks the protected-species screen opened from the home menu. It shows three kinds, lists the
 * fishes of the first kind, and after another kind is picked, the fishes of that kind.
 */
package com.lanvivik.lediaotong.nofishing;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;

import org.junit.Test;

import api.model.FishInfo;
import api.model.FishType;

/**
 * Protected species that may not be fished: the kinds, and the fishes of the chosen kind, from the legacy API.
 */
public class NofishingListTest extends AppTestBase {

    @Test
    public void homeMenuShowsTheKindsAndTheFishesOfTheChosenKind() {
        NofishingListActivity screen = (NofishingListActivity) openHomeMenu("禁钓鱼种");
        ListView kinds = screen.findViewById(R.id.lv_fishType);
        ListView fishes = screen.findViewById(R.id.xListView);
        // The kinds load asynchronously; three are expected, the first being the national
        // first-class group.
        waitFor(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 3);
        assertEquals("国家一级保护", ((FishType) kinds.getAdapter().getItem(0)).getName());
        waitFor(() -> rows(fishes) == 3);
        // The fish list has headers, so its first fish sits at headerViewsCount.
        assertEquals("中华鲟", ((FishInfo) fishes.getAdapter().getItem(fishes.getHeaderViewsCount())).getName());

        // The kind list is read from adapter position 0 without offset, so position 2 is the third
        // kind, which holds a single fish.
        kinds.performItemClick(null, 2, 0);
        waitFor(() -> rows(fishes) == 1);
        assertEquals("厚颌鲂", ((FishInfo) fishes.getAdapter().getItem(fishes.getHeaderViewsCount())).getName());
    }
}
