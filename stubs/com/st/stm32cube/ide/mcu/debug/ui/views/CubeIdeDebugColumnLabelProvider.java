/*
 * Stand-in for STM32CubeIDE's CubeIdeDebugColumnLabelProvider (ST's host is not to be had): marks
 * the rows whose values changed since the last halt.
 */
package com.st.stm32cube.ide.mcu.debug.ui.views;

import com.st.stm32cube.ide.common.ui.oss.resources.SWTResourceManager;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class CubeIdeDebugColumnLabelProvider extends ColumnLabelProvider {

  @Override
  public Color getBackground(Object element) {
    if (element instanceof AbstractModelObject) {
      AbstractModelObject object = (AbstractModelObject) element;
      if (object.isDirty() && object.isInitialized()) {
        return SWTResourceManager.getColor(SWT.COLOR_YELLOW);
      }
    }
    return null;
  }
}
