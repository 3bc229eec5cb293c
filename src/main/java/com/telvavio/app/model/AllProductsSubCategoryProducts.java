package com.telvavio.app.model;

import com.telvavio.app.ui.storelocator.StoreProductsSubCategoryProducts;

/**
 * One product of a sub-category: the same members as StoreProductsSubCategoryProducts.
 */
public class AllProductsSubCategoryProducts extends StoreProductsSubCategoryProducts {

	private static final long serialVersionUID = 1L;
}
