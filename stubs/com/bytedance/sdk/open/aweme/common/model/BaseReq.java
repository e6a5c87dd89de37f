// Stand-in for Douyin's open SDK (not served here): a request from the Douyin app; never delivered here.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
}
