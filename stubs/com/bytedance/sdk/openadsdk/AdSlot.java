// Stand-in for the CSJ ad SDK's AdSlot (com.bytedance.sdk.openadsdk), which no registry here
// serves: what an ad request asks for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
  String codeId;
  int adCount = 1;

  public static class Builder {
    private final AdSlot slot = new AdSlot();

    public Builder setCodeId(String codeId) {
      slot.codeId = codeId;
      return this;
    }

    public Builder setAdCount(int adCount) {
      slot.adCount = adCount;
      return this;
    }

    /**
     * These setters ignore their values here; the SDK's builder keeps them in the request it
     * sends.
     */
    public Builder setSupportDeepLink(boolean supportDeepLink) {
      return this;
    }

    public Builder setExpressViewAcceptedSize(float width, float height) {
      return this;
    }

    public Builder setImageAcceptedSize(int width, int height) {
      return this;
    }

    public Builder setAdLoadType(TTAdLoadType adLoadType) {
      return this;
    }

    public Builder setUserID(String userId) {
      return this;
    }

    public Builder setOrientation(int orientation) {
      return this;
    }

    public AdSlot build() {
      return slot;
    }
  }
}
