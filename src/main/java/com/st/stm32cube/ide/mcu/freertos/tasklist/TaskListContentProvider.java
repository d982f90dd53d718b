package com.st.stm32cube.ide.mcu.freertos.tasklist;

import java.util.Map;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content provider of the task list view: its elements are the values of the view's model map
 *
 */
public class TaskListContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		return ((Map<?, ?>) inputElement).values().toArray();
	}
}
