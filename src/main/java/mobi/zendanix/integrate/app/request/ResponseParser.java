/*
 * Converts a non-empty reply body to T; null makes the request fail.
 */
package mobi.zendanix.integrate.app.request;

public interface ResponseParser<T> {
	T parse(String src);
}
