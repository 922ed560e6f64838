package billing;

import android.app.Activity;

/**
 * Stand-in for the outside payment service (not served here): it takes no money and answers
 * "4000" (unpaid) to every order, unless a test has called setPaid(true); then it answers "9000".
 */
public class PayTask {
	private static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** 支付订单，返回结果码："9000" 已支付，"4000" 未支付 */
	public String pay(String orderInfo) {
		return paid ? "9000" : "4000";
	}

	/** Only a test calls this. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}
}
