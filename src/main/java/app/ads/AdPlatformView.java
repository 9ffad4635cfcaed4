/*
 * Hosts ads inside a Flutter platform view. Each instance opens its own method and event channels,
 * and the "load" call is routed by its "channel" and "type" arguments to one of four loaders, for
 * feed or reward video ads from two ad SDKs. Each loader gives an SDK a listener, and that
 * listener later reports progress to Dart as plain strings on the event sink. Feed ad views go
 * into the shared vertical container returned by getView, while reward videos are shown on the
 * activity once ready. The sink exists only after Dart starts listening, so events sent before
 * that are dropped. dispose detaches both channel handlers and destroys the current feed ads.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.List;
import java.util.Map;

public class AdPlatformView implements PlatformView, MethodChannel.MethodCallHandler{

    /**
     * Holds the feed ad views this platform view shows. Feed loaders clear it before adding views,
     * and the "close" call empties it.
     */
    public LinearLayout container;

    public Activity activity;

    /**
     * Created once in the constructor from the activity; both csj loaders request their ads
     * through it.
     */
    public TTAdNative csjAdNative;

    public NativeExpressAD gdtNativeAd;

    /**
     * The gdt feed view most recently taken from a load result. It is destroyed when the next
     * result arrives and again in dispose.
     */
    public NativeExpressADView gdtExpressView;
    /**
     * Set in onListen and null until Dart subscribes, which is why event sends check it first.
     * onCancel does not clear it.
     */
    public EventChannel.EventSink sink;
    /**
     * The one csj feed ad currently held. A new load result destroys it before replacing it, and
     * dispose destroys it.
     */
    public TTNativeExpressAd csjExpressAd;

    /**
     * Starts true. The first non-video gdt feed ad sets it false, and nothing sets it back, so
     * later video ads in this view are added and rendered at once instead of waiting for caching.
     */
    public boolean videoAutoPlay = true;
    /**
     * Only ever flips from false to true, on the first active download progress callback.
     */
    public boolean downloading = false;
    /**
     * Incremented on each csj onAdShow and each gdt onADExposure.
     */
    public int showCount = 0;
    /**
     * Pending gdt reward ad. It is set to null once showAD has been called.
     */
    public RewardVideoAD rewardVideoAd;
    /**
     * Pending csj reward ad, kept between the load and cached callbacks and cleared after it is
     * shown.
     */
    public TTRewardVideoAd csjRewardVideoAd;
    public MethodChannel methodChannel;
    public EventChannel eventChannel;

    /**
     * The id only shapes the channel names. The activity is stored after the handlers are
     * registered, and the handlers use it only once calls arrive.
     */
    public AdPlatformView(Activity activity, FlutterEngine flutterEngine, int id) {
        System.out.println("AdActivity, id: "+id);
        // The channel names carry the view id so each view instance gets its own call handler and
        // event stream, e.g. id 3 gives "todaysm/ad_method_3" and "todaysm/ad_event_3".
        methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "todaysm/ad_method"+"_"+id);
        eventChannel = new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "todaysm/ad_event"+"_"+id);
        methodChannel.setMethodCallHandler(this);
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                System.out.println("on listen");
                sink = events;
            }

            @Override
            public void onCancel(Object arguments) {

            }
        });
        this.activity=activity;
        // The ad native is tied to this activity, which also hosts the reward videos and the
        // container.
        csjAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        container = new LinearLayout(activity);
        // Vertical, so that several gdt views added from one result stack top to bottom.
        container.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void dispose() {
        System.out.println("in android side ad dispose");
        if(sink!=null){
            sink.success("in android side ad dispose");
        }
        // Clearing both handlers stops either channel from calling into this view after it is
        // disposed.
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
        try{
            if(gdtExpressView!=null){
                gdtExpressView.destroy();
            }
            if(csjExpressAd!=null) {
            csjExpressAd.destroy();
        }
        }catch (Exception e){
            System.out.println(e.toString());
        }

    }

    @Override
    public View getView() {
        // The same container is returned for the whole life of the view, and loaders swap its
        // children.
        return this.container;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        String type = methodCall.argument("type");
        String channel = methodCall.argument("channel");

        switch (methodCall.method){
            case "load":{
                if (channel.equals("gdt")) {
                    if(type.equals("reward")){
                        loadGdtRewardVideoAd(methodCall, result);
                    }else{
                        loadGdtNativeExpressAd(methodCall, result);
                    }
                } else {
                    if(type.equals("reward")){
                        loadCsjRewardVideoAd(methodCall, result);
                    }else{
                        loadCsjNativeExpressAd(methodCall, result);
                    }
                }
                // The load's outcome reaches Dart as events; this result only answers the call.
                result.success("ok");
            }
            break;
            case "close":
            {
                // Only removes views. The ads stay referenced in their fields until the next load
                // result or dispose.
                try{
                    container.removeAllViews();
                    result.success("ok");
                }catch (Exception e){
                    sink.success("error:csj");
                }
            }
            break;
            default:{
                result.notImplemented();
            }

        }
    }

    /**
     * Expects posId, width, height and count. width and height are unboxed as double and count as
     * int, so each must be present and numeric. Only the first ad of the result is used, whatever
     * the count.
     */
    public final void loadCsjNativeExpressAd(MethodCall methodCall, MethodChannel.Result result) {
        String posId = methodCall.argument("posId");
        double width = methodCall.argument("width");
        double height = methodCall.argument("height");
        int adCount = methodCall.argument("count");

        if(sink!=null) {
            sink.success("showCsjFeeds, posId:"+ posId);
        }
        // The slot gets the width truncated to int (375.6 becomes 375) and a height of 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setExpressViewAcceptedSize((int) width, 0)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        // Returns at once. The listener runs later, when the SDK answers.
        csjAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if(sink!=null) {
                    sink.success("error:csj"+"纯图广告加载失败: "+ code + ", " + message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result is reported as an error, and the held ad is left
                // untouched.
                if (ads == null || ads.size() == 0) {
                    if(sink!=null) {
                        sink.success("error:csj"+"纯图广告加载失败, ads == null || ads.size() == 0");
                    }
                    return;
                }
                if(sink!=null) {
                    sink.success("csj"+"纯图广告加载成功"+"，"+"数量："+ads.size()+", "+ads.get(0).hashCode());
                }

                // Destroying the previous ad first keeps at most one csj feed ad alive in this
                // view.
                if (csjExpressAd != null) {
                    csjExpressAd.destroy();
                }
                csjExpressAd = ads.get(0);
                // The interaction listener is attached before render, so the render outcome
                // reaches it.
                csjExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if(sink!=null) {
                            sink.success("click:"+"csj"+"纯图广告被点击");
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        showCount++;
                        if(sink!=null) {
                            sink.success("success:"+"csj"+"纯图广告展示成功,"+view.hashCode());
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        if(sink!=null) {
                            sink.success("error:"+"csj"+"纯图广告渲染失败："+msg +", code: "+ code);
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if(sink!=null) {
                            sink.success("csj"+"纯图广告渲染成功");
                        }
                        // The rendered view replaces whatever the container held, including a gdt
                        // view.
                        container.removeAllViews();
                        container.addView(view);

                    }
                });
                // The download listener is attached only to download-type ads. It prints status
                // and records the first active progress in downloading.
                if(csjExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
                    csjExpressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!downloading) {
                                downloading = true;
                                System.out.println("下载中，点击暂停");

                            }
                        }
                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            System.out.println("下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            System.out.println("下载失败，点击重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            System.out.println("点击安装");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            System.out.println("安装完成，点击图片打开");
                        }

                        @Override
                        public void onIdle() {
                            System.out.println("点击开始下载");
                        }
                    });
                }
                // Render ends in onRenderSuccess, which places the view, or in onRenderFail, which
                // only reports.
                csjExpressAd.render();
            }
        });
    }

    /**
     * Builds a slot with a fixed 500 by 500 express size, userName as the user id and vertical
     * orientation. The ad is stored in onRewardVideoAdLoad and shown only in onRewardVideoCached,
     * after the SDK reports the video cached locally. The overload of the cached callback that
     * takes the ad does nothing.
     */
    public final void loadCsjRewardVideoAd(MethodCall methodCall, MethodChannel.Result result) {
        String posId = methodCall.argument("posId");
        String userName = methodCall.argument("userName");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setExpressViewAcceptedSize(500,500)
                .setUserID(userName)//用户id
                .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向
                .build();
        csjAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if(sink!=null) {
                    sink.success("error:"+"csj"+"激励视频请求广告失败: "+ message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if(sink!=null) {
                    sink.success("csj"+"激励视频素材加载完毕");
                }
                csjRewardVideoAd = ad;
            }

            @Override
            public void onRewardVideoCached() {
                if(sink!=null) {
                    sink.success("csj"+"激励视频资源已缓存到本地");
                }
                // If caching is reported before the load callback, or after the ad was already
                // shown and cleared, nothing is shown.
                if(csjRewardVideoAd==null){return;}
                csjRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                // Events are forwarded as strings. Only onAdClose uses the "close:" prefix, and
                // the other events have no prefix.
                csjRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        if(sink!=null) {
                            sink.success("csj"+"激励视频广告已展示");
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if(sink!=null) {
                            sink.success("csj"+"激励视频广告点击下载bar");
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if(sink!=null) {
                            sink.success("close:"+"csj"+"激励视频广告点击关闭");
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if(sink!=null) {
                            sink.success("csj"+"激励视频广告播放完成");
                        }
                    }

                    @Override
                    public void onVideoError() {
                        if(sink!=null) {
                            sink.success("csj"+"激励视频广告播放出现错误");
                        }
                    }

                    // Only the error message is forwarded. The verify flag, amount and name are
                    // not sent.
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        if(sink!=null) {
                            sink.success("csj"+"激励视频广告服务端回调完成"+errorMsg);
                        }
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        if(sink!=null) {
                            sink.success("csj"+"激励视频广告播放完毕");
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        if(sink!=null) {
                            sink.success("csj"+"激励视频广告点击跳过");
                        }
                    }
                });
                // Clearing the field means a repeated cached callback hits the null guard instead
                // of showing the ad again.
                csjRewardVideoAd = null;

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }
        });
    }

    /**
     * Each call replaces gdtNativeAd with a new loader. Its size is the width truncated to int
     * with automatic height. The video option is set and loading starts at the end of this method.
     */
    public final void loadGdtNativeExpressAd(MethodCall methodCall, MethodChannel.Result result){
        double width = methodCall.argument("width");
        double height = methodCall.argument("height");
        int adCount = methodCall.argument("count");
        String posId = methodCall.argument("posId");
        if(sink!=null) {
            sink.success("showGdtFeeds, posId: "+ posId);
        }
        gdtNativeAd = new NativeExpressAD(this.activity, new ADSize((int) width,
                ADSize.AUTO_HEIGHT),
                posId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                if(sink!=null) {
                    sink.success("gdt"+"原生广告加载成功，数量："+adList.size());
                }
                // The previous view is destroyed before the new list's views take its place.
                if(gdtExpressView!=null){
                    gdtExpressView.destroy();
                }
                // Visibility is restored here because onADClosed sets the container to GONE.
                if (container.getVisibility()!= View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                // Each view is assigned to gdtExpressView in turn, so after the loop the field
                // holds the last one. Video views are preloaded and added later, when cached;
                // other views are added right away. For example, a list of an image ad and then a
                // video ad sets the flag false at the image, adds it, and then adds and renders
                // the video directly without preloading.
                for(int i=0; i<adList.size(); i++) {
                    gdtExpressView = adList.get(i);
                    if (gdtExpressView.getBoundData().getAdPatternType() ==
                            AdPatternType.NATIVE_VIDEO) { // 本次拉回的是视频广告
                        if(sink!=null) {
                            sink.success("gdt"+"原生广告返回第"+(i+1)+"个视频");
                        }
                        gdtExpressView.setMediaListener(new NativeExpressMediaListener() {
                            @Override
                            public void onVideoInit(NativeExpressADView nativeExpressADView) {
                                if(sink!=null) {
                                    sink.success("gdt"+"视频播放 View 初始化完成");
                                }
                            }

                            @Override
                            public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                                if(sink!=null) {
                                    sink.success("gdt"+"视频下载中");
                                }
                            }

                            @Override
                            public void onVideoCached(NativeExpressADView nativeExpressADView) {
                                if(sink!=null) {
                                    sink.success("gdt"+"视频广告下载成功");
                                }
                              // Adds the field gdtExpressView, which after the loop holds the last
                              // view of the list, not necessarily the view passed to this
                              // callback.
                              if (videoAutoPlay) {
                                  if (gdtExpressView != null) {
                                     if (container.getChildCount() > 0) {
                                          container.removeAllViews();
                                       }
                                        container.addView(gdtExpressView);
                                       gdtExpressView.render();
                                     }
                                  }
                            }

                            @Override
                            public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
                                if(sink!=null) {
                                    sink.success("gdt"+"视频播放器初始化完成，准备播放，长度: "+ l + " ms");
                                }
                            }

                            @Override
                            public void onVideoStart(NativeExpressADView nativeExpressADView) {
                                if(sink!=null) {
                                    sink.success("gdt"+"视频广告开始播放");
                                }
                            }

                            @Override
                            public void onVideoPause(NativeExpressADView nativeExpressADView) {

                            }

                            @Override
                            public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                                if(sink!=null) {
                                    sink.success("gdt"+"视频广告播放结束");
                                }
                            }

                            @Override
                            public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                                if(sink!=null) {
                                    sink.success("gdt"+"视频广告加载失败");
                                }
                            }

                            @Override
                            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

                            }

                            @Override
                            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

                            }
                        });
                        // 调用preloadVideo后才可以调用render
                        if (videoAutoPlay) {
                            gdtExpressView.preloadVideo();
                        }
                    } else {
                        // 本次拉回的是图文
                        videoAutoPlay = false;
                    }

                    // Reached for non-video views, and for video views once the flag is false.
                    // Each view is added to the container before render is called.
                    if (!videoAutoPlay) {
                        container.addView(gdtExpressView);
                        gdtExpressView.render();
                    }
                }
            }
            /**
             * 请求错误，返回上报后台的code和描述信息
             * @param e AdError 请求错误
             */
            @Override
            public void onNoAD(AdError e) {
                // The error code and message are joined with no separator between them.
                if(sink!=null) {
                    sink.success("error:"+"gdt:"+"原生广告"+"，加载失败，无广告"+"，错误码: "+e.getErrorCode()+e.getErrorMsg());
                }
            }
            /**
             * 广告被关闭时调用
             */
            @Override
            public void onADClosed(NativeExpressADView adView) {
                if(sink!=null) {
                    sink.success("gdt"+"原生广告被关闭");
                }
                // Empties and hides the container. The next load result makes it visible again.
                if (container != null && container.getChildCount()>0) {

                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
            }
            /**
             * 广告被点击时调用
             */
            @Override
            public void onADClicked(NativeExpressADView adView) {
                // A click empties the container before the event is sent.
                container.removeAllViews();
                if(sink!=null) {
                    sink.success("click:"+"gdt"+"原生广告被点击");
                }
            }
            /**
             * 广告曝光时调用
             */
            @Override
            public void onADExposure(NativeExpressADView adView) {
                // Counts the exposure and sends the bound data's string form.
                showCount++;
                if(sink!=null) {
                    sink.success("success:"+"gdt"+"原生广告曝光成功"+adView.getBoundData());
                }
            }
            /**
             * 广告离开应用时调用
             */
            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                if(sink!=null) {
                    sink.success("gdt"+"原生广告离开应用");
                }
            }
            /**
             * 广告渲染成功后调用
             */
            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                if(sink!=null) {
                    sink.success("gdt"+"原生广告渲染成功");
                }


            }
            /**
             * 广告渲染失败后调用
             */
            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                if(sink!=null) {
                    sink.success("error:"+"gdt"+"原生广告渲染失败");
                }
            }
        });

        // The option is set before loadAD so that muted autoplay applies to this request; the
        // count sets how many ads are asked for.
        gdtNativeAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(true).build());
        gdtNativeAd.loadAD(adCount);
    }

    /**
     * Creates a new reward ad for each call and passes the constructor's final argument as false.
     * The ad is shown directly from onADLoad, so Dart gets no separate show step.
     */
    public final void loadGdtRewardVideoAd(MethodCall methodCall, MethodChannel.Result result){
        String posId = methodCall.argument("posId");
        rewardVideoAd = new RewardVideoAD(activity, posId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                System.out.println("gdt激励视频广告加载成功");
                // Validity is checked before showing. An invalid ad sends a bare "error:" event
                // and is not shown.
                if(rewardVideoAd.isValid()) {
                    //判断广告是否有效
                    rewardVideoAd.showAD(activity);
                    // The reference is dropped right after showAD; the listener callbacks that
                    // follow do not use it.
                    rewardVideoAd = null;
                }else{
                    if(sink!=null) {
                        sink.success("error:");
                    }
                }
            }

            @Override
            public void onVideoCached() {
                System.out.println("gdt激励视频广告缓存成功");
                if(sink!=null){
                    // "loaded" marks that the video is cached. Most other callbacks only print.
                    sink.success("loaded");
                }
            }

            @Override
            public void onADShow() {
                System.out.println("gdt激励视频广告页面展示");
            }

            @Override
            public void onADExpose() {
                System.out.println("gdt激励视频广告曝光");
            }

            @Override
            public void onReward(Map<String, Object> rewardInfo) {
                System.out.println("gdt激励视频服务端验证回调"+rewardInfo.toString());
            }


            @Override
            public void onADClick() {
                System.out.println("gdt激励视频广告被点击");
            }

            @Override
            public void onVideoComplete() {
                System.out.println("gdt激励视频广告播放完毕");
            }

            @Override
            public void onADClose() {
                // Dart learns of the close only through the plain "close" event sent here.
                System.out.println("gdt激励视频广告被关闭");
                if(sink!=null) {
                    sink.success("close");
                }
            }

            @Override
            public void onError(AdError adError) {
                // The error detail goes only to stdout, and Dart receives a bare "error:".
                System.out.println("gdt激励视频广告流程出错"+adError.getErrorMsg());
                if(sink!=null){
                    sink.success("error:");
                }
            }
        }, false);
        // Starts the request. The listener above then drives showing and reporting.
        rewardVideoAd.loadAD();
    }
}
