package com.alipay.android.app.sdk;

import android.app.Activity;

/**
 * Stand-in for the old Alipay mobile payment jar (com.alipay.android.app), which no registry
 * serves. There is no Alipay client here: pay() always answers UNPAID (resultStatus 6001, cancelled),
 * unless a test called setAnswerPaidForTest(true). No payment is ever made.
 */
public class AliPay {

	private static volatile boolean answerPaid;

	public AliPay(Activity activity) {
	}

	/**
	 * Test-only: make pay() answer paid (resultStatus 9000).
	 */
	public static void setAnswerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * Blocking call (run it off the UI thread); answers resultStatus={...};memo={...};result={...}.
	 */
	public String pay(String orderInfo) {
		if (answerPaid)
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
