/*
 * Adds identifying headers and a request signature before each request leaves OkHttp, but only
 * once runtime info is initialized; before that, requests pass through unchanged. intercept calls
 * signIfInitialized, which adds the common headers first and then signs the result, so headers
 * named in SignHeaderNames.headers can be covered by the signature. The signature is a SHA-256
 * hash over a normalized string of path, sorted query, selected headers and body, wrapped in the
 * signing key. The device info header is built once and cached for the life of this interceptor.
 */
package co.calnovik.game.core.http.interceptor;

import android.text.TextUtils;
import android.util.Base64;

import co.calnovik.game.core.SignHeaderNames;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.Util;
import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.manager.TimeManager;
import co.calnovik.game.core.request.DeviceInfoRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {

  private RuntimeInfoManager runtimeInfoManager;

  /**
   * Filled on first use; later changes in runtime info, such as a new device ID, do not reach it
   * while it is non-empty.
   */
  private String cachedDeviceInfo = null;

  public SignInterceptor(final RuntimeInfoManager runtimeInfoManager) {
    this.runtimeInfoManager = runtimeInfoManager;
  }

  private String buildDeviceInfoHeader() {
    final DeviceInfoRequest deviceInfoRequest = new DeviceInfoRequest();
    deviceInfoRequest.setAdId(runtimeInfoManager.getAdId());
    deviceInfoRequest.setAndroidSdkVersion(runtimeInfoManager.getAndroidSdkVersion());
    deviceInfoRequest.setDeviceBrand(runtimeInfoManager.getDeviceBrand());
    deviceInfoRequest.setDeviceId(runtimeInfoManager.getDeviceId());
    deviceInfoRequest.setDeviceModel(runtimeInfoManager.getDeviceModel());
    deviceInfoRequest.setGameVersion(runtimeInfoManager.getGameVersion());
    deviceInfoRequest.setGameVersionCode(runtimeInfoManager.getGameVersionCode());
    deviceInfoRequest.setImei(runtimeInfoManager.getImei());
    deviceInfoRequest.setOsVersion(runtimeInfoManager.getOsVersion());
    deviceInfoRequest.setPackageName(runtimeInfoManager.getPackageName());
    deviceInfoRequest.setStoreName(runtimeInfoManager.getStoreName());

    // The header value is this device info JSON in Base64, without line breaks.
    final String deviceInfoJson = JsonHelper.getGson().toJson(deviceInfoRequest);

    try {
      final byte[] encodedBytes = Base64.encode(deviceInfoJson.getBytes("UTF-8"), Base64.NO_WRAP);
      return new String(encodedBytes, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is always supported
    }

    return null;
  }

  /**
   * The body is Base64 encoded, placed between two copies of the key and hashed with SHA-256. The
   * 32-byte hash is then Base64 encoded to a 44-character string. Any failure is printed and gives
   * null.
   */
  private String computeSignature(String body) {
    try {
      String encodeStr = "";
      //encode body by base64 algorithm
      byte[] encodeData = Base64.encode(body.getBytes("UTF-8"), Base64.NO_WRAP);
      //convert the byte to string
      body = new String(encodeData, "UTF-8");
      //signing key
      final String key = runtimeInfoManager.getSign();
      log("SignKey: " + key);
      final String keyBodyKey = key + body + key;
      final MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.update(keyBodyKey.getBytes("UTF-8"));
      encodeStr = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
      log("encodeSign: " + encodeStr);

      return encodeStr;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private Request signRequest(Request request) {
    final Request.Builder builder = request.newBuilder();
    // Signs the request as passed in, which already carries the common headers.
    addHeader(builder, "DigitalSign", calculateSignature(request));

    return builder.build();
  }

  private void appendHeaders(final StringBuilder builder, final Request request) {
    // Each listed header present on the request is appended as its name directly followed by its
    // value, with no separator and in list order; absent headers are skipped.
    for (final String name : SignHeaderNames.headers) {
      if (request.header(name) != null) {
        builder.append(name).append(request.header(name));
      }
    }
  }

  private void addHeader(final Request.Builder builder, final String name, final String value) {
    // Values that Util.isEmpty rejects are left out rather than sent blank.
    if (Util.isEmpty(value)) {
      return;
    }
    log(String.format("Adding %s = %s", name, value));
    // Uses addHeader, so a header the caller already set under the same name gets a second value
    // rather than being replaced.
    builder.addHeader(name, value);
  }

  private String getDeviceInfoHeader() {
    if (Util.isEmpty(cachedDeviceInfo)) {
      cachedDeviceInfo = buildDeviceInfoHeader();
    }

    return cachedDeviceInfo;
  }

  private Request addCommonHeaders(final Request request) {
    final Date currentDate = TimeManager.getInstance().getCurrentDate();
    final Request.Builder builder = request.newBuilder();
    addHeader(builder, "X-PlayId", runtimeInfoManager.getPlayId());
    addHeader(builder, "X-ApiKey", runtimeInfoManager.getApiKey());
    addHeader(builder, "X-AppInstallId", runtimeInfoManager.getAppInstallId());
    addHeader(builder, "X-DataVersion", runtimeInfoManager.getDataVersion() + "");
    // Request time in epoch milliseconds, taken from TimeManager.
    addHeader(builder, "Time", currentDate.getTime() + "");
    addHeader(builder, "X-DeviceInfo", getDeviceInfoHeader());
    addHeader(builder, "X-SdkVersion", runtimeInfoManager.getSdkVersionCode() + "");

    return builder.build();
  }

  private void log(String s) {
  }


  private String calculateSignature(final Request request) {
    return computeSignature(buildSignString(request));
  }

  private String buildSignString(final Request request) {
    final StringBuilder builder = new StringBuilder();
    final String body = readBody(request);

    final URI uri = request.url().uri();

    final String path = uri.getRawPath();
    final String rawQuery = uri.getRawQuery();

    final String query;
    if (TextUtils.isEmpty(rawQuery)) {
      query = "";
    } else {
      // Sorting the raw name=value pairs as whole strings makes the signature independent of
      // parameter order: "b=2&a=1" becomes "?a=1&b=2".
      final String[] params = rawQuery.split("&");
      Arrays.sort(params);
      query = "?" + TextUtils.join("&", params);
    }

    builder.append("url: ")
        .append(path)
        .append(query)
        .append(",header: ");

    appendHeaders(builder, request);
    // All spaces and newlines are removed, including those in header values and the body. Example:
    // path /api/x, query b=2&a=1, no listed headers and body {"k": 1} give
    // url:/api/x?a=1&b=2,header:,body:{"k":1}.
    final String signString =
        builder.append(",body: ")
            .append(body)
            .toString()
            .replaceAll(" ", "")
            .replaceAll("\n", "");

    log("calculateSignString: " + signString);

    return signString;
  }

  private Request signIfInitialized(final Request request) {
    if (!runtimeInfoManager.isInitialized()) {
      return request;
    }

    return signRequest(addCommonHeaders(request));
  }

  private String readBody(final Request request) {
    // GET requests sign an empty body, as do requests that have none.
    if (request.method().equals("GET")) {
      return "";
    }

    final RequestBody requestBody = request.body();

    if (requestBody == null) {
      return "";
    }

    final okio.Buffer buffer = new okio.Buffer();
    try {
      // On a write error the stack trace is printed, and whatever reached the buffer is signed.
      requestBody.writeTo(buffer);
    } catch (IOException e) {
      e.printStackTrace();
    }

    return buffer.readUtf8();
  }

  @Override
  public Response intercept(final Interceptor.Chain chain) throws IOException {
    final Request request = chain.request();
    final Request newRequest = signIfInitialized(request);

    return chain.proceed(newRequest);
  }

}
