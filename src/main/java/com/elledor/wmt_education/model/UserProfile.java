/*
 * A plain bean for the signed-in user, kept in Constants.currentUser. Every field is a String,
 * including numeric values such as age, points and the counts, and stays null until its setter
 * runs. Nothing here checks or converts values.
 */
package com.elledor.wmt_education.model;

/**
 * The signed-in user: one field per key of the user JSON (order_num and fav_num as orderNum and
 * favNum).
 */
public class UserProfile {
	private String age;
	private String pic;
	private String name;
	private String points;
	private String id;
	/**
	 * These hold the order_num and fav_num counts, kept as text like the rest.
	 */
	private String orderNum;
	private String favNum;
	/**
	 * nicheng is its own key, separate from name.
	 */
	private String nicheng;
	private String email;
	private String mobile;
	private String qq;
	private String sex;

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getFavNum() {
		return favNum;
	}

	public void setFavNum(String favNum) {
		this.favNum = favNum;
	}

	public String getNicheng() {
		return nicheng;
	}

	public void setNicheng(String nicheng) {
		this.nicheng = nicheng;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
