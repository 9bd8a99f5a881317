/*
 * Holds the payment details of one order as public fields that the constructor sets together.
 */
package asia.share.superayi.object;

import java.io.Serializable;

public class Payment implements Serializable {

    public int id;
    public int orderId;
    /**
     * Order.getPaymentPrice uses total only when it is non-zero; 0 makes it fall back to the
     * order's price.
     */
    public double total;
    public String commission;
    public String paymentMethod;
    public String status;
    public String tradeId;
    public double serverPayable;

	public Payment(int id,
				   int orderId,
				   double total,
				   String commission,
				   String paymentMethod,
				   String status,
				   String tradeId,
				   double serverPayable) {
		this.id = id;
		this.orderId = orderId;
		this.total = total;
		this.commission = commission;
		this.paymentMethod = paymentMethod;
		this.status = status;
		this.tradeId = tradeId;
		this.serverPayable = serverPayable;
	}
}
