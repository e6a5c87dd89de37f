/*
 * Hosts five tab fragments in a CustomViewPager with paging turned off, so pages change through
 * the five tab views. A tab click goes through setSelect, which highlights the tab via setTab and
 * then moves the pager; the pager's page listener calls setTab again for the selected page. setTab
 * stores the index in the static tab_position, which picks the starting tab on the next onCreate.
 * The adapter creates each fragment on first request and keeps it in the activity's fields.
 */
package com.lanvivik.lediaotong.store;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.store.tabs.Tab1Fragment;
import com.lanvivik.lediaotong.store.tabs.Tab2Fragment;
import com.lanvivik.lediaotong.store.tabs.Tab3Fragment;
import com.lanvivik.lediaotong.store.tabs.Tab4Fragment;
import com.lanvivik.lediaotong.store.tabs.Tab5Fragment;

import custom_view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_store_main)
public class MainActivity extends MVPBaseActivity<MainViewInterface, MainPresenter> implements MainViewInterface {

    private static final String TAG = "MainActivity";
    Tab1Fragment tab1Fragment;
    Tab2Fragment tab2Fragment;
    Tab3Fragment tab3Fragment;
    Tab4Fragment tab4Fragment;
    Tab5Fragment tab5Fragment;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    @ViewInject(R.id.customViewPager)
    private CustomViewPager mTabViewPager;

    @ViewInject(R.id.ll_tab1)
    private View ll_tab1;
    @ViewInject(R.id.ll_tab2)
    private View ll_tab2;
    @ViewInject(R.id.ll_tab3)
    private View ll_tab3;
    @ViewInject(R.id.ll_tab4)
    private View ll_tab4;
    @ViewInject(R.id.ll_tab5)
    private View ll_tab5;

    private View currentView;

    /**
     * Static, so it is shared by every instance and survives within the process; onCreate reopens
     * this tab.
     */
    public static int tab_position = 0;//当前所选中的tab页

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewPager();
        // Runs after initViewPager, so the pager already has its adapter when setSelect moves it.
        setSelect(tab_position);
    }

    private void initViewPager() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // With paging disabled, pages are changed through setSelect from the tab clicks.
        mTabViewPager.setPagingEnabled(false);
        mTabViewPager.setAdapter(mSectionsPagerAdapter);
        // Keeps up to two pages on each side of the current one alive.
        mTabViewPager.setOffscreenPageLimit(2);

        mTabViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // getItem hands back the fragment held in the activity fields, creating it only if
                // that field is still null; here it serves only the log line.
                Fragment fragment = mSectionsPagerAdapter.getItem(i);
                if (fragment != null) {
                    Log.d(TAG, "onPageSelected() called with: position = [" + i + "],isHidden=" + fragment.isHidden());
                }
                // Keeps the highlighted tab in step with the page; after a tab click setTab has
                // already run, so this repeats it with the same index.
                setTab(i);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /* tab页-start*/
    @Event(R.id.ll_tab1)
    private void ll_tab1Click(View view) {
        setSelect(0);
    }

    @Event(R.id.ll_tab2)
    private void ll_tab2Click(View view) {
        setSelect(1);
    }

    @Event(R.id.ll_tab3)
    private void ll_tab3Click(View view) {
        setSelect(2);
    }

    @Event(R.id.ll_tab4)
    private void ll_tab4Click(View view) {
        setSelect(3);
    }

    @Event(R.id.ll_tab5)
    private void ll_tab5Click(View view) {
        setSelect(4);
    }

    /**
     * 设置点击事件
     *
     * @param i 页数
     */
    protected void setSelect(int i) {
        // Highlights before moving the pager; when i is already the current page the pager fires
        // no selection event, so this call is what highlights tab 0 on first start.
        setTab(i);
        mTabViewPager.setCurrentItem(i);
    }

    /**
     * 设置选项卡内部内容
     *
     * @param i 0,1,2,3,4
     */
    private void setTab(int i) {
        // Stored before the switch, so tab_position follows every selection; values outside 0..4
        // are stored but highlight nothing.
        tab_position = i;
        switch (tab_position) {
            case 0: {
                setViewImage(ll_tab1);
                break;
            }
            case 1: {
                setViewImage(ll_tab2);
                break;
            }
            case 2: {
                setViewImage(ll_tab3);
                break;
            }
            case 3: {
                setViewImage(ll_tab4);
                break;
            }
            case 4: {
                setViewImage(ll_tab5);
                break;
            }
        }
    }

    /**
     * 设置当前tab图片和文字颜色
     */
    private void setViewImage(View viewTag) {
        // Re-enables the previous tab's image and text, found by the tags tab_img and tab_txt,
        // unless the same tab is picked again.
        if (currentView != null && currentView.getId() != viewTag.getId()) {
            View img = currentView.findViewWithTag("tab_img");
            View txt = currentView.findViewWithTag("tab_txt");
            if (img != null)
                img.setEnabled(true);
            if (txt != null)
                txt.setEnabled(true);
        }
        if (viewTag != null) {
            View img = viewTag.findViewWithTag("tab_img");
            View txt = viewTag.findViewWithTag("tab_txt");
            if (img != null)
                img.setEnabled(false);
            if (txt != null)
                txt.setEnabled(false);
        }
        // Remembered so the next call can restore this tab.
        this.currentView = viewTag;
    }

    /* tab页-end*/

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * One title per tab; getCount reads this size, so it has to match the five cases in
         * getItem. The middle title is empty.
         */
        private List<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            titles.add("首页");
            titles.add("地图");
            titles.add("");
            titles.add("消息");
            titles.add("我的");

        }

        @Override
        public Fragment getItem(int position) {
            // Each case builds its fragment on first request and keeps it in the activity field,
            // so later calls and onPageSelected get the same instance; positions outside 0..4 give
            // null.
            switch (position) {
                case 0:
                    if (tab1Fragment == null) {
                        tab1Fragment = new Tab1Fragment();
                    }
                    return tab1Fragment;
                case 1:
                    if (tab2Fragment == null) {
                        tab2Fragment = new Tab2Fragment();
                    }
                    return tab2Fragment;
                case 2:
                    if (tab3Fragment == null) {
                        tab3Fragment = new Tab3Fragment();
                    }
                    return tab3Fragment;
                case 3:
                    if (tab4Fragment == null) {
                        tab4Fragment = new Tab4Fragment();
                    }
                    return tab4Fragment;
                case 4:
                    if (tab5Fragment == null) {
                        tab5Fragment = new Tab5Fragment();
                    }
                    return tab5Fragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }
}
