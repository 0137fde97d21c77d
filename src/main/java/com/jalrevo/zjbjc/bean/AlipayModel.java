/*
 * Merchant payment parameters that AlipayController reads, one field for each quoted pair of the
 * order string it builds.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

/**
 * 支付宝支付参数（/getpayinfo）
 */
public class AlipayModel extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String partner;
	private String seller;
	private String notify_url;
	private String out_trade_no;
	private String subject;
	/**
	 * total_fee is kept as text and put into the order string unchanged, so its format is whatever
	 * was set here.
	 */
	private String total_fee;

	public AlipayModel() {
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
}
