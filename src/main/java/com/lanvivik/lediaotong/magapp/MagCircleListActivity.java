package com.lanvivik.lediaotong.magapp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import api.model.magapp.CircleGroup;
import api.model.magapp.CircleInfo;
import api.model.magapp.MagShowContent;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_MagCircle;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_MagCircleGroup;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Circle picker: groups on the left, the chosen group's circles on the right. Opened with
 * "openType" 2 it hands the chosen circle back (extras catId, cirlceId, circleName); otherwise it
 * opens that circle's post list with the same extras.
 */
@ContentView(R.layout.activity_mag_circle_list)
public class MagCircleListActivity extends MVPBaseActivity<MagCircleListViewInterface, MagCircleListPresenter> implements MagCircleListViewInterface {

    /** Pick a circle for the caller instead of opening it. */
    private static final int OPEN_TYPE_PICK = 2;

    /**
     * Read once in initView. 0 (no extra) or any value other than 2 opens the chosen circle's post
     * list.
     */
    private int mOpenType = 0;

    @ViewInject(R.id.lv_group)
    private ListView lv_group;

    @ViewInject(R.id.lv_circle)
    private ListView lv_circle;

    @Override
    protected MagCircleListPresenter createPresenter() {
        return new MagCircleListPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        mOpenType = getIntent().getIntExtra("openType", 0);
        setFormHead(mOpenType == OPEN_TYPE_PICK ? "选择圈子" : "圈子");

        // Checking the tapped row keeps its group highlighted while that group's circles replace
        // the right-hand list. Rows of any other type are ignored.
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                if (obj instanceof CircleGroup) {
                    lv_group.setItemChecked(position, true);
                    loadCircles((CircleGroup) obj);
                }
            }
        });
        // Only CircleInfo rows count as a choice. Other items are ignored.
        lv_circle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                if (obj instanceof CircleInfo) {
                    onCircleChosen((CircleInfo) obj);
                }
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // No wait dialog here: the presenter gives no callback when a request fails.
        mPresenter.circleGroup();
    }

    private void loadCircles(CircleGroup group) {
        mPresenter.circleList(group);
    }

    @Override
    public void circleGroupCallback(List<CircleGroup> circleGroupList) {
        // A new adapter is set on every answer, so groups from an earlier load never linger.
        lv_group.setAdapter(new ListViewAdapter_MagCircleGroup(this, circleGroupList));
        // The first group's circles show at once.
        if (circleGroupList != null && !circleGroupList.isEmpty()) {
            lv_group.setItemChecked(0, true);
            loadCircles(circleGroupList.get(0));
        } else {
            // With no groups, the circle list is cleared and shows the empty notice rather than
            // circles from before.
            circleListCallback(null);
        }
    }

    @Override
    public void circleListCallback(List<CircleInfo> circleGroupList) {
        // A new adapter is set for each group, so the previous group's circles are dropped.
        lv_circle.setAdapter(new ListViewAdapter_MagCircle(this, circleGroupList));
        if (circleGroupList == null || circleGroupList.isEmpty()) {
            mHolder.setVisibility_VISIBLE(R.id.ll_nodata).setText(R.id.tv_msg, "暂无圈子");
        } else {
            mHolder.setVisibility_GONE(R.id.ll_nodata);
        }
    }

    @Override
    public void getMagShowContentListCallback(List<MagShowContent> magShowContentList) {
        // The presenter's requests here answer with groups and circles only; posts are listed by
        // MagShowContentListActivity.
    }

    /** The circle's type value is its category id, as the home page passes it. */
    private void onCircleChosen(CircleInfo circle) {
        Intent intent = new Intent();
        // Both branches send the same three extras, so picking and opening hand on identical data.
        intent.putExtra("catId", circle.getType_value());
        intent.putExtra("cirlceId", circle.getId());
        intent.putExtra("circleName", circle.getName());
        if (mOpenType == OPEN_TYPE_PICK) {
            // In pick mode the caller gets the circle as the result and this screen closes.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            intent.setClass(this, MagShowContentListActivity.class);
            startActivity(intent);
        }
    }
}
