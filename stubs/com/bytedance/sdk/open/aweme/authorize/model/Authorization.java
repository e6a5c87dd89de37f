// Stand-in for Douyin's open SDK (not served here): authorisation result type.
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {

    public static class Response extends BaseResp {
        public String authCode;
        public String state;
        public String grantedPermissions;

        @Override
        public int getType() {
            return 2;
        }
    }
}
