/*
 * Holds one feedback entry and its replies as a mutable bean.
 */
package api.model;

import java.util.List;

/**
 * One feedback entry with the replies to it.
 */
public class Feedback {

    private String content; // 内容（HTML）
    private String createTime; // 时间
    /**
     * Typed as Feedback itself, so the data can nest: each reply may hold its own replyList. The
     * list is null until set.
     */
    private List<Feedback> replyList; // 回复

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<Feedback> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<Feedback> replyList) {
        this.replyList = replyList;
    }
}
