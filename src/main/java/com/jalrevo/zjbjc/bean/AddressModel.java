/*
 * Bean for one delivery address: recipient name, phone, the province, city and district, the
 * street address and a default flag, with plain getters and setters and no checks.
 */
package com.jalrevo.zjbjc.bean;

import com.jalrevo.core.bean.BaseBean;

/**
 * 收货地址
 */
public class AddressModel extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String recipients_name;
	private String telephone;
	/**
	 * Each area level is held twice, as display text (province, city, district) and as an id
	 * (provinceid, cityid, districtid); nothing here keeps a pair in step.
	 */
	private String province;
	private String city;
	private String district;
	private String provinceid;
	private String cityid;
	private String districtid;
	private String address;
	/**
	 * is_default is an int flag, not a boolean, and reads 0 when never set.
	 */
	private int is_default;

	public AddressModel() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRecipients_name() {
		return recipients_name;
	}

	public void setRecipients_name(String recipients_name) {
		this.recipients_name = recipients_name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getDistrictid() {
		return districtid;
	}

	public void setDistrictid(String districtid) {
		this.districtid = districtid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getIs_default() {
		return is_default;
	}

	public void setIs_default(int is_default) {
		this.is_default = is_default;
	}
}
