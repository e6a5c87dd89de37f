/*
 * Holds two thread counts for a forum listing, the total and the digest count, both reading 0 when
 * never set.
 */
package api.model.forum;

public class ForumThreadSum {

    private int sumCount; //主题数量 自己和置顶的
    private int sumDigest; //精华帖子的数量

    public int getSumDigest() {
        return sumDigest;
    }

    public void setSumDigest(int sumDigest) {
        this.sumDigest = sumDigest;
    }

    public int getSumCount() {
        return sumCount;
    }

    public void setSumCount(int sumCount) {
        this.sumCount = sumCount;
    }
}
