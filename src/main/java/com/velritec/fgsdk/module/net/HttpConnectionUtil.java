/*
 * Builds and runs one HTTP GET or POST against a configured URL, set up through chained setters
 * before one of post, get, syncPost or syncGet is called. All four paths end in doRequest, which
 * opens the connection through createConnection (where a POST body is written as UTF-8 JSON) and
 * reads the whole response body into one string. post and get run the request on a new thread but
 * block the caller until it ends; syncPost and syncGet return at once and hand a parsed
 * JSONObject, or null on failure, to a Callback on the worker thread. isNetworkConnected is a
 * separate check of the device's active network.
 */
package com.velritec.fgsdk.module.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velritec.fgsdk.comm.RequestCode;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnectionUtil {
    private String host;
    private JSONObject params;
    /**
     * Timeouts are in milliseconds; 0, the value when never set, is replaced by 8000 in
     * createConnection and that replacement is stored back into the field.
     */
    private int connectTimeout;
    private int readTimeout;

    private static final int DEFAULT_CONNECTTIMEOUT = 8000;

    private static final int DEFAULT_READTIMEOUT = 8000;

    private enum HttpMethod {
        GET, POST
    }

    public HttpConnectionUtil setHost(String host) {
        this.host = host;
        return this;
    }

    public HttpConnectionUtil setParams(JSONObject params) {
        this.params = params;
        return this;
    }

    public HttpConnectionUtil setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpConnectionUtil setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public String post() {
        return request(HttpMethod.POST);
    }

    /**
     * Despite the name this returns at once: the request runs on a new thread and the callback
     * fires on that thread, so callers touching UI must switch threads themselves, as
     * OpenServiceApi does with runOnUiThread. Nothing happens when callback is null.
     */
    public void syncPost(final Callback callback) {
        if (callback == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The JSONException below can only come from parsing, so resp already holds the
                // full body there.
                String resp = "";
                try {
                    resp = doRequest(HttpMethod.POST);
                    callback.onCallback(new JSONObject(resp));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Non-JSON response: wrap the raw text as data
                    JSONObject object = new JSONObject();

                    try {
                        object.put("errno", RequestCode.SUCCESS);
                        object.put("data", resp);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    callback.onCallback(object);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onCallback(null);
                }
            }
        }).start();
    }

    /**
     * Unlike syncPost, an unparseable GET body is reported as null rather than wrapped as data.
     */
    public void syncGet(final Callback callback) {
        if (callback == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onCallback(new JSONObject(doRequest(HttpMethod.GET)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onCallback(null);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onCallback(null);
                }
            }
        }).start();
    }

    public String get() {
        return request(HttpMethod.GET);
    }

    /**
     * FutureTask on a fresh thread, then task.get() blocks the calling thread until doRequest
     * finishes, so get and post still block an Android main thread. Any failure, including an
     * ExecutionException wrapping an IOException, yields null. The interrupt flag is restored so
     * callers can still see the interruption.
     */
    private String request(final HttpMethod method) {
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return doRequest(method);
            }
        });

        new Thread(task).start();

        try {
            return task.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return null;
    }

    /**
     * A status other than 200 reads the error stream instead of throwing, so server error bodies
     * come back as ordinary text. Any failure while reading is rethrown as IOException, and the
     * finally block closes the reader and disconnects on every path.
     */
    private String doRequest(HttpMethod method) throws IOException {
        StringBuffer buffer = new StringBuffer();
        HttpURLConnection connection = createConnection(method);

        BufferedReader reader = null;
        try {
            InputStream is = null;
            // getResponseCode connects if needed and waits for the status line; for POST the body
            // was already sent in createConnection.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
            } else {
                is = connection.getErrorStream();
            }

            reader = new BufferedReader(new InputStreamReader(is));

            String str;
            // readLine drops line terminators, so lines are joined with nothing between them: a
            // body of {"a": then 1} on two lines becomes {"a":1}.
            while ((str = reader.readLine()) != null) {
                buffer.append(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return buffer.toString();
    }

    /**
     * For POST the body is written here, before doRequest reads any response, so setParams must be
     * called before post or syncPost. Returns null when host is null or empty.
     */
    private HttpURLConnection createConnection(HttpMethod method) throws IOException {
        if (host == null || host.equals("")) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(host);
            connection = (HttpURLConnection) url.openConnection();
            // Example: a fresh instance, or setConnectTimeout(0), connects with an 8000 ms limit.
            if (connectTimeout == 0) {
                connectTimeout = DEFAULT_CONNECTTIMEOUT;
            }
            if (readTimeout == 0) {
                readTimeout = DEFAULT_READTIMEOUT;
            }
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            if (method == HttpMethod.GET) {
                connection.setRequestMethod("GET");
            } else {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                // The declared JSON UTF-8 type matches the bytes written below, which encode
                // params.toString() as UTF-8.
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                try {
                    dos.write(params.toString().getBytes("UTF-8"));
                    dos.flush();
                } finally {
                    dos.close();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        return connection;
    }

    /**
     * Uses no instance state: true only for a non-null context whose active network exists and
     * reports itself available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return null != info && info.isAvailable();
        }
        return false;
    }

    /**
     * Receives the parsed body or null, always on the worker thread started by syncPost or
     * syncGet.
     */
    public interface Callback {
        void onCallback(JSONObject o);
    }
}
