/*
 * Read-only view of an HTTP response: status code, body bytes, content type, and Apache HttpClient
 * headers looked up by name or all together.
 */
package app.protocol;

import org.apache.http.Header;

public interface HttpResponseWrapper {

	public int getStatusCode();

	public Header getHeader(String name);

	public byte[] getBody();

	public String getContentType();

	public Header[] getHeaders();

}
