/*
 * Holds an image id and an Mimage value as Strings, with plain accessors and no checks.
 */
package com.telvavio.app.model;

public class MoreImages {
	private String Image_Id;
	private String Mimage;

	public String getImage_Id() {
		return Image_Id;
	}

	public void setImage_Id(String image_Id) {
		Image_Id = image_Id;
	}

	public String getMimage() {
		return Mimage;
	}

	public void setMimage(String mimage) {
		Mimage = mimage;
	}
}
