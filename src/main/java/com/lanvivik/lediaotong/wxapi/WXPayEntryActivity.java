package com.lanvivik.lediaotong.wxapi;

import android.content.Intent;

import com.lanvivik.lediaotong.order.OrderListActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import custom_view.MessageBox;

/**
 * WeChat Pay result entry: WeChat opens it after a PayReq. A paid order opens the order list;
 * a cancelled or failed one only says so. It shows nothing of its own and closes at once.
 */
public class WXPayEntryActivity extends WXAnswerActivity {

    /** The app id of the last PayReq, set by the order screens before sendReq. */
    public static String APPID;

    @Override
    protected String appId() {
        // Read when WeChat opens this screen, so APPID has to be set by then.
        return APPID;
    }

    @Override
    public void onResp(BaseResp resp) {
        // Answers of any other type only close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                MessageBox.show("支付成功");
                // Started before finish so that the order list follows this screen.
                startActivity(new Intent(this, OrderListActivity.class));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                MessageBox.show("支付已取消");
            } else {
                MessageBox.show("支付失败");
            }
        }
        finish();
    }
}
