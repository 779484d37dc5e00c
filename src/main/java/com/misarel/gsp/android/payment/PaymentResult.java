/*
 * Parses a payment result reply into an int extractResult, a message, and one OrderResult for each
 * entry of its results array.
 */
package com.misarel.gsp.android.payment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class PaymentResult {

	/**
	 * A malformed string raises ParseException from the parser, and a parsed object is handed to
	 * the JSONObject overload.
	 */
	public static PaymentResult fromJSON(String resultJson) throws ParseException {
		return fromJSON((JSONObject) new JSONParser().parse(resultJson));
	}

	public static PaymentResult fromJSON(JSONObject result) {
		JSONArray orderArray = (JSONArray)result.get("results");
		// The list is sized to the array and keeps the array's order, so an empty results array
		// gives an empty list.
		List<OrderResult> orderResults = new ArrayList<OrderResult>(orderArray.size());

		for (Iterator<JSONObject> it = orderArray.iterator(); it.hasNext();) {
			JSONObject item = it.next();
			orderResults.add(OrderResult.fromJSON(item));
		}

		// extractResult is read as a Long, since json-simple parses whole numbers that way, and is
		// then narrowed to int.
		return new PaymentResult(
				(int) ((Long) result.get("extractResult")).longValue(),
				(String) result.get("resultMessage"),
				orderResults
		);
	}

	private int extractResult;
	private String resultMessage;
	private List<OrderResult> results;

	public PaymentResult(int extractResult, String resultMessage,
			List<OrderResult> results) {
		super();
		this.extractResult = extractResult;
		this.resultMessage = resultMessage;
		this.results = results;
	}

	public int getExtractResult() {
		return extractResult;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public List<OrderResult> getResults() {
		return results;
	}
}
