// Stand-in for the CSJ ad SDK's TTAdConstant (com.bytedance.sdk.openadsdk).
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
  int INTERACTION_TYPE_BROWSER = 2;
  int INTERACTION_TYPE_DOWNLOAD = 4;
  int VERTICAL = 1;

  enum RitScenes {
    CUSTOMIZE_SCENES
  }
}
