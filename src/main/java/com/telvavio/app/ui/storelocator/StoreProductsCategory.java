package com.telvavio.app.ui.storelocator;

import com.telvavio.app.model.AllProductsCategory;

/**
 * A store's top-level category: the same members as AllProductsCategory.
 */
public class StoreProductsCategory extends AllProductsCategory {

	private static final long serialVersionUID = 1L;
}
