// Stand-in for the GDT ad SDK's GDTAdSdk (com.qq.e.comm.managers), an ad service that no registry
// here serves: the placeholder ads need no start, so init keeps nothing.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
  public static void init(Context context, String appId) {}
}
