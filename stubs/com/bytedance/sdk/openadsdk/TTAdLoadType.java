// Stand-in for the CSJ ad SDK's TTAdLoadType (com.bytedance.sdk.openadsdk).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
  PRELOAD
}
