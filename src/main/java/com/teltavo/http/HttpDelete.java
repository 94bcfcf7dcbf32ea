/*
 * A DELETE request that can carry a body, because it extends the entity-enclosing base rather than
 * the plain request base; HttpRequester relies on this to send forms and entities with DELETE.
 */
package com.teltavo.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * <p><b> Http Delete request </b></p>
 */
public class HttpDelete extends HttpEntityEnclosingRequestBase {

	public String getMethod() {
		return "DELETE";
	}

	public HttpDelete(final String uri) {
		super();
		// URI.create throws IllegalArgumentException when the string is not a valid URI.
		setURI(URI.create(uri));
	}

	public HttpDelete(final URI uri) {
		super();
		setURI(uri);
	}

	public HttpDelete() {
		super();
	}
	
}
