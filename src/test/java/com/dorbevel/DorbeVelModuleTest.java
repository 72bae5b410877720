/*
 * Runs each module operation against a Robolectric application context and records which promise
 * method every call invokes. It then checks the order of outcomes and the final file contents.
 */
package com.dorbevel;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DorbeVelModuleTest {

  @Test
  public void doesEachJob() throws Exception {
    final List<String> calls = new ArrayList<>();
    // Every Promise method call is answered by logging its name, so the list shows resolve versus
    // reject in call order.
    final Promise promise = (Promise) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Promise.class}, (p, m, a) -> calls.add(m.getName()));
    final DorbeVelModule module = (DorbeVelModule) new DorbeVelPackage().createNativeModules(new ReactApplicationContext(RuntimeEnvironment.getApplication())).get(0);
    assertEquals("DorbeVel", module.getName());
    final String a = module.getConstants().get("DocumentDirectoryPath") + "/a", b = a + "b";
    module.writeFile("aGk=", "base64", JavaOnlyMap.of("path", a), promise);
    // An unknown charset rejects and leaves the earlier content of a intact.
    module.writeFile("hi", "nope", JavaOnlyMap.of("path", a), promise);
    module.copyFile(a, b, null, promise);
    // The source was never created, so this copy rejects.
    module.copyFile(b + "c", b + "d", null, promise);
    module.copyFileRes("none.txt", b, promise);
    assertEquals("[resolve, reject, resolve, reject, reject]", calls.toString());
    // b must hold the text from the first write, which proves the decode and the copy both worked.
    assertEquals("hi", new String(Files.readAllBytes(Paths.get(b))));
  }

}
