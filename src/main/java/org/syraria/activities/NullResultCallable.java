/*
 * Callable that returns null, used as a do-nothing dialog callback.
 */
package org.syraria.activities;

import java.util.concurrent.Callable;

public final class NullResultCallable implements Callable {
  @Override
  public Object call() throws Exception {
    return null;
  }
}
