/*
 * Fragment whose layout comes from the xUtils ContentView annotation; its lazyLoad hook does
 * nothing.
 */
package com.lanvivik.lediaotong.patrol;

import base.BaseFragment;

import com.lanvivik.lediaotong.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_patrol_list)
public class PatrolListFragment extends BaseFragment {


    @Override
    protected void lazyLoad() {
    }

}
