/*
 * Stand-in for STM32CubeIDE's AbstractModelObject (ST's host is not to be had): a row of a debug
 * view that knows whether its values changed since the last halt.
 */
package com.st.stm32cube.ide.mcu.debug.ui.views;

public abstract class AbstractModelObject {

  private boolean fDirty;
  private boolean fInitialized;

  public boolean isDirty() {
    return fDirty;
  }

  public void setDirty(boolean dirty) {
    fDirty = dirty;
  }

  public boolean isInitialized() {
    return fInitialized;
  }

  public void setInitialized(boolean initialized) {
    fInitialized = initialized;
  }
}
