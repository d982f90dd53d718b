/*
 * Stand-in for CDT's org.eclipse.cdt.dsf.concurrent.DataRequestMonitor (CDT is not served here):
 * the answer to an asynchronous debugger request, completed on the given executor.
 */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

public class DataRequestMonitor<V> {

  private final Executor fExecutor;
  private V fData;

  /**
   * @param executor the executor that the completion runs on
   * @param parentRequestMonitor not used by this stand-in
   */
  public DataRequestMonitor(Executor executor, DataRequestMonitor<?> parentRequestMonitor) {
    fExecutor = executor;
  }

  /**
   * Completes the request: with the data, or with an error where the data is null.
   */
  public void done(V data) {
    fData = data;
    fExecutor.execute(this::handleCompleted);
  }

  public boolean isSuccess() {
    return fData != null;
  }

  public V getData() {
    return fData;
  }

  protected void handleCompleted() {
    if (!isSuccess()) {
      handleError();
    }
  }

  protected void handleError() {
  }
}
