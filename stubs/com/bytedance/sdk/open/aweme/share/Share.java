// Stand-in for Douyin's open SDK (not served here): share result type.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Share {

    public static class Response extends BaseResp {
        @Override
        public int getType() {
            return 4;
        }
    }
}
