package com.st.stm32cube.ide.mcu.freertos;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 *
 */
public class Activator extends AbstractUIPlugin {

  // The shared instance
  private static Activator fPlugin;

  @Override
  public void start(BundleContext context) throws Exception {
    super.start(context);
    // Set only once super.start has returned; until then, or if it throws, getDefault gives null.
    fPlugin = this;
  }

  @Override
  public void stop(BundleContext context) throws Exception {
    fPlugin = null;
    super.stop(context);
  }

  /**
   * Returns the shared instance
   *
   * @return the shared instance
   */
  public static Activator getDefault() {
    // Null before start and after stop.
    return fPlugin;
  }
}
