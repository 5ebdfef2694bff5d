/*
 * Mutable request description that chained calls fill in and build() turns into an OkHttp Request.
 * get or post sets both the method and the URL, headers merges entries into a lazily created map,
 * and body supplies the JSON text that only a POST sends.
 */
package co.calnovik.game.core.http;

import co.calnovik.game.core.NoProguard;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRequest implements NoProguard {

    public enum HttpMethod {
        GET, POST
    }
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private URL url;
    private String body;
    private HttpMethod method;
    private Map<String, String> headers;

    public HttpRequest body(String body) {
        setBody(body);
        return this;
    }

    /**
     * A null method matches neither branch, which leaves OkHttp's default of GET, and a GET
     * ignores any body that was set. Headers are added in the map's iteration order, which a
     * HashMap does not fix.
     */
    public Request build() {
        Request.Builder builder = new Request.Builder().url(this.url);
        if (this.method == HttpMethod.GET) {
            builder.get();
        } else if (this.method == HttpMethod.POST) {
            builder.post(RequestBody.create(JSON_MEDIA_TYPE, this.body));
        }
        for (Map.Entry<String, String> header : this.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder.build();
    }

    public HttpRequest get(String url) {
        setMethod(HttpMethod.GET);
        setUrl(url);
        return this;
    }

    public String getBody() {
        return this.body;
    }

    public String getHeader(String name) {
        return this.getHeaders().get(name);
    }

    /**
     * Creates the map on first use, so callers and build() never see null, even after
     * setHeaders(null).
     */
    public Map<String, String> getHeaders() {
        if (headers == null) {
            headers = new HashMap<>();
        }
        return headers;
    }

    public HttpMethod getMethod() {
        return this.method;
    }

    public URL getUrl() {
        return this.url;
    }

    /**
     * Entries merge into the current map; a name that is already present takes the new value.
     */
    public HttpRequest headers(Map<String, String> headers) {
        this.getHeaders().putAll(headers);
        return this;
    }

    public HttpRequest post(String url) {
        setMethod(HttpMethod.POST);
        setUrl(url);
        return this;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    /**
     * A malformed string is only printed, and the URL set earlier, possibly none, stays in place.
     */
    public void setUrl(String url) {
        try {
            setUrl(new URL(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    @Override
    public String toString() {
        String headersStr = "";
        for (String headerName : this.getHeaders().keySet()) {
            headersStr += headerName + ":" + this.getHeaders().get(headerName) + ",";
        }
        return this.getMethod() + " " + this.getUrl() + " " + headersStr + "  " + this.getBody();
    }
}
