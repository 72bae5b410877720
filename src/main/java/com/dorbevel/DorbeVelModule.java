/*
 * Exposes file-system operations and well-known directory paths to JavaScript through React
 * Native. Each operation runs synchronously on the calling thread and maps its arguments onto
 * java.nio.file calls. It resolves the given promise with null on success, or rejects it with
 * whatever exception was caught. No state is kept between calls beyond the application context.
 */
package com.dorbevel;

import android.content.res.Resources;
import android.os.Environment;
import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class DorbeVelModule extends NativeDorbeVelSpec {

  public DorbeVelModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  protected Map<String, Object> getTypedExportedConstants() {
    final ReactApplicationContext context = getReactApplicationContext();
    final Map<String, Object> constants = new HashMap<>();
    constants.put("CachesDirectoryPath", context.getCacheDir().getPath());
    constants.put("DocumentDirectory", 0);
    constants.put("DocumentDirectoryPath", context.getFilesDir().getPath());
    constants.put("DownloadDirectoryPath", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
    constants.put("ExternalCachesDirectoryPath", context.getExternalCacheDir().getPath());
    constants.put("ExternalDirectoryPath", context.getExternalFilesDir(null).getPath());
    constants.put("ExternalStorageDirectoryPath", Environment.getExternalStorageDirectory().getPath());
    constants.put("FileTypeDirectory", "directory");
    constants.put("FileTypeRegular", "file");
    // TemporaryDirectoryPath reuses the cache directory, so it and CachesDirectoryPath name the
    // same folder.
    constants.put("TemporaryDirectoryPath", context.getCacheDir().getPath());
    return constants;
  }

  @Override
  public void copyFile(String source, String dest, ReadableMap options, Promise promise) {
    try {
      // Without copy options, Files.copy fails when dest already exists, so an existing file is
      // never overwritten and the promise rejects.
      Files.copy(Paths.get(source), Paths.get(dest));
      promise.resolve(null);
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @Override
  public void copyFileRes(String source, String dest, Promise promise) {
    final Resources resources = getReactApplicationContext().getResources();
    // Only the last extension is dropped, so "clip.v2.mp3" is looked up as raw resource "clip.v2".
    final String name = source.replaceFirst("\\.[^.]*$", "");
    // getIdentifier returns 0 for an unknown name, and opening id 0 throws, which rejects the
    // promise. The stream is closed by try-with-resources on both paths.
    try (InputStream in = resources.openRawResource(resources.getIdentifier(name, "raw", getReactApplicationContext().getPackageName()))) {
      Files.copy(in, Paths.get(dest));
      promise.resolve(null);
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @Override
  public void writeFile(String data, String encoding, ReadableMap options, Promise promise) {
    try {
      // Any encoding other than "base64" is used as a charset name. An unknown one throws here and
      // rejects before the file is touched.
      final byte[] bytes = "base64".equals(encoding) ? Base64.decode(data, Base64.DEFAULT) : data.getBytes(encoding);
      // Creates the file, or truncates an existing one before writing.
      Files.write(Paths.get(options.getString("path")), bytes);
      promise.resolve(null);
    } catch (Exception e) {
      promise.reject(e);
    }
  }

}
