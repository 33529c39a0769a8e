/*
 * Serializable holder for a contact's name, the parts of a postal address (address, city,
 * province, zip code, country) and a free-text remark. Each field has a plain getter and setter
 * with no checks, so any field stays null until it is set.
 */
package com.beldavio.food.manager.model;

import java.io.Serializable;

public final class ContactInfo implements Serializable {
	private String name;
	private String address;
	private String city;
	private String province;
	private String zipCode;
	private String country;
	private String remark;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
