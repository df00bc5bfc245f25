package com.TELLAVIA.utils;

/**
 * One entry of assets/Countries.json: name, code (stored as the user's ethnicity) and image, the
 * flag's file name such as "ca.png", whose base name is the flag drawable.
 */
public class Country {

	private String name;
	private String code;
	private String image;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
