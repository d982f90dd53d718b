/*
 * Stand-in for STM32CubeIDE's AbstractCubeIdeDebugView (ST's host is not to be had): a view joined
 * to the debug session of DebugContextManager, updated each time the target halts.
 */
package com.st.stm32cube.ide.mcu.debug.ui.views;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public abstract class AbstractCubeIdeDebugView extends ViewPart {

  /**
   * Joins the view to the debug session; the views call it last.
   */
  @Override
  public void createPartControl(Composite parent) {
    DebugContextManager.join(this);
  }

  @Override
  public void setFocus() {
  }

  public DebugContextManager.Debugger getDebugger() {
    return DebugContextManager.getDebugger();
  }

  /**
   * @return the executor that the debugger's requests complete on: the stand-in answers at once,
   *         on the calling thread
   */
  public Executor getExecutor() {
    return Runnable::run;
  }

  public void handleSuspend() {
    updateData();
    refreshGUI();
  }

  public void handleResume() {
  }

  public abstract void handleUnsupportedContext();

  public abstract void handleDebugContext();

  protected abstract void updateData();

  protected abstract void refreshGUI();

  @Override
  public void dispose() {
    DebugContextManager.leave(this);
    super.dispose();
  }
}
