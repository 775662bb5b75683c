/*
 * Sends form-encoded HTTP POST requests and returns the response body as a string. postForm does
 * the blocking work: it builds a fresh client with 15-second connect and read timeouts, encodes
 * each map entry as a UTF-8 form field, and returns an empty string instead of throwing on any of
 * the caught I/O failures. postFormAsync wraps the request in an HttpPostTask, given this helper
 * and the callback, and runs it as an AsyncTask with the URL and the map as arguments.
 */
package com.valviren.sdk;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpRequestHelper
{

    public HttpRequestHelper()
    {
    }

    /**
     * An empty result can mean an empty reply, a response with no entity, or a caught failure;
     * callers cannot tell these cases apart.
     */
    final String postForm(String url, Map params)
    {
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
        HttpConnectionParams.setSoTimeout(httpParams, 15000);
        HttpClient client = new DefaultHttpClient(httpParams);
        HttpPost post = new HttpPost(url);
        String body = "";
        try {
            ArrayList formParams = new ArrayList();
            String key;
            String value;
            // Each key and value is cast to String, so the map must hold only strings; any other
            // type throws a ClassCastException, which none of the catches handle, though the
            // finally block still runs.
            for(Iterator iterator = params.entrySet().iterator(); iterator.hasNext(); formParams.add(new BasicNameValuePair(key, value)))
            {
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                key = (String)entry.getKey();
                value = (String)entry.getValue();
            }

            post.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            if(entity != null)
                body = EntityUtils.toString(entity);
            Log.v("REQUEST Raw receive: " + body);
            return body;
        }
        catch(UnsupportedEncodingException e)
        {
        }
        catch(ClientProtocolException e)
        {
        }
        catch(SocketTimeoutException e)
        {
        }
        catch(ConnectTimeoutException e)
        {
        }
        catch(IOException e)
        {
        }
        finally
        {
            // Runs on success and failure alike and releases the connections; each call builds and
            // discards its own client, so no connections are shared between calls.
            client.getConnectionManager().shutdown();
        }
        return "";
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void postFormAsync(String url, Map params, ResultCallback callback)
    {
        HttpPostTask task = new HttpPostTask(this, callback);
        // From Honeycomb on, plain execute() runs tasks one at a time, so the thread pool executor
        // is used to let several requests run at once; older releases use execute().
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, params);
        else
            task.execute(url, params);
    }
}
