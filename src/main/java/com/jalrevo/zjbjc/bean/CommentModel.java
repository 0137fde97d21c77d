/*
 * One product review: score, author name, post time and text.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

/**
 * 商品评价
 */
public class CommentModel extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * score is a boxed Float, so it can be null when no score was set; unboxing it to a float then
	 * throws.
	 */
	private Float score;
	private String account_name;
	private String post_time;
	private String content;

	public CommentModel() {
	}

	public Float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public String getAccount_name() {
		return account_name;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}

	public String getPost_time() {
		return post_time;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
