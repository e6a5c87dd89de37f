/*
 * Puts five order-list fragments in a tabbed pager, one per status. Index i of the fragments array
 * is labelled with TITLES[i].
 */
package com.lanvivik.lediaotong.order;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.BaseActivity;

import com.google.android.material.tabs.TabLayout;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.order.tabs.Tab1Fragment;
import com.lanvivik.lediaotong.order.tabs.Tab2Fragment;
import com.lanvivik.lediaotong.order.tabs.Tab3Fragment;
import com.lanvivik.lediaotong.order.tabs.Tab4Fragment;
import com.lanvivik.lediaotong.order.tabs.Tab5Fragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的订单: one page per order status (all, 待付款 1, 待发货 3, 待收货 5, 已完成 8); each page
 * loads its list the first time it is shown.
 */
@ContentView(R.layout.activity_order_view_pager)
public class OrderViewPagerActivity extends BaseActivity {

    /**
     * Must match the fragments array in length and order, because getPageTitle reads it by
     * position.
     */
    private static final String[] TITLES = {"全部", "待付款", "待发货", "待收货", "已完成"};

    @ViewInject(R.id.tabLayout)
    private TabLayout tabLayout;

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    @Override
    public void initView() {
        super.initView();
        setFormHead("我的订单");

        // Created once here and handed out by getItem. FragmentPagerAdapter keeps the fragments it
        // has already added, so getItem is asked only for pages it has not created yet.
        final Fragment[] fragments = {new Tab1Fragment(), new Tab2Fragment(), new Tab3Fragment(),
                new Tab4Fragment(), new Tab5Fragment()};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Keeps one page on each side of the shown tab alive.
        viewPager.setOffscreenPageLimit(1);
        // The tabs take their labels from getPageTitle and follow page changes in both directions.
        tabLayout.setupWithViewPager(viewPager);
    }
}
