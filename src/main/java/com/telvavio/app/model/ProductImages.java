/*
 * Image id and Mimage pair whose fields are package-private, so classes in the same package can
 * bypass the accessors. The constants name the list, item and status keys.
 */
package com.telvavio.app.model;

public class ProductImages {
	String mImage;  
	String imageId; 
	
	public String getmImage() {
		return mImage;
	}
	public void setmImage(String mImage) {
		this.mImage = mImage;
	}
	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	//field
    public static final String FIELD_STATUS = "status";
    public static final String FIELS_PRODUCT_IMAGE_ID = "Image_Id";
    public static final String FIELD_MIMAGE = "Mimage";
    public static final String FIELD_MIMAGE_LIST = "MoreImages";
}
