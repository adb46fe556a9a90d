/*
 * Shares two helpers with ServerlessModuleTest: javaOnlyArguments, whose MockedStatic must be
 * closed to give Arguments back, and load, which builds the module through the package over a
 * BridgeReactContext. The run test only prints and asserts nothing, so it passes whatever the
 * module returns.
 */
package moe.belmero.portal.serverless;

import static org.mockito.Mockito.mockStatic;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays React Native's part under Robolectric: asks ServerlessPackage for "Serverless", calls a few
 * of its methods and prints what comes back. Run it with {@code mvn -B test -Dtest=ServerlessHostExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerlessHostExample {
  /** Arguments needs React Native's native runtime, which can't load here: Java-only values stand in. */
  static MockedStatic<Arguments> javaOnlyArguments() {
    MockedStatic<Arguments> arguments = mockStatic(Arguments.class);
    // thenAnswer gives a new JavaOnlyArray on every call, so separate callers never fill the same
    // array.
    arguments.when(Arguments::createArray).thenAnswer(invocation -> new JavaOnlyArray());
    arguments.when(Arguments::createMap).thenAnswer(invocation -> new JavaOnlyMap());
    return arguments;
  }

  /** Asks the package for the module, as React Native does when JavaScript first calls it. */
  static ServerlessModule load(Context context) {
    // The cast holds because the package builds a ServerlessModule for NAME.
    return (ServerlessModule) new ServerlessPackage()
        .getModule(NativeServerlessSpec.NAME, new BridgeReactContext(context));
  }

  private static PromiseImpl printing(String call) {
    // Each callback prints only the first argument it is given.
    return new PromiseImpl(
        args -> System.out.println(call + " resolved " + args[0]),
        args -> System.out.println(call + " rejected " + args[0]));
  }

  @Test
  public void run() {
    // try-with-resources closes the static mock even if a call throws, so Arguments is not left
    // mocked for later tests on this thread.
    try (MockedStatic<Arguments> ignored = javaOnlyArguments()) {
      NativeServerlessSpec serverless = load(RuntimeEnvironment.getApplication());
      System.out.println("gcj02towgs84(116.404, 39.915) = " + serverless.gcj02towgs84(116.404, 39.915));
      // Nothing is stored yet, so this prints null.
      serverless.getSimulationLocation(printing("getSimulationLocation (before)"));
      serverless.setSimulationLocation(116.397, 39.909);
      serverless.getSimulationLocation(printing("getSimulationLocation"));
      // No permission is granted, so this resolves an empty array.
      serverless.getCellInfo(printing("getCellInfo"));
      System.out.println("serverless_version() = " + serverless.serverless_version());
    }
  }
}
