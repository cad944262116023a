/*
 * Runs one HTTP request as an AsyncTask. doInBackground sends a GET or POST to params[0], with
 * params[1] as the body, and turns the text reply into T through the parser. onPostExecute passes
 * a non-null result to onSuccess, or the recorded error to onFailure, on the main thread. An
 * optional Toggleable is shown before the request and closed after it. Errors cross from the
 * background step to the result step through the errorCode and errorMessage fields.
 */
package mobi.zendanix.integrate.app.request;

import android.content.Context;
import android.os.AsyncTask;

import mobi.zendanix.integrate.overlay.loading.Toggleable;
import mobi.zendanix.integrate.update.Logger;
import mobi.zendanix.integrate.update.StringUtil;

public class HttpRequestTask<T> extends AsyncTask<String, Integer, T> {

    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    /**
     * Only GET and POST send anything. Any other value leaves the content empty, so the caller
     * gets onFailure with code 0.
     */
    private int method;
    private Context context;
    private Toggleable progressView;
    private ResultCallback<T> callBack;

    /**
     * Stays 0 when the server returns empty content; only the missing-argument and exception paths
     * set -1.
     */
    private int errorCode ;
    private String errorMessage;
    private ResponseParser<T> responseParser;

    public HttpRequestTask(Context context,ResultCallback<T> callBack) {
        this(context,METHOD_POST,callBack);
    }

    public HttpRequestTask(Context context, int method,ResultCallback<T> callBack) {
        this(context,method,null,null,callBack);
    }

    public HttpRequestTask(Context context,ResponseParser<T> responseParser, ResultCallback<T> callBack) {
        this(context,METHOD_POST,null,responseParser,callBack);
    }

    public HttpRequestTask(Context context, Toggleable progressView, ResponseParser<T> responseParser, ResultCallback<T> callBack){
        this(context,METHOD_POST,progressView,responseParser,callBack);
    }
    public HttpRequestTask(Context context, int method, ResponseParser<T> responseParser, ResultCallback<T> callBack) {
        this(context,method,null,responseParser,callBack);
    }

    public HttpRequestTask(Context context, int method, Toggleable progressView, ResponseParser<T> responseParser, ResultCallback<T> callBack){
        this.context = context;
        this.method = method;
        this.progressView = progressView;
        this.responseParser = responseParser;
        this.callBack = callBack;
    }


    @Override
    protected void onPreExecute() {
        if (progressView != null){
            progressView.show();
        }
    }

    @Override
    protected T doInBackground(String... params) {
    	// Calling execute with no arguments ends here with code -1.
    	if(params.length == 0){ 
    		errorCode = -1;
    		errorMessage = "参数错误！";
    		return null;
    	}
        try{
            String url = params[0];
            // The body is used only when exactly two arguments are given; a third argument means
            // an empty body.
            String postData = params.length == 2 ? params[1] : "";
            Logger.logDebug("url = " + url + "\npost = " + postData);
            String content = "";
            if(method == METHOD_GET){
            	content = HttpUtil.get(url);
            }else if(method == METHOD_POST){
            	content = HttpUtil.post(url, postData);
            }
            
            Logger.logDebug("content:" + content);
            if(StringUtil.isEmpty(content)){
                errorMessage = "服务器无返回数据";
                return null;
            }
            if(responseParser == null){
                // Without a parser T must be String, because this cast is unchecked.
                return (T)content;
            }
            // A parser that returns null leads to onFailure with code 0 and no message.
            return responseParser.parse(content);
        }catch(Exception ex){
        	ex.printStackTrace();
            errorCode = -1;
            errorMessage = "网络错误，网络不给力";
            return null;
        }
    }

    @Override
    protected void onPostExecute(T response) {
        if (progressView != null){
            progressView.close();
        }
        if(response != null){
            // callBack must not be null; it is called without a check.
            callBack.onSuccess(response);
        }else {
            callBack.onFailure(errorCode, errorMessage);
            Logger.logDebug("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
        }
    }

    @Override
    protected void onCancelled() {
        // After cancellation onPostExecute does not run, so neither callback fires; only the
        // progress view is closed.
        super.onCancelled();
        Logger.logDebug("onCancelled");
        if(progressView != null){
            progressView.close();
        }
    }
}
