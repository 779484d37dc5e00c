/*
 * Builds the payment server's request URLs and sends order, tracking and log requests through
 * HttpUtils. At call time it reads the app id and game user id from GspMetaHive and the platform
 * from GspDcAgent. One shared instance is reached through getInstance. Init and pay post a
 * parameter map to their URL, while cancel, check and the two tracking calls send a plain URL
 * request. Each endpoint is joined to its path with no separator, so the endpoint must end with
 * its own slash.
 */
package com.misarel.gsp.android.payment;

import android.util.Log;

import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.gsp.android.utils.HttpUtils;
import com.misarel.gsp.android.utils.StringUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class GspPaymentSdk {
	private static final String TAG = "GspPaymentSdk";
	private static final String PAYMENT_CHECK_URL = "service/order/check";

	protected static GspPaymentSdk instance = new GspPaymentSdk();

	protected GspPaymentSdk() {
	}

	/**
	 * The result is endpoint + userpayment/v2/platform/paymentCode/1/orderType/appId/userId. For
	 * endpoint E/, platform P, app id A and user id U, paymentCode 3 with orderType init gives
	 * E/userpayment/v2/P/3/1/init/A/U.
	 */
	private String getGspPaymentUrl(String endpoint, int paymentCode,
			String orderType) {
		String gspAppId = GspMetaHive.getInstance().getGspAppId();
		String gameUserId = GspMetaHive.getInstance().getGameUserId();
		String url = endpoint + "userpayment/v2" + "/"
				+ GspDcAgent.getInstance().getPlatform() //平台类型
				+ "/" + paymentCode //支付渠道
				+ "/" + "1" //gsp payment 版本
				+ "/" + orderType //请求类型
				+ "/" + gspAppId
				+ "/" + gameUserId;
		return url;
	}

	public static GspPaymentSdk getInstance() {
		return instance;
	}

	/**
	 * 生成订单取消接口请求地址
	 */
	public String getGspPaymentCancelUrl(String endpoint, int paymentCode) {
		return getGspPaymentUrl(endpoint, paymentCode, "cancel");
	}

	public String getGspPaymentConfigUrl(String endpoint) {
		return endpoint + "service/config/client";
	}

	/**
	 * 生成订单启动接口请求地址
	 */
	public String getGspPaymentInitUrl(String endpoint, int paymentCode) {
		return getGspPaymentUrl(endpoint, paymentCode, "init");
	}

	/**
	 * 生成订单 pay 接口请求地址
	 */
	public String getGspPaymentPayUrl(String endpoint, int paymentCode) {
		return getGspPaymentUrl(endpoint, paymentCode, "pay");
	}

	//发送打点日志接口
	public void sendDcTrack(String endpoint,String params) throws IOException {
		String gspAppId = GspMetaHive.getInstance().getGspAppId();
		Date curTime = new Date();
		// The s parameter is the current time in milliseconds. params is appended exactly as
		// given, so it must already be in query-string form.
		String url = endpoint + "dc/t.png?s=" + curTime.getTime() + "&app=" + gspAppId + "&" + params;
		HttpUtils.stringFromUrl(url);
	}

	//logcenter日志接口
	public void sendLogcenterTrack(String endpoint,String params,String category) throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("app_name", "mobile_payment");
		jsonObject.put("user_id", GspMetaHive.getInstance().getGameUserId());
		jsonObject.put("priority", "4");
		jsonObject.put("platform", GspDcAgent.getInstance().getPlatform());
		jsonObject.put("message", params);
		jsonObject.put("category", category);
		jsonObject.put("app_id", GspMetaHive.getInstance().getGspAppId());
		// The whole JSON record travels in one data query parameter. It is URL-encoded as UTF-8 so
		// its braces and quotes survive in the query string.
		String url = endpoint + "?type=web&data=" + StringUtils.urlEnocdeUtf8(jsonObject.toString());
		Log.i(TAG, "sendLogcenterTrack url : " + url);
		HttpUtils.stringFromUrl(url);
	}

	//发送订单取消接口请求
	public void sendPaymentCancelRequest(String endpoint, int paymentCode, String orderId) throws IOException {
		String url = getGspPaymentCancelUrl(endpoint, paymentCode) + "?order_id=" + orderId;
		HttpUtils.stringFromUrl(url);
	}

	//发送订单检测接口请求
	public String sendPaymentCheckRequest(String endpoint, String orderIds) throws IOException {
		String gameUserId = GspMetaHive.getInstance().getGameUserId();
		// Unlike the userpayment URLs, this check URL carries the user id as a query parameter
		// rather than as a path segment.
		String url = endpoint + PAYMENT_CHECK_URL + "?orderIds=" + orderIds + "&userId=" + gameUserId;
		return HttpUtils.stringFromUrl(url);
	}

	//发送订单检测接口请求
	public String sendPaymentCheckRequest(String endpoint, String[] orderIds) throws IOException {
		// The ids are joined with commas, so {a, b} is sent as orderIds=a,b.
		String ids = StringUtils.join(orderIds, ",");
		return sendPaymentCheckRequest(endpoint, ids);
	}

	//发送订单启动接口请求
	public String sendPaymentInitRequest(String endpoint, int paymentCode, Map<String, String> paramsMap) throws IOException {
		String url = getGspPaymentInitUrl(endpoint, paymentCode);
		return HttpUtils.stringFromPost(url, paramsMap);
	}

	//发送订单 pay 接口请求
	public String sendPaymentPayRequest(String endpoint, int paymentCode, Map<String, String> paramsMap) throws IOException {
		String url = getGspPaymentPayUrl(endpoint, paymentCode);
		return HttpUtils.stringFromPost(url, paramsMap);
	}

}
