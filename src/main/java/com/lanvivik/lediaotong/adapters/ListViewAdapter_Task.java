/*
 * Binds each Task row: a title with a finished/total counter, the description, the icon, and an
 * action button whose label, text colour and background follow the task status. Tapping the button
 * sends the task and the row position captured at bind time to onTaskDoClick on the listener
 * registered through setOnItemClickListener.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;
import android.view.View;

import api.model.Task;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_Task extends CommonAdapter<Task> {

    public ListViewAdapter_Task(Context context, List<Task> mDatas) {
        super(context, mDatas, R.layout.list_item_task);
    }

    @Override
    public void convert(ViewHolder holder, final Task task) {

        if (task != null) {
            int num=task.getNum();
            int finishNum=task.getFinishNum();
            String btnTitle="";
            // The counter is appended only when num is positive; finishNum 2 and num 5 turns title
            // "Read" into "Read(2/5)".
            if(num>0) {
                btnTitle=String.format("(%d/%d)", finishNum, num);
            }

            holder.setText(R.id.tv_title, task.getTitle()+btnTitle).
            setText(R.id.tv_des, task.getDes())
            ;

            // btnTitle is reused: from here on it holds the task's own button label, which only
            // status 0 shows.
            btnTitle=task.getBtnTitle();

            //按钮状态：（0.未完成）
            int taskStatus=task.getStatus();
            // Status 0 shows the task's label on white text, 1 shows a fixed claim label, and 2
            // shows a fixed finished label in a muted colour; each case hides tv_status. Any other
            // status leaves the button as it was.
            if(taskStatus==0) {
                holder.setText(R.id.btn_taskDo,""+btnTitle).
                setTextColor(R.id.btn_taskDo, R.color.white).
                setVisibility_GONE(R.id.tv_status).
                setBackground(R.id.btn_taskDo, R.drawable.shape_btn_task_status1)
                ;
            }
            else if(taskStatus==1) {
                holder.setText(R.id.btn_taskDo,"领取").
                        setTextColor(R.id.btn_taskDo, R.color.white)
                        .
                        setVisibility_GONE(R.id.tv_status)
                        .
                        setBackground(R.id.btn_taskDo, R.drawable.shape_btn_task_status2)
                ;
            }
            else if(taskStatus==2){
                holder.setText(R.id.btn_taskDo,"已完成").
                setTextColor(R.id.btn_taskDo, R.color.text_content5).
                setVisibility_GONE(R.id.tv_status).
                setBackground(R.id.btn_taskDo, R.drawable.shape_btn_task_status3)
                ;
            }

            // Captured when the listener is created, so a click reports the position this row had
            // at bind time.
            final int position = mPosition;
            holder.getView(R.id.btn_taskDo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        onItemClickListener.onTaskDoClick(task,position);
                    }
                }
            });



            holder.setImageURL(R.id.icon_cover, task.getIcon(), 100, 100, 0);
        }
    }


    public OnItemClickListener onItemClickListener;

    //点击事件接口
    public interface OnItemClickListener {
        void onTaskDoClick(Task task, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener; //ListView 设置点击监听的方法
    }
}
