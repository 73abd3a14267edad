package com.dh.platform.entities;

/**
 * The server's answer to an order.
 */
public class DHPlatformOrderResult {
	public String orderid;
}
