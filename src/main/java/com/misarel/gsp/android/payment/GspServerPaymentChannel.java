/*
 * makePayment and the check timer only queue work on a private daemon worker; that work, pay or
 * checkOrders, talks to the payment server through GspPaymentSdk and passes each returned
 * OrderResult to report, which updates LocalOrderStorage and raises the matching game callback.
 * The storage, created in init from the GSP app id, is the state shared between payments and
 * checks. init must run first, since the worker tasks read the host, storage and callback it sets.
 */
package com.misarel.gsp.android.payment;

import android.app.Activity;

import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.bridge.GspBridge;
import com.misarel.gsp.android.bridge.GspBridgeCallbackWrapper;
import com.misarel.gsp.android.config.GspResConfig;
import com.misarel.gsp.android.exception.GspErrorCode;
import com.misarel.gsp.android.utils.HeLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Pays through the GSP payment server: init order, keep it in the local storage, pay, report the
 * result. The check timer asks the server again about stored pending orders. All requests run on
 * one worker thread, so a check never overlaps a payment.
 */
public class GspServerPaymentChannel implements PaymentChannel {
	private static final String TAG = "GspServerPaymentChannel";
	/**
	 * Sent with init and pay requests and returned by getChannelId.
	 */
	private static final int CHANNEL_ID = 1;

	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, TAG);
			// A daemon thread does not keep the VM alive on its own.
			thread.setDaemon(true);
			return thread;
		}
	});

	private Activity activity;
	private GspBridgeCallbackWrapper callback;
	private LocalOrderStorage storage;
	private String paymentHost;

	@Override
	public void init(Activity activity, GspBridge bridge, GspBridgeCallbackWrapper callback) {
		this.activity = activity;
		this.callback = callback;
		this.paymentHost = GspResConfig.getPaymentHost(activity);
		// Integer.parseInt throws NumberFormatException out of init if the app id is not a decimal
		// number.
		this.storage = new LocalOrderStorage(activity, Integer.parseInt(GspMetaHive.getInstance().getGspAppId()));
	}

	@Override
	public int getChannelId() {
		return CHANNEL_ID;
	}

	@Override
	public Runnable getPaymentCheckTimer() {
		return new Runnable() {
			@Override
			public void run() {
				// The check runs on the same worker as payments, after any already queued; its
				// exceptions are only logged, and the stored orders stay for a later tick.
				worker.execute(new Runnable() {
					@Override
					public void run() {
						try {
							checkOrders();
						} catch (Exception e) {
							HeLog.e(TAG, "Unable to check stored orders", e);
						}
					}
				});
			}
		};
	}

	@Override
	public void makePayment(final String productId, final String extend) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Failures that pay does not report itself, for example from storage or
					// report, end here as a log line, with no callback to the game.
					pay(productId, extend);
				} catch (Exception e) {
					HeLog.e(TAG, "Payment of " + productId + " stopped", e);
				}
			}
		});
	}

	private void pay(String productId, String extend) throws Exception {
		GspPaymentSdk sdk = GspPaymentSdk.getInstance();
		Map<String, String> initParams = new HashMap<String, String>();
		initParams.put("product_id", productId);
		initParams.put("extend", extend);
		String orderId;
		try {
			// An IOException counts as a network error and any other exception as a server error;
			// no order id exists yet, so the game gets null and nothing is stored.
			orderId = AppOrderId.fromJson(sdk.sendPaymentInitRequest(paymentHost, CHANNEL_ID, initParams)).getOrderId();
		} catch (IOException e) {
			fail(GspErrorCode.TRANSACTION_NETWORK_ERROR, null, e);
			return;
		} catch (Exception e) {
			fail(GspErrorCode.TRANSACTION_SERVER_ERROR, null, e);
			return;
		}
		// The order is stored, with a fresh random UUID, before the pay request, so a failed pay
		// still leaves a stored record carrying the server-issue state set below.
		storage.add(orderId, UUID.randomUUID().toString(), productId, extend, initParams);
		HeLog.d(TAG + " order " + orderId + " created for " + productId);

		Map<String, String> payParams = new HashMap<String, String>();
		payParams.put("order_id", orderId);
		PaymentResult result;
		try {
			result = PaymentResult.fromJSON(sdk.sendPaymentPayRequest(paymentHost, CHANNEL_ID, payParams));
		} catch (IOException e) {
			storage.updateState(orderId, OrderInitInfo.STATE_GSP_PAYMENT_SREVER_ISSUE);
			fail(GspErrorCode.TRANSACTION_NETWORK_ERROR, orderId, e);
			return;
		} catch (Exception e) {
			storage.updateState(orderId, OrderInitInfo.STATE_GSP_PAYMENT_SREVER_ISSUE);
			fail(GspErrorCode.TRANSACTION_SERVER_ERROR, orderId, e);
			return;
		}
		// Reported with fromCheck false, so a pending result reaches the game as onPayPending.
		for (OrderResult order : result.getResults()) {
			report(order, false);
		}
	}

	private void checkOrders() throws Exception {
		List<String> orderIds = new ArrayList<String>();
		for (Map.Entry<String, OrderInitInfo> entry : storage.getAll().entrySet()) {
			// Only orders for which canResendSuppliment holds are asked about; if none do, no
			// request is made.
			if (entry.getValue().canResendSuppliment()) {
				orderIds.add(entry.getKey());
			}
		}
		if (orderIds.isEmpty()) {
			return;
		}
		String answer = GspPaymentSdk.getInstance().sendPaymentCheckRequest(paymentHost,
				orderIds.toArray(new String[orderIds.size()]));
		for (OrderResult order : PaymentResult.fromJSON(answer).getResults()) {
			report(order, true);
		}
	}

	/**
	 * Final states leave the storage and reach the game; a pending order is kept and reported
	 * pending only when it comes from a payment, not from a check.
	 */
	private void report(OrderResult order, boolean fromCheck) throws Exception {
		String orderId = order.getOrderId();
		HeLog.d(TAG + " order " + orderId + " is " + order.getState());
		switch (order.getState()) {
		case SUCCESS:
			storage.remove(orderId);
			callback.onPaySuccess(orderId);
			break;
		case CANCELED:
			storage.remove(orderId);
			callback.onPayAbort(orderId);
			break;
		case PENDING:
			storage.updateState(orderId, OrderInitInfo.STATE_PENDING);
			if (!fromCheck) {
				callback.onPayPending(orderId);
			}
			break;
		case FAILED:
			storage.remove(orderId);
			callback.onPayFailure(GspErrorCode.TRANSACTION_FAILED, orderId, order.getMessage());
			// Sent on this worker thread after the order is removed and the game told; if it
			// throws, the exception leaves report with those steps already done.
			GspPaymentSdk.getInstance().sendLogcenterTrack(GspResConfig.getLogCenterHost(activity), "order " + orderId + " failed: " + order.getMessage(), "payment");
			break;
		}
	}

	private void fail(GspErrorCode code, String orderId, Exception e) {
		HeLog.e(TAG, "Payment failed, order:" + orderId, e);
		// e.getMessage() may be null, and then the game receives a null error message.
		callback.onPayFailure(code, orderId, e.getMessage());
	}
}
