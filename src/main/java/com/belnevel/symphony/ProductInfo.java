package com.belnevel.symphony;

/**
 * A store product as the engine receives it from InAppStore.fetchProductInfo.
 */
public class ProductInfo
{
	public final String productId;
	/**
	 * The price is kept as a String; nothing here parses or checks it.
	 */
	public final String price;
	public final String title;
	public final String description;

	public ProductInfo(String productId, String price, String title, String description)
	{
		this.productId = productId;
		this.price = price;
		this.title = title;
		this.description = description;
	}
}
