/*
 * Checks the name each status enum gives for sample server codes. Member status lookups fall back
 * to an entry named 未知 for unknown or null codes, while the order lookups return null.
 */
package enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The status names the profile and order screens show for the server's codes.
 */
public class StatusEnumTest {

    @Test
    public void memberStatesNameKnownCodesAndUnknownOnes() {
        assertEquals("已认证", AuthStatusEnum.statusOf(2).getStatusName());
        assertEquals("待审核", AuthStatusEnum.statusOf(1).getStatusName());
        assertEquals("已通过", ExamStatusEnum.statusOf(2).getStatusName());
        assertEquals("已认证", FaceVerifyStatusEnum.statusOf(1).getStatusName());
        // the profile screens call getStatusName() without a null check
        assertEquals("未知", AuthStatusEnum.statusOf(9).getStatusName());
        // A null code also gives the 未知 entry, not an exception.
        assertEquals("未知", ExamStatusEnum.statusOf(null).getStatusName());
    }

    @Test
    public void orderStatusOfUnknownCodeIsNull() {
        assertEquals("待付款", OrderStatusEnum.statusOf(1).getStatusName());
        assertEquals("已完成", OrderStatusEnum.statusOf(8).getStatusName());
        // Code 2 has no order status, so callers of statusOf get null and must check for it before
        // calling getStatusName().
        assertNull(OrderStatusEnum.statusOf(2));
        assertEquals("已取消", OrderCloseTypeEnum.typeOf(2).getTypeName());
        assertNull(OrderCloseTypeEnum.typeOf(0));
    }
}
