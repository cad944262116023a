/*
 * Receives a request's outcome: a non-null result, or an error code and message.
 */
package mobi.zendanix.integrate.app.request;

public interface ResultCallback<T> {
    void onSuccess(T t);
    void onFailure(int errorCode, String errorMessage);
}
