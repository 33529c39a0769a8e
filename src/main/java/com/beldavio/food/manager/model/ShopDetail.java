package com.beldavio.food.manager.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * All fields start null. Lists passed to setTags, setPhotos and setComments are kept as given, not
 * copied.
 */
public final class ShopDetail implements Serializable {
	private String		id;
	private String		title;
	private String		summary;

	private String		rule;
	private String		updateTime;
	private String		createTime;
	private String		banner;
	private String		cover;
	private String		logo;
	private int			score;
	private String		hours;
	private String		phone;
	private String		category;
	private String		district;
	private ArrayList tags;
	private ArrayList photos;
	private String		menuUrl;
	private ArrayList comments;
	private Place	detail;

	public ShopDetail() {

	}

	public final String getMenuUrl() {
		return menuUrl;
	}

	public final void setComments(ArrayList comments) {
		this.comments = comments;
	}

	public final void setMenuUrl(String menuUrl) {
		this.menuUrl = menuUrl;
	}

	public final void setScore(int score) {
		this.score = score;
	}

	public final void setDetail(Place detail) {
		this.detail = detail;
	}

	public final ArrayList getComments() {
		return comments;
	}

	public final void setPhotos(ArrayList photos) {
		this.photos = photos;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final ArrayList getPhotos() {
		return photos;
	}

	public final void setTags(ArrayList tags) {
		this.tags = tags;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getCategory() {
		return category;
	}

	public final void setDistrict(String district) {
		this.district = district;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setHours(String hours) {
		this.hours = hours;
	}

	public final String getHours() {
		return hours;
	}

	public final void setLogo(String logo) {
		this.logo = logo;
	}

	public final int getScore() {
		return score;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final ArrayList getTags() {
		return tags;
	}

	public final void setCover(String cover) {
		this.cover = cover;
	}

	public final String getLogo() {
		return logo;
	}

	public final void setBanner(String banner) {
		this.banner = banner;
	}

	public final Place getDetail() {
		return detail;
	}

	public final void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public final String getTitle() {
		return title;
	}

	public final void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public final String getCover() {
		return cover;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getBanner() {
		return banner;
	}

	/**
	 * Writes into the attached Place's address. With no Place attached the value is dropped, so
	 * call setDetail first.
	 */
	public final void setDetailName(String detailName) {
		if (detail != null) {
			detail.setAddress(detailName);
		}
	}

	public final String getCreateTime() {
		return createTime;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getUpdateTime() {
		return updateTime;
	}

	public final void setRule(String rule) {
		this.rule = rule;
	}

	public final String getId() {
		return id;
	}

	/**
	 * Returns "" rather than null when no Place is attached.
	 */
	public final String getDetailName() {
		return detail != null ? detail.getAddress() : "";
	}

	public final String getSummary() {
		return summary;
	}

	public final String getRule() {
		return rule;
	}
}
