/*
 * Keeps a persistent record of started payment orders, keyed by order id, in one private
 * SharedPreferences file per app id. The constructor loads the map together with a running insert
 * counter. Every change to the map rewrites the whole set as one JSON string, along with the
 * counter. All public methods are synchronized on the instance, and getAll hands out clones. The
 * store holds at most 50 orders and evicts expired or oldest entries when a new one arrives.
 */
package com.misarel.gsp.android.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.misarel.gsp.android.utils.HeLog;
import com.misarel.gsp.android.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class LocalOrderStorage {
	private static final String TAG = "LocalOrderStorage";
	private static final String FILE_PREFIX = "init_orders_";
	// Max number of storages in local storage queue.
	private static final int MAX_INIT_ORDER_STORAGES_COUNT = 50;

	public static final long MAX_INIT_ORDER_STORAGES_LAST_PERIOD = 7 * 24 * 3600 * 1000; // 7 days

	/**
	 * Holds what load reads: the order map and the last insert index.
	 */
	private static class Storage {
		Map<String,OrderInitInfo> localOrderInfoMap = new HashMap<String,OrderInitInfo>();
		int lastIndex = 0;
	}
	private Context context = null;
	private Map<String,OrderInitInfo> localOrderInfoMap = null;
	private String fileName = null;
	/**
	 * This is the last index handed to an added order. It only grows and is saved with the orders,
	 * so indexes keep rising across restarts.
	 */
	private int lastIndex = 0;

	public LocalOrderStorage(Context context, int gspAppId) {
		this.context = context;
		fileName = FILE_PREFIX + gspAppId;
		Storage storage = load(context, fileName);
		localOrderInfoMap = storage.localOrderInfoMap;
		lastIndex = storage.lastIndex;
	}

	private static Storage load(Context context, String fileName) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		Storage storage = new Storage();
		storage.lastIndex = sharedPrefs.getInt("lastIndex", 0);
		String orders = sharedPrefs.getString("orders", null);

		// With no saved orders the store starts empty, but lastIndex is still restored.
		if (!TextUtils.isEmpty(orders)) {

			try {
				// If parsing fails partway, the entries already put stay in the map and the rest
				// are dropped after logging.
				JSONObject jsonObject = (JSONObject) new JSONParser().parse(orders);
				for (Iterator<Map.Entry> iterator = jsonObject.entrySet().iterator(); iterator.hasNext();) {
	                Map.Entry<String, JSONObject> entry = (Map.Entry<String, JSONObject>) iterator.next();
	                storage.localOrderInfoMap.put((String)entry.getKey(),OrderInitInfo.fromJSON((JSONObject)entry.getValue()));
	            }
			} catch (Exception e) {
				//json数据损毁 处理
				HeLog.e(TAG, "Failed to parse local storage initOrderIds", e);
			}
		}
		return storage;
	}

	private void save() {
		JSONObject jsonOrderInfos = new JSONObject();
		for (Iterator<Map.Entry<String, OrderInitInfo>> it = localOrderInfoMap
				.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, OrderInitInfo> entry = it.next();
			jsonOrderInfos.put(entry.getKey(), entry.getValue().toJSONObject());
		}

		//保存数据到文件
		SharedPreferences sharedPrefs = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("lastIndex", lastIndex);
		editor.putString("orders", jsonOrderInfos.toJSONString());
		// commit writes synchronously, so the data is on disk before add, remove or updateState
		// returns.
		editor.commit();
	}

	public synchronized void add(String orderId, String processId,
			String productId, String extend, Map<String, String> params) {
		// Empty or already known ids are ignored. The first add for an id therefore wins, and its
		// index and time are kept.
		if (TextUtils.isEmpty(orderId)) {
			return;
		}
		if (localOrderInfoMap.containsKey(orderId)) {
			return;
		}
		final long curTime = System.currentTimeMillis(); //首先获取当前时间
		// At 50 entries, every entry older than seven days is removed. Only if none has expired is
		// the single entry with the smallest index dropped; for example, with indexes 1 to 50 all
		// recent, index 1 goes.
		if (localOrderInfoMap.size() >= MAX_INIT_ORDER_STORAGES_COUNT) {
			// localOrderInfoMap 超过最大容量限制，则执行数据清理
			String dropOrderId = null;
			// Indexes start at 1 because lastIndex is incremented before use, so 0 here means no
			// entry has been seen yet.
			int minIndex = 0;
			List<String> releaseList = new ArrayList<String>(MAX_INIT_ORDER_STORAGES_COUNT);
			// 扫描所有的订单纪录，并获取最早的订单
			// 7 days as release time
			for (Iterator<Map.Entry<String, OrderInitInfo>> it = localOrderInfoMap.entrySet().iterator(); it.hasNext();) {
			    Map.Entry<String, OrderInitInfo> entry = it.next();
				long orderTime = entry.getValue().getTime();
				int orderIndex = entry.getValue().getIndex();
				if (minIndex == 0 || minIndex > orderIndex) {
					minIndex = orderIndex;
					dropOrderId = entry.getKey();
				}
				if (curTime > orderTime + MAX_INIT_ORDER_STORAGES_LAST_PERIOD) {
					releaseList.add(entry.getKey());
				}
			}
			// 清理过期订单：超过MAX_INIT_ORDER_STORAGES_LAST_PERIOD(7*24小时）的订单
			if (releaseList.size() == 0) {
				// 移除第一个被插入的纪录
				localOrderInfoMap.remove(dropOrderId);
			} else {
				// 多个订单超期移除
				for (String key : releaseList) {
					localOrderInfoMap.remove(key);
				}
			}
		}
		// The counter is bumped before the entry is built, so the new index is one above every
		// index given out before.
		++lastIndex;
		// 保存参数的副本
		OrderInitInfo orderInfo = new OrderInitInfo(lastIndex, curTime,
				processId, productId, extend, ListUtils.copy(params));
		localOrderInfoMap.put(orderId, orderInfo);
		save();
	}

	/**
	 * 清除超期的订单数据
	 */
	public synchronized void clearTimeoutMessages() {
		final long curTime = System.currentTimeMillis(); //首先获取当前时间
		List<String> releaseList = new ArrayList<String>(MAX_INIT_ORDER_STORAGES_COUNT);
		for (Iterator<Map.Entry<String, OrderInitInfo>> it = localOrderInfoMap.entrySet().iterator(); it.hasNext();) {
		    Map.Entry<String, OrderInitInfo> entry = it.next();
			long orderTime = entry.getValue().getTime();
			if (curTime > orderTime + MAX_INIT_ORDER_STORAGES_LAST_PERIOD) {
				releaseList.add(entry.getKey());
			}
		}
		// The file is rewritten only when something expired.
		if (releaseList.size() > 0) {
			for (String key : releaseList) {
				localOrderInfoMap.remove(key);
			}
			save();
		}
	}

	/**
	 * The map is built from cloned entries, so calling setState on a returned entry leaves the
	 * stored entry unchanged.
	 */
	public synchronized Map<String,OrderInitInfo> getAll() {
		Map<String,OrderInitInfo> orderInfoMapCopy = new HashMap<String,OrderInitInfo>();

		for (Iterator<Map.Entry<String, OrderInitInfo>> it = localOrderInfoMap.entrySet().iterator(); it.hasNext();) {
		    Map.Entry<String, OrderInitInfo> entry = it.next();
			orderInfoMapCopy.put(entry.getKey(), entry.getValue().clone());
		}
		return orderInfoMapCopy;
	}

	public synchronized void remove(String orderId) {
		if (TextUtils.isEmpty(orderId)) {
			return;
		}
		if (localOrderInfoMap.containsKey(orderId)) {
			localOrderInfoMap.remove(orderId);
			save();
		}

	}

	public synchronized void remove(List<String> orderIds) {
		boolean deleted = false;
		for (String orderId : orderIds) {
			if (localOrderInfoMap.containsKey(orderId)) {
				localOrderInfoMap.remove(orderId);
				deleted = true;
			}
		}
		if (deleted) {
			save();
		}
	}

	/**
	 * Unknown ids are ignored, and the file is rewritten only when the state actually changes.
	 */
	public synchronized void updateState(String orderId, int state) {
		OrderInitInfo orderInfo = localOrderInfoMap.get(orderId);
		if (orderInfo != null && orderInfo.getState() != state) {
			orderInfo.setState(state);
			save();
		}
	}
}
