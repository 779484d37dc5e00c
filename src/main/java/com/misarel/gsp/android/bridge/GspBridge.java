/*
 * Base class that each game's bridge extends to connect the game to login, account switching, exit
 * and payment. registerCallback must run first. It keeps the activity and wraps the game callback.
 * When SDK codes are configured, it also builds the payment channels by reflection, initialises
 * them, indexes them by the id each reports and collects each one's check runnable. A daemon timer
 * then runs those runnables every five seconds once a game user id is known. login, switchAccount
 * and exit post the subclass's UI-thread hooks onto the activity, and callPay routes a purchase to
 * a channel by id.
 */
package com.misarel.gsp.android.bridge;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.misarel.gsp.android.AppTaskManager;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.config.GspResConfig;
import com.misarel.gsp.android.config.PaymentDynamicConfigManager;
import com.misarel.gsp.android.exception.GspConfigurationError;
import com.misarel.gsp.android.exception.GspErrorCode;
import com.misarel.gsp.android.payment.PaymentChannel;
import com.misarel.gsp.android.utils.HeLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Gsp与游戏的接口类，每个游戏的GspBridge必须继承此类
 */
public abstract class GspBridge {

  public interface ExitCallback {
    public void onSDKExit(boolean needConfirm);

    public void onNoSDKExit();
  }

  public interface LoginCallback {
    void onLoginSuccess(String userId, String accessToken, String extra);

    void onLoginFailure();

    void onLoginAbort();
  }

  public interface LogoutCallback {
    void onRefreshToken(String userId, String accessToken, String extra);

    void onLogoutSuccess();

    void onLogoutFailure();
  }

  /**
   * Delay and period, in milliseconds, of the supplement check timer: 5 * 1000 = 5000.
   */
  private static int SUPPLIEMENT_CHECK_INTERVAL = 5 * 1000;
  private static String TAG = "GspBridge";

  protected Activity activity;

  protected GspBridgeCallbackWrapper gspBridgeCallback;
  /**
   * Starts empty, so without configured SDK codes every lookup returns null and callPay(channelId,
   * ...) reports a configuration error; registerCallback replaces it only when channels are
   * configured.
   */
  private Map<Integer, PaymentChannel> paymentChannels = new HashMap<Integer, PaymentChannel>();

  /**
   * Null until registerCallback finds SDK codes; the timer that iterates it is started only after
   * it has been filled.
   */
  private List<Runnable> paymentCheckTimerList;

  private String paymentHost;

  /**
   * Turns each channel id from PaymentDynamicConfigManager into a class name from the assets
   * config and instantiates that class through its public no-argument constructor. A channel whose
   * class is missing or fails to construct is logged and skipped, so for ids {1, 2} with no class
   * for 2 the returned array holds one channel.
   */
  private PaymentChannel[] getSupportPaymentChannels() {

    int[] supportChannelIds = PaymentDynamicConfigManager.getInstance().getChannels();
    List<PaymentChannel> channelList = new ArrayList<PaymentChannel>(supportChannelIds.length);

    for (int i = 0; i < supportChannelIds.length; i++) {
      int id = supportChannelIds[i];
      String className = GspResConfig.getPaymentChannelClassName(activity, id);
      try {
        PaymentChannel channel = (PaymentChannel) Class.forName(className).newInstance();
        channelList.add(channel);
        Log.d(TAG, "Successfully add channel:" + id + ", class:" + className);
      } catch (Exception e) {
        // 无法创建的渠道只记录日志并跳过
        HeLog.e(TAG, "Unable to create instance of channel:" + id + ", className:" + className, e);
      }
    }
    return channelList.toArray(new PaymentChannel[0]);
  }

  public static boolean isActivityLandscape(Activity activity) {
    return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

  }

  public abstract void init();

  private void startPaymentSupplementChecker() {

    // The second argument makes this a daemon timer, so it does not keep the process alive on its
    // own.
    Timer timer = new Timer("PaymentSupplementChecker", true);
    AppTaskManager manager = new AppTaskManager(timer, new AppTaskManager.TaskFactory() {

      @Override
      public TimerTask createTask() {
        return new TimerTask() {
          @Override
          public void run() {
            // 必须要有玩家ID，才能查询是否有补单记录 --- 针对匿名登录（先支付，然后登录）
            if (!TextUtils.isEmpty(GspMetaHive.getInstance().getGameUserId())) {
              // Runs on the timer thread, calling each channel's check runnable in the order the
              // channels were registered.
              for (Runnable runnable : paymentCheckTimerList) {
                runnable.run();
              }
            }
          }
        };
      }
    }, SUPPLIEMENT_CHECK_INTERVAL, SUPPLIEMENT_CHECK_INTERVAL, false);
    manager.addApplicationEventListener();
    manager.schdule();

  }

