/*
 * Shared result codes where success is 100 and every error is negative; DEBUG is fixed to false.
 */
package base.model;

public class Constants {

    public final static boolean DEBUG = Boolean.parseBoolean("false");
    public final static int RET_SUCCESS = 100;
    public final static int RET_CODE_ERROR = -100;
    public final static int RET_CODE_NO_LOGIN = -101;
    public final static int RET_CODE_DATA_FORMAT_ERROR = -102;
}
