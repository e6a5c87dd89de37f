/*
 * Shows the member's task list, which holds at most one task, fetched from Const.taskvipTaskInfo.
 * Each answer goes through bindTasks, which rebuilds mList, replaces the adapter and sets the
 * message line. A tap goes to taskDo, which acts on the task's status. It either takes the points,
 * shows a message or opens the task's link. After the points are taken successfully, the list is
 * fetched again so the task shows its new status.
 */
package com.lanvivik.lediaotong.task;

import android.content.Intent;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Response;
import api.model.Task;

import base.BaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Task;
import com.lanvivik.lediaotong.other.WebviewActivity;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;

import utils.CommFun;

/**
 * 积分任务: the member's tasks. The server offers one task to a member, the VIP daily points task
 * (Const.taskvipTaskInfo), taken with Const.taskVipTake; so the list holds that one task.
 */
@ContentView(R.layout.activity_task_list)
public class TaskListActivity extends BaseListViewActivity {

    /**
     * Holds zero or one task and is cleared on every answer.
     */
    private final List<Task> mList = new ArrayList<>();
    /**
     * Replaced by a new adapter, with a new click listener, on each answer.
     */
    private ListViewAdapter_Task mAdapter;

    @Override
    public void initView() {
        super.initView();
        setFormHead("积分任务");
        // One task, no further pages.
        xListView.setPullLoadEnable(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        onRefresh();
    }

    @Override
    public void initData(int page, int pageSize) {
        // page and pageSize are not sent; the request body is an empty PageData.
        ApiUtils.postRequest(Const.taskvipTaskInfo, new PageData(), new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                Task task = null;
                // The default text stays when the answer is null, 200 or 401, or when it carries
                // an empty message. Only a non-empty message on another code replaces it.
                String msg = "暂无任务";
                if (response != null) {
                    if (200 == response.getCode()) {
                        task = response.getDataVO(Task.class);
                    } else if (401 == response.getCode()) {
                        // A 401 leaves task null, so bindTasks still runs afterwards and empties
                        // the list.
                        gotoLogin("登录已过期，请重新登录！");
                    } else if (CommFun.notEmpty(response.getMsg())) {
                        msg = response.getMsg();
                    }
                }
                bindTasks(task, msg);
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                // On a network error the list is not rebound; only the refresh indicator stops.
                xListView.stopRefresh();
            }
        });
    }

    private void bindTasks(Task task, String msg) {
        // An answer that arrives while the screen is finishing is dropped.
        if (isFinishing()) {
            return;
        }
        mList.clear();
        if (task != null) {
            mList.add(task);
        }
        // The message is set even when a task is present.
        mHolder.setText(R.id.tv_msg, msg);
        mAdapter = new ListViewAdapter_Task(this, mList);
        mAdapter.setOnItemClickListener(new ListViewAdapter_Task.OnItemClickListener() {
            @Override
            public void onTaskDoClick(Task task, int position) {
                taskDo(task);
            }
        });
        bindListView(mAdapter);
    }

    /** Status 0: go and do it (the task's link); 1: take the points; 2: done for today. */
    private void taskDo(Task task) {
        if (task == null) {
            return;
        }
        // Any status other than 1 and 2, including 0, opens the task's link.
        switch (task.getStatus()) {
            case 1:
                taskVipTake();
                break;
            case 2:
                MessageBox.show("今日已领取");
                break;
            default:
                openTaskLink(task);
                break;
        }
    }

    private void taskVipTake() {
        MessageBox.showWaitDialog(this, "领取中...");
        ApiUtils.postRequest(Const.taskVipTake, new PageData(), new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                MessageBox.hideWaitDialog();
                if (response == null) {
                    return;
                }
                // On success the server's message is shown when there is one, otherwise a fixed
                // success text.
                if (200 == response.getCode()) {
                    MessageBox.show(CommFun.notEmpty(response.getMsg()) ? response.getMsg() : "领取成功");
                    // Fetched again so the button shows the new state.
                    onRefresh();
                } else {
                    MessageBox.show(CommFun.notEmpty(response.getMsg()) ? response.getMsg() : "领取失败");
                }
            }
        });
    }

    /** "lanvivik://ACTION" opens the screen of that action, as the app's menus do; a web link opens in the web view. */
    private void openTaskLink(Task task) {
        String androidLink = task.getAndroidLink();
        String webLink = task.getWebLink();
        if (CommFun.notEmpty(androidLink) && androidLink.startsWith("lanvivik://")) {
            // replace removes every occurrence of the prefix, not only the leading one; what is
            // left is used as the intent action.
            String action = androidLink.replace("lanvivik://", "");
            try {
                Intent intent = new Intent();
                intent.setAction(action);
                startActivity(intent);
            } catch (Exception ex) {
                MessageBox.show("功能开发中:" + action);
            }
        } else if (CommFun.notEmpty(webLink) && webLink.startsWith("http")) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("title", task.getTitle());
            intent.putExtra("url", webLink);
            startActivity(intent);
        } else {
            // With neither link usable, the task's description is shown, or a fixed text when the
            // description is empty.
            MessageBox.show(CommFun.notEmpty(task.getDes()) ? task.getDes() : "暂不可完成");
        }
    }
}
