/*
 * Shared result codes and static state that WelbeRix uses to report a payment outcome to its
 * caller.
 */
package welberix;

public class VirtualUniverseUtil {
	public static Class myClass = null;
	
	public static final int TRADE_SUCCESS = 8001;//交易成功回傳值
	public static final int TRADE_FAILS = 8002;//交易失敗回傳值
	public static final int NO_TRADE = 8003;//未交易回傳值
	
	public static final int resultCode = 7001;//setResult回傳值

	public static int  CHECK_MYCARD_LOGIN = 0;
}