  /**
   * 购买商品
   * 
   * @param productId 商品id
   */
  public void callPay(int channelId, String productId, String extendString) {

    // An unknown id is reported through onPayFailure with a configuration error code instead of
    // being thrown.
    PaymentChannel channel = paymentChannels.get(channelId);
    if (channel == null) {
      gspBridgeCallback.onPayFailure(GspErrorCode.TRANSACTION_GAME_CONFIGURATION_ERROR, null,
          "Payment channel not found:" + channelId);
      return;
    }
    channel.makePayment(productId, extendString);
  }

  /**
   * Shortcut for games with a single channel. Two or more channels throw GspConfigurationError,
   * and exactly one channel is used directly. With no channels the loop never runs, so nothing is
   * paid and no callback fires.
   */
  public void callPay(String productId, String extendString) {

    if (paymentChannels.size() > 1) {
      throw new GspConfigurationError(
          "Payment channel more than one, please use callPay(channelId,productId,extendString)");
    }
    // Takes the only key; the size check above already limits the map to at most one entry.
    for (int channelId : paymentChannels.keySet()) {
      callPay(channelId, productId, extendString);
      break;
    }
  }

  /**
   * 退出
   */
  public void exit() {
    // activity is null until registerCallback runs, so this and the other UI-thread entry points
    // need registerCallback to have been called first.
    activity.runOnUiThread(new Runnable() {
      public void run() {
        exitInUIThread();
      }
    });
  }

  /**
   * 在UI线程中处理退出逻辑
   */
  protected abstract void exitInUIThread();


  public PaymentChannel getPaymentChannel(int channelId) {
    return paymentChannels.get(channelId);
  }

  protected String getPaymentHost() {
    return paymentHost;
  }

  /**
   * Ids come out in HashMap iteration order, not in the configured order.
   */
  public int[] getSupportPaymentChannelIds() {
    int[] result = new int[paymentChannels.size()];
    int index = 0;
    for (int id : paymentChannels.keySet()) {
      result[index] = id;
      index++;
    }
    return result;
  }

  public int getVerifyProtocolVersion() {
    return 1;
  }

  /**
   * 判断Actiivty是否是横屏
   * 
   * 
   * @return true表示横屏
   */
  public boolean isActivityLandscape() {
    return isActivityLandscape(activity);
  }

  /**
   * 判断对应的Activity是否相同
   * 
   * @param activity
   * @return true表示相同
   */
  public boolean isSameActivity(Activity activity) {
    // Compares references, not equals: true only for the very instance passed to registerCallback.
    return this.activity == activity;
  }

  /**
   * 登录游戏
   */
  public void login() {
    activity.runOnUiThread(new Runnable() {
      public void run() {
        loginInUIThread();
      }
    });
  }

  public void login(final String channelId) {
    activity.runOnUiThread(new Runnable() {
      public void run() {
        loginInUIThread(channelId);
      }
    });
  }

  /**
   * 处理登录逻辑,在游戏自己的GSPBridge实现
   */
  protected abstract void loginInUIThread();

  protected abstract void loginInUIThread(String channel);

  /**
   * 注册所需的回调
   * 
   * @param activity
   * @param callback
   */
  public void registerCallback(Activity activity, GspBridgeCallback callback) {

    // Both fields are set before the SDK-code check, so login, exit and switchAccount work even
    // when payment is not used.
    this.gspBridgeCallback = new GspBridgeCallbackWrapper(callback);
    this.activity = activity;

    // 未配置支付渠道时不接入支付系统
    String paymentChannels = GspResConfig.getSDKCodes(activity);
    if (TextUtils.isEmpty(paymentChannels)) {
      HeLog.d("当前不接入支付系统");
      return;
    }

    PaymentChannel[] supportChannels = getSupportPaymentChannels();
    this.paymentChannels = new HashMap<Integer, PaymentChannel>(supportChannels.length);
    this.paymentCheckTimerList = new ArrayList<Runnable>(supportChannels.length);
    for (PaymentChannel channel : supportChannels) {
      // Each channel gets the activity, this bridge and the wrapped callback before it is asked
      // for its id and its check runnable.
      channel.init(activity, this, gspBridgeCallback); // 初始化支付渠道
      // The key is the id the channel reports. If two channels report the same id, only the later
      // one stays in the map, while both check runnables stay in the list.
      this.paymentChannels.put(channel.getChannelId(), channel);
      Runnable paymentCheckTimer = channel.getPaymentCheckTimer();
      this.paymentCheckTimerList.add(paymentCheckTimer);
    }
    // Started only after the channel map and the runnable list are complete.
    startPaymentSupplementChecker();
  }

  /**
   * 设置额外的功能，由子类按需实现
   */
  public void setExtraFunction() {

  }

  /**
   * 切换账号
   */
  public void switchAccount() {
    activity.runOnUiThread(new Runnable() {
      public void run() {
        switchAccountInUIThread();
      }
    });
  }

  /**
   * 处理切换账号逻辑,在游戏自己的GSPBridge实现
   */
  protected abstract void switchAccountInUIThread();

}
