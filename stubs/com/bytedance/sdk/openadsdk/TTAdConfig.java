// Stand-in for the CSJ ad SDK's TTAdConfig (com.bytedance.sdk.openadsdk): the SDK's start settings.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
  String appId;

  public static class Builder {
    private final TTAdConfig config = new TTAdConfig();

    public Builder appId(String appId) {
      config.appId = appId;
      return this;
    }

    public TTAdConfig build() {
      return config;
    }
  }
}
