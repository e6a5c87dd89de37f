/*
 * Confirms a ticket order for one goods item. The goods id comes from the launching intent, the
 * presenter fetches that item's title and price, the user picks a ticket date no earlier than
 * today, and the confirm button asks the presenter to create the order. Replies come back through
 * the view-interface callbacks, and a created order opens the pay screen. bindData and the date
 * picker both set mTicketDate and the tv_date text, and it is the text that is sent to the
 * presenter.
 */
package com.lanvivik.lediaotong.order;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import api.model.Address;
import api.model.ExamQuestion;
import api.model.FishingArea;
import api.model.GoodsInfo;
import api.model.Order;
import api.model.Response;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;

/**
 * <p>类 描 述：订单确认 </p>
 *
 */
@ContentView(R.layout.activity_ticket_order_confirm)
public class TicketOrderConfirmActivity extends MVPBaseActivity<OrderConfirmViewInterface, OrderConfirmPresenter> implements OrderConfirmViewInterface {

    private static final String TAG = "OrderConfirmActivity";

    FishingArea mFishingArea ;

    ExamQuestion mExamQuestion ;

    @Override
    protected OrderConfirmPresenter createPresenter() {
        return new OrderConfirmPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("订单确认");
    }
    /**
     * Stays 0 until loadData runs, and is also 0 when the intent has no "goodsId" extra; this same
     * value is sent with the order.
     */
    int mGoodsId = 0 ;

    Date mTicketDate = null;

    String mExamNum = null;

    @Override
    public void loadData() {
        super.loadData();
        mGoodsId = getIntent().getIntExtra("goodsId" , 0);
        mPresenter.goodsInfo(mGoodsId );
    }

    DateFormat format = DateFormat.getDateTimeInstance();

    /**
     * Shared by every date click and reset to mTicketDate each time, so the picker opens on the
     * last chosen date.
     */
    Calendar calendar = Calendar.getInstance (Locale.CHINA);

    @Override
    public void bindData() {
        super.bindData();
        // Defaults the ticket date to now, so tv_dateClick has a non-null time to load and the
        // picker first opens on today.
        mTicketDate = new Date();

        mHolder.setText(R.id.tv_date , CommFun.getDateString("yyyy年MM月dd日"));
    }

    @Override
    public void goodsInfoCallback(GoodsInfo goodsInfo) {
        if(goodsInfo != null){
            mHolder.setText(R.id.tv_title , goodsInfo.getTitle())
                    .setText(R.id.tv_amount , "￥" + goodsInfo.getPrice());
        }
    }

    @Override
    public void orderSubmitCallback(Order order) {

    }

    @Override
    public void orderAddCallback(Response rsp) {
        // Reached only once the order is created; the pay screen gets its id.
        Order order = rsp.getDataVO(Order.class);
        startActivity(new Intent(this, OrderPayActivity.class).putExtra("id", order.getId()));
    }

    @Override
    public void memberAddrDefaultCallback(Address address) {

    }

    @Event({R.id.tv_date, R.id.iv_date})
    private void tv_dateClick(View view) {
        calendar.setTime(mTicketDate);
        // The theme id is passed unchanged to DatePickerDialog, and tv_date is the view the chosen
        // date is written to.
        showDatePickerDialog(this, 5, tv_date, calendar);
    }

    //确认支付
    @Event(R.id.btn_order_confirm)
    private void btn_order_confirmClick(View view ) {
        // Shows mTicketDate as yyyy-MM-dd, or today's date if it is null.
        MessageBox.show(null != mTicketDate ? CommFun.toDateString(mTicketDate , "yyyy-MM-dd") : CommFun.getDateString("yyyy-MM-dd"));
        // The order is sent with the displayed text, which both bindData and the picker write in
        // yyyy年MM月dd日 form, not the yyyy-MM-dd form shown in the message.
        String ticketDate = mHolder.getViewText(R.id.tv_date);
        mPresenter.orderAdd(mGoodsId , ticketDate);
    }


    @ViewInject(R.id.tv_date)
    private TextView tv_date;

    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Starts from the current time, so only the date fields change and the time of day
                // stays as now. DatePicker months are zero-based like Calendar's, so picking March
                // gives month 2, and set(MONTH, 2) maps back to March.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date date =  c.getTime() ;
                mTicketDate = date;
                String newDate = CommFun.toDateString(date , "yyyy年MM月dd日");

                tv.setText(newDate);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // 不能选择今天之前的日期
        Calendar now = Calendar.getInstance (Locale.CHINA);
        // The minimum is the current instant, taken when the dialog is built.
        datePickerDialog.getDatePicker().setMinDate(now.getTimeInMillis());
        datePickerDialog.show();
    }
}
