/*
 * Holds one started order's saved details (insert index, start time in milliseconds, process id,
 * product id, extend text and request params) plus a state code. It converts these to and from the
 * JSON form that LocalOrderStorage persists. Its two can-resend checks use state, process id and
 * age to decide whether an order is retried or re-run.
 */
package com.misarel.gsp.android.payment;

import com.misarel.gsp.android.utils.ListUtils;

import java.util.Map;

import org.json.simple.JSONObject;

public class OrderInitInfo {

	/**
	 * json-simple reads whole numbers as Long, which is why the values are cast to Long. index,
	 * time and state must be present as numbers, while params may be absent and then stays null.
	 */
	public static OrderInitInfo fromJSON(JSONObject data) {
		OrderInitInfo info = new OrderInitInfo(
				(int)((Long)data.get("index")).longValue(),
				((Long)data.get("time")).longValue(),
				(String) data.get("processId"),
				(String) data.get("productId"),
				(String) data.get("extend"),
				(Map<String,String>) data.get("params")
		);
		info.state = (int)((Long)data.get("state")).longValue();
		return info;
	}

	public static final int STATE_INIT = 0; // 正在初始化订单
	public static final int STATE_SUPPLIER_ISSUE = 1; // 第三方通道渠道渠道出现异常
	public static final int STATE_GSP_PAYMENT_SREVER_ISSUE = 2; // GSP PAYMENT SERVER 服务器异常
	public static final int STATE_PENDING = 3; //订单等待请求中

	private int index;
	private long time;
	private String processId;
	private String productId;
	private String extend;
	private Map<String, String> params;
	private int state;

	public OrderInitInfo(int index, long time, String processId,
			String productId, String extend, Map<String, String> params) {
		this.index = index;
		this.time = time;
		this.processId = processId;
		this.productId = productId;
		this.extend = extend;
		this.params = params;
		this.state = STATE_INIT;
	}

	/**
	 * An init order from the same process qualifies only once its age exceeds 900000 ms. For
	 * example, an order started 10 minutes ago returns false, and one started 16 minutes ago
	 * returns true.
	 */
	public boolean canResendPaymentProcess(String processId) {
		//可以补单的订单，不重新发起支付流程
		if (canResendSuppliment()) {
			return false;
		}
		//非 STATE_INIT 的订单，或 processId 变化的订单，支持重新发起
		if (state != STATE_INIT) {
			return true;
		}
		if (!processId.equals(this.processId)) {
			return true;
		}
		//STATE_INIT 超过 15 分钟的订单支持重新发起
		return (System.currentTimeMillis() - this.time > 900000L) ? true : false;
	}

	public boolean canResendSuppliment() {
		return state == STATE_SUPPLIER_ISSUE || state == STATE_PENDING;
	}

	@Override
	public OrderInitInfo clone() {
		OrderInitInfo orderInfo = new OrderInitInfo(index, time, processId,
				productId, extend, ListUtils.copy(params));
		orderInfo.state = this.state;
		return orderInfo;
	}

	public String getExtend() {
		return extend;
	}

	public int getIndex() {
		return index;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public String getProcessId() {
		return processId;
	}

	public String getProductId() {
		return productId;
	}

	public int getState() {
		return state;
	}

	// 获取自启动订单的时间（ System.currentTimeMillis() return in MS ）
	public long getTime() {
		return time;
	}

	public void setState(int state) {
		this.state = state;
	}

	public JSONObject toJSONObject() {
		JSONObject obj = new JSONObject();
		obj.put("index", index);
		obj.put("time", time);
		obj.put("processId", processId);
		obj.put("productId", productId);
		obj.put("extend", extend);
		obj.put("state", state);
		// Null params are left out of the JSON rather than written as null, and fromJSON then
		// restores them as null.
		if (params != null) {
			JSONObject paramsObj = new JSONObject();
			paramsObj.putAll(params);
			obj.put("params", paramsObj);
		}
		return obj;
	}
}
