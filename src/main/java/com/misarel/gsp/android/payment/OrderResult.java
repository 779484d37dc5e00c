/*
 * Carries one order's outcome inside a payment result, built from a JSON object by fromJSON.
 */
package com.misarel.gsp.android.payment;

import org.json.simple.JSONObject;

public class OrderResult {
	public static OrderResult fromJSON(JSONObject result) {

		// resultType arrives as a Long from json-simple and is narrowed to int. The string form of
		// state is passed to OrderStatus.valueOf. message, orderId and oppositeId are read as
		// strings and may be null.
		return new OrderResult(
				(int)((Long)result.get("resultType")).longValue(),
				OrderStatus.valueOf(result.get("state").toString()),
				(String) result.get("message"),
				(String) result.get("orderId"),
				(String) result.get("oppositeId")
		);
	}

	private int resultType;

	private OrderStatus state;

	private String message;

	private String orderId;

	//oppositeId为渠道方orderId
	private String oppositeId;

	public OrderResult(int resultType, OrderStatus state, String message,
			String orderId, String oppId) {
		super();
		this.resultType = resultType;
		this.state = state;
		this.message = message;
		this.orderId = orderId;
		this.oppositeId = oppId;
	}

	public String getMessage() {
		return message;
	}

	public String getOppositeId() {
		return oppositeId;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getResultType() {
		return resultType;
	}

	public OrderStatus getState() {
		return state;
	}
}
