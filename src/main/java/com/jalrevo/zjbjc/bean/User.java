/*
 * The logged-in user. MileApplication writes it to preferences as JSON through fastjson and reads
 * it back the same way, so the fields exposed by these getters and setters make up the stored
 * form.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

/**
 * 登录用户
 */
public class User extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * id is the account id that the detail screen passes to its cart, favourite and detail
	 * requests.
	 */
	private String id;
	private String username;
	private String name;
	private String email;
	private String telephone;
	private String person_pic;

	public User() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getPerson_pic() {
		return person_pic;
	}

	public void setPerson_pic(String person_pic) {
		this.person_pic = person_pic;
	}
}
