package com.xiaomi.xms.wearable;

import android.content.Context;

public class WearableHolder {

  public final WearableApiClient apiClient;

  /**
   * Every holder shares one client. The class lock keeps concurrent constructors from creating two
   * clients.
   */
  public WearableHolder(Context context) {
    WearableApiClient client;
    // The client is shared; it is created on first use.
    synchronized (WearableApiClient.class) {
      if (WearableApiClient.instance == null) {
        WearableApiClient.instance = new WearableApiClient(context);
      }
      client = WearableApiClient.instance;
    }
    this.apiClient = client;
  }
}
