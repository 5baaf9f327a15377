/*
 * Reports a payment outcome: success with an order id, or failure.
 */
package com.mq.pay;

/**
 * 支付结果回调
 */
public interface PayCallback {

	void onSuccess(String orderId);

	void onFailure();
}
