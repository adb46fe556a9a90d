/*
 * Tells React Native about one module, Serverless, and builds a new ServerlessModule each time
 * that name is asked for.
 */
package moe.belmero.portal.serverless;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nullable;

/** Hands the Serverless module to React Native. */
public class ServerlessPackage extends BaseReactPackage {
  @Nullable
  @Override
  public NativeModule getModule(String name, ReactApplicationContext reactContext) {
    // Any other name returns null without reading the context, so null may be passed there.
    return NativeServerlessSpec.NAME.equals(name) ? new ServerlessModule(reactContext) : null;
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    // Built once per call and returned by the lambda; the last argument, from the build config, is
    // what isTurboModule reports.
    Map<String, ReactModuleInfo> infos = Collections.singletonMap(NativeServerlessSpec.NAME,
        new ReactModuleInfo(NativeServerlessSpec.NAME, NativeServerlessSpec.NAME, false, false, false,
            BuildConfig.IS_NEW_ARCHITECTURE_ENABLED));
    return () -> infos;
  }
}
