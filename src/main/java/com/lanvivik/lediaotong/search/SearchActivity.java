/*
 * Builds a search screen whose keyword area is a FlowLayout filled with fixed labels; tapping any
 * label only pops up its text through MessageBox. The MVP base class gets its presenter from
 * createPresenter, and the label setup runs from initView once the base setup is done.
 */
package com.lanvivik.lediaotong.search;

import android.graphics.Color;

import api.model.FishingArea;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;
import custom_view.flow_layout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_search)
public class SearchActivity extends MVPBaseActivity<SearchViewInterface, SearchPresenter> implements SearchViewInterface {

    private static final String TAG = "SearchActivity";
    FishingArea mFishingArea;

    int mId = 0;
    int mAuthState = -1;
    int mExamState = -1;
    double lat = 29.564995279250894;
    double lng = 106.58959855053709;

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        // Called after super.initView, so the base setup has finished before the labels are built.
        initFlowLayout();
    }

    private void initFlowLayout() {
        FlowLayout flowLayout = findViewById(R.id.fl_keyword);
        List<String> labelsName = new ArrayList<>();
        labelsName.add("入会指南");
        labelsName.add("休闲垂钓协会");
        labelsName.add("组织机构");
        // The style setters are called before setViews and addView create the labels. Three list
        // labels go in through setViews and a fourth through addView, and both handlers just show
        // the tapped text.
        flowLayout.setTextSize(15);
        flowLayout.setTextColor(Color.BLACK);
        flowLayout.setBackgroundResource(R.drawable.bg_frame);
        flowLayout.setHorizontalSpacing(15);
        flowLayout.setVerticalSpacing(15);
        flowLayout.setTextPaddingH(15);
        flowLayout.setTextPaddingH(8);
        flowLayout.setViews(labelsName, new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                MessageBox.show(text);
            }
        });
        flowLayout.addView("协会章程", new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                MessageBox.show(text);
            }
        });
    }
}
