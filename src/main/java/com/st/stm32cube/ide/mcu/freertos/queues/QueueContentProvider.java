package com.st.stm32cube.ide.mcu.freertos.queues;

import java.util.Map;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content provider of the queues view: its elements are the values of the view's model map
 *
 */
public class QueueContentProvider implements IStructuredContentProvider {

  @Override
  public Object[] getElements(Object inputElement) {
    return ((Map<?, ?>) inputElement).values().toArray();
  }
}
