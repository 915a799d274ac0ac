/*
 * Each instance keeps its own flag; pay ignores the amount.
 */
package payment;

/**
 * Stand-in for the two payment services, WeChat pay and Alipay (billing is not rebuilt here).
 * No money moves: every payment answers unpaid, unless a test's own call to setPaid changed that.
 */
public final class PayService {

	public static final PayService WECHAT = new PayService();
	public static final PayService ALIPAY = new PayService();

	private boolean paid;

	/** For tests only: whether the service answers paid from now on. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** Asks the service to pay the amount; true when it answers paid. */
	public boolean pay(String amount) {
		return paid;
	}
}
