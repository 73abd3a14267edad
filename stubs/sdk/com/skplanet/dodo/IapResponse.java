/*
 * STAND-IN for the OneStore billing plugin (com.skplanet.dodo), which cannot be had here: a
 * reply of the store.
 */
package com.skplanet.dodo;

import java.nio.charset.StandardCharsets;

public class IapResponse {
	private final byte[] content;

	IapResponse(String content) {
		this.content = content.getBytes(StandardCharsets.UTF_8);
	}

	public int getContentLength() {
		return content.length;
	}

	public String getContentToString() {
		return new String(content, StandardCharsets.UTF_8);
	}
}
