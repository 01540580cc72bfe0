package com.belnevel.symphony;

/**
 * A purchase in progress, kept by SymphonyActivity under its request code.
 */
public class BuyingProduct
{
	public final String productId;
	/**
	 * Both values are set once and nothing here checks them for null.
	 */
	public final String payload;

	public BuyingProduct(String productId, String payload)
	{
		this.productId = productId;
		this.payload = payload;
	}
}
