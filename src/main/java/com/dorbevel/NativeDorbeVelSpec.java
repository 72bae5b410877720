/*
 * Defines the abstract native module that React Native exposes under the name in NAME: subclasses
 * supply the constant map and implement the file methods. In debug or internal builds,
 * getConstants checks the subclass's constant keys against fixed name sets before returning them,
 * throwing IllegalStateException on any mismatch.
 */
package com.dorbevel;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.build.ReactBuildConfig;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class NativeDorbeVelSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "DorbeVel";

  public NativeDorbeVelSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Subclasses build the map; getConstants returns this same map and adds nothing to it.
   */
  protected abstract Map<String, Object> getTypedExportedConstants();

  @Override
  public final Map<String, Object> getConstants() {
    final Map<String, Object> constants = getTypedExportedConstants();
    // The key checks run only in debug or internal builds; other builds return the map unchecked.
    if (ReactBuildConfig.DEBUG || ReactBuildConfig.IS_INTERNAL_BUILD) {
      Set<String> differenceSet;

      final Set<String> constantsDefinedInJS = new HashSet<>(
        Arrays.asList(
          "CachesDirectoryPath",
          "DocumentDirectory",
          "DocumentDirectoryPath",
          "DownloadDirectoryPath",
          "ExternalCachesDirectoryPath",
          "ExternalDirectoryPath",
          "ExternalStorageDirectoryPath",
          "FileTypeDirectory",
          "FileTypeRegular",
          "TemporaryDirectoryPath"
        )
      );

      final Set<String> constantsExceptions = new HashSet<>(
        Arrays.asList(
          "FileProtectionKeys",
          "LibraryDirectoryPath",
          "MainBundlePath",
          "PicturesDirectoryPath",
          "RoamingDirectoryPath"
        )
      );

      // Underlying Native Module should typically declare exactly the same constants as in JS...
      differenceSet = new HashSet<>(constants.keySet());
      differenceSet.removeAll(constantsDefinedInJS);

      // ...but there might be a subset of exceptions.
      differenceSet.removeAll(constantsExceptions);

      // Any key left here is in neither set, e.g. a native key "Foo" fails with a message listing
      // [Foo].
      if (!differenceSet.isEmpty()) {
        throw new IllegalStateException(String.format("Native Module Flow doesn't declare constants: %s", differenceSet));
      }

      // Native Module must implement at least all the constants defined in JS.
      differenceSet = constantsDefinedInJS;
      differenceSet.removeAll(constants.keySet());

      if (!differenceSet.isEmpty()) {
        throw new IllegalStateException(String.format("Native Module doesn't fill in constants: %s", differenceSet));
      }
    }
    return constants;
  }

  /**
   * Each method takes a Promise last, so results reach JS asynchronously rather than by return
   * value.
   */
  @ReactMethod
  public abstract void copyFile(String source, String dest, ReadableMap options, Promise promise);

  @ReactMethod
  public abstract void copyFileRes(String source, String dest, Promise promise);

  @ReactMethod
  public abstract void writeFile(String data, String encoding, ReadableMap options, Promise promise);

}
