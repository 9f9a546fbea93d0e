/*
 * Finds out, on the first run after install, which room a Branch link carries, and reports the
 * outcome as a DeepLinkResolvedEvent on the AppBus. The constructor registers on the bus and
 * readies Branch when FirstLaunch says this is that run. A BranchResolveEvent then either posts an
 * empty result at once or starts a Branch session raced against a timeout thread. Both the session
 * callback and the timer thread share the timer reference; whichever empties it first records
 * stats and posts the event, and the other does nothing.
 */
package com.rennenor.hi25.branch;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.rennenor.hi25.FirstLaunch;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.deeplink.DeepLinkResolvedEvent;
import com.rennenor.hi25.stats.StatsRegistrar;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BranchController
{
  private static final String TAG = LogUtils.makeLogTag(BranchController.class);
  private final AppBus appBus;
  private final StatsRegistrar statsRegistrar;
  private final FirstLaunch firstLaunch;
  private final VideoChatConfig videoChatConfig;
  /**
   * Holds the running timeout thread until the response or the timeout claims it; null means
   * already claimed or never started.
   */
  private final AtomicReference<Thread> timer = new AtomicReference<>();
  
  @Inject
  public BranchController(AppBus appBus, StatsRegistrar statsRegistrar, Context context, VideoChatConfig videoChatConfig)
  {
    this.appBus = appBus;
    this.statsRegistrar = statsRegistrar;
    this.videoChatConfig = videoChatConfig;
    
    // The injected Context is cast to Application, so any other kind of Context throws
    // ClassCastException here.
    firstLaunch = FirstLaunch.getInstance((Application)context);
    
    this.appBus.register(this);
    if (this.firstLaunch.isFirstBranchRunAfterInstall())
    {
      LogUtils.LOGI(TAG, " !!!   First launch detected   !!!");
      Branch.enableLogging();
      Branch.getAutoInstance(context);
    }
  }
  
  @BusSubscribe
  public void handle(BranchResolveEvent event)
  {
    // The flag is checked and then recorded through setFirstBranchRunAfterInstall before the
    // session starts.
    if (this.firstLaunch.isFirstBranchRunAfterInstall())
    {
      LogUtils.LOGI(TAG, " !!!   First launch detected   !!! BranchResolveEvent");
      this.firstLaunch.setFirstBranchRunAfterInstall();
      handleTheFirstRunAfterInstallation();
    }
    else
    {
      LogUtils.LOGI(TAG, "Skip handling");
      // Later runs still answer with an event carrying no room name, so the listener gets a reply
      // every time.
      this.appBus.post(new DeepLinkResolvedEvent());
    }
  }
  
  private void handleTheFirstRunAfterInstallation()
  {
    // The start time is kept so the response handler can report how long Branch took.
    final long time = System.currentTimeMillis();
    // The timer has to be in place before initSession; a callback arriving with the reference
    // still null would make cancelTimer return false and the response would be dropped.
    startCheckTimer();
    
    Branch branch = Branch.getInstance();
    
    branch.initSession(new Branch.BranchUniversalReferralInitListener()
    {
      @Override
      public void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error)
      {
        // Only handle the response if the timeout has not fired yet
        if (BranchController.this.cancelTimer()) {
          BranchController.this.handleBranchResponse(time, branchUniversalObject, linkProperties, error);
        }
      }
    });
  }
  
  private void handleBranchResponse(long startTime, BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error)
  {
    // For example, a start at 1000 ms and a callback at 1750 ms give a duration of 750.
    long duration = System.currentTimeMillis() - startTime;
    LogUtils.LOGI(TAG, "BRANCH branchUniversalObject  = " + branchUniversalObject + " linkProperties = " + linkProperties + "  error = " + error + " duration = " + duration);
    
    HashMap<String, String> branchParamsMap = null;
    if (branchUniversalObject != null) {
      branchParamsMap = branchUniversalObject.getMetadata();
    }
    // Stats are recorded before any outcome is chosen, with the timed-out flag false and null
    // metadata when Branch returned no object.
    this.statsRegistrar.branchSession(branchParamsMap, error, false, duration);
    String roomName;
    if (error != null)
    {
      LogUtils.LOGE(TAG, "Error on Branch.initSession onInitFinished " + error.getMessage());
      this.appBus.post(new DeepLinkResolvedEvent());
    }
    else if (branchUniversalObject != null)
    {
      LogUtils.LOGD(TAG, "branch metadata = " + branchParamsMap);
      // TextUtils.isEmpty treats both null and "" as empty, so a missing joinRoomName key gives
      // the no-room event.
      roomName = (String)branchParamsMap.get("joinRoomName");
      if (!TextUtils.isEmpty(roomName)) {
        this.appBus.post(new DeepLinkResolvedEvent(roomName));
      } else {
        LogUtils.LOGE(TAG, "Room name is empty");
        this.appBus.post(new DeepLinkResolvedEvent());
      }
    }
    else
    {
      LogUtils.LOGE(TAG, "All parameters null");
      this.appBus.post(new DeepLinkResolvedEvent());
    }
  }
  
  private void startCheckTimer()
  {
    this.timer.set(new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        // The timeout is read from config when the thread runs and is used as milliseconds by
        // Thread.sleep.
        long timeout = BranchController.this.videoChatConfig.getShowSplashBranchTimeout();
        try
        {
          // An interrupt only ends the sleep early; the thread still goes on to the claim check
          // below.
          Thread.sleep(timeout);
        }
        catch (InterruptedException e) {}
        if (BranchController.this.cancelTimer())
        {
          LogUtils.LOGE(BranchController.TAG, "Branch timeout exceeded!");
          // The configured timeout is reported as the duration, with the timed-out flag true, e.g.
          // a 3000 ms timeout records 3000.
          BranchController.this.statsRegistrar.branchSession(null, null, true, timeout);
          BranchController.this.appBus.post(new DeepLinkResolvedEvent());
        }
      }
    }));
    
    // The thread is read back from the reference to start it, after it has been stored there.
    this.timer.get().start();
  }
  
  // Returns true only for the first caller, so either the response or the timeout is handled
  private boolean cancelTimer()
  {
    Thread thread = this.timer.get();
    // compareAndSet from the seen thread to null succeeds for one caller only; a later caller
    // finds null and gets false.
    return (thread != null) && (this.timer.compareAndSet(thread, null));
  }
}
