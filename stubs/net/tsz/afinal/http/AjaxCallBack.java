// Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http): the result of a FinalHttp request,
// delivered on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** Called before the request is sent. */
	public void onStart() {
	}

	/** Called with the response body (a String) when the server answers 2xx. */
	public void onSuccess(T t) {
	}

	/**
	 * Called when the request fails: errorNo is the HTTP status for an error answer, 0 when no
	 * answer came (no connection, timeout); strMsg tells why.
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
