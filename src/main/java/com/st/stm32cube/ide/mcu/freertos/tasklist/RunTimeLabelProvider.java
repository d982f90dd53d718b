/*
 * Paints the run-time column of the FreeRTOS task table as a dark-green bar with a percentage. The
 * percentage is the task's run time divided by the total run time, which is held statically in
 * Task and shared by every row. getColumnText returns an empty string, so all visible content
 * comes from paint. paint calls the superclass first and then draws "N/A", "CTR OVR" or a bar
 * through paintUsage, and both drawing helpers centre their text vertically in the cell. The
 * tooltip text, offset, delay and display time are fixed values.
 */
package com.st.stm32cube.ide.mcu.freertos.tasklist;

import com.st.stm32cube.ide.mcu.freertos.common.Messages;

import java.text.DecimalFormat;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

/**
 * RunTimeLabelProvider to label Run Time column.
 *
 */
public class RunTimeLabelProvider extends StyledCellLabelProvider implements ITableLabelProvider {

	/**
	 * {@inheritDoc}
	 * {@link StyledCellLabelProvider#getToolTipShift(Object)}
	 */
	@Override
	public Point getToolTipShift(Object object) {
		return new Point(15, 5);
	}

	/**
	 * {@inheritDoc}
	 * {@link StyledCellLabelProvider#getToolTipDisplayDelayTime(Object)}
	 */
	@Override
	public int getToolTipDisplayDelayTime(Object object) {
		return 100; // msec
	}

	/**
	 * {@inheritDoc}
	 * {@link StyledCellLabelProvider#getToolTipText(Object)}
	 */
	@Override
	public String getToolTipText(Object element) {
		return Messages.FORtosTaskList_ToolTip_RunTime;
	}

	/**
	 * {@inheritDoc}
	 * {@link StyledCellLabelProvider#getToolTipTimeDisplayed(Object)}
	 */
	@Override
	public int getToolTipTimeDisplayed(Object object) {
		return 5000; // msec
	}

	/**
	 * {@inheritDoc}
	 * {@link ITableLabelProvider#getColumnText(Object, int)}
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		return "";
	}

	/**
	 * {@inheritDoc}
	 * {@link StyledCellLabelProvider#paint(Event, Object)}
	 */
	@Override
	protected void paint(Event event, Object element) {
		super.paint(event, element);
		float useage = -1F; // Negative value means 'N/A'

		if (element instanceof Task) {
			Task taskNode = (Task) element;
			// A non-positive total is caught here before the division below, so a zero total shows
			// "N/A" instead of dividing by zero.
			if (taskNode.getTaskRunTime() == Task.RUNTIME_STATS_NA || Task.getTotalRunTime() <= 0) {
				paintLabel(event, "N/A");
				return;
			}
			useage = taskNode.getTaskRunTime();
			// Float division, because useage is already a float: run time 250 out of a total of
			// 1000 gives 0.25 * 100 = 25.0.
			useage = (useage / Task.getTotalRunTime() * 100);
			// A task count larger than the total would give a bar wider than the column, so a text
			// label is drawn instead.
			if (useage > 100) {
				paintLabel(event, "CTR OVR");
			} else {
				paintUsage(event, useage);
			}
		}
	}

	/**
	 * Draws a usage bar with its percentage text.
	 *
	 * @param event
	 * @param useage
	 */
	private void paintUsage(Event event, float useage) {
		Widget widget = event.widget;
		String inuse = null;
		GC gc;
		Color colorbg = null;

		colorbg = Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN);

		// The "#" pattern rounds to a whole number, so 25.4 becomes "25%".
		DecimalFormat dFormat = new DecimalFormat("#");
		dFormat.setMinimumFractionDigits(0);

		inuse = dFormat.format(useage) + "%";
		// Values in this range would otherwise read "0%" even though the task ran, and values just
		// under 100 would round up to "100%".
		if (useage > 0 && useage < .5) {
			inuse = "<1%";
		} else if (useage > 99.5 && useage < 100) {
			inuse = ">99%";
		}

		if (inuse != null && useage != -1) {
			gc = event.gc;
			int width = 0;
			if (widget instanceof Table) {
				// The bar width scales with the current width of the run-time column and is
				// rounded: a 200 px column at 25% gives 50 + 0.5, which truncates to 50.
				width = (int) ((((Table) widget).getColumn(TaskListLabelProvider.COLUMN_RUN_TIME).getWidth() * (useage) / 100) + 0.5f);
			} else {
				// When the widget is not a Table, the GC clipping width is used as the full-scale
				// width.
				Rectangle rect = gc.getClipping();
				width = (int) ((rect.width * (useage) / 100) + 0.5f);
			}
			int x = event.x;
			int y = event.y;
			int height = event.height;
			Color oldBackground = gc.getBackground();
			gc.setBackground(colorbg);
			gc.fillRectangle(x, y, width, height);

			// The previous background is restored so that later painting with this GC is not
			// green.
			gc.setBackground(oldBackground);

			// get font's height
			int hdiff = gc.getFontMetrics().getHeight();
			int wdiff = gc.getFontMetrics().getAverageCharWidth();

			// Centres the text vertically: a 20 px row with a 14 px font gives 3 / 1 + 0.5 = 3.5,
			// which truncates to 3.
			hdiff = (int) ((height - hdiff) / 2f + 0.5f);

			// If the font is taller than the row, the offset is negative and the text stays at the
			// top of the cell.
			if (hdiff > 0) {
				y += hdiff;
			}

			// The text is indented by one average character width, and it is drawn with a
			// transparent background so the bar stays visible behind it.
			gc.drawText(inuse, x + wdiff, y, true);
		}
	}

	/**
	 * Uses the same centring and indent as paintUsage, but draws only text with no bar.
	 */
	private void paintLabel(Event event, String s) {
		GC gc = event.gc;

		int x = event.x;
		int y = event.y;
		int height = event.height;

		// get font's height
		int hdiff = gc.getFontMetrics().getHeight();
		int wdiff = gc.getFontMetrics().getAverageCharWidth();

		hdiff = (int) ((height - hdiff) / 2f + 0.5f);

		if (hdiff > 0) {
			y += hdiff;
		}

		gc.drawText(s, x + wdiff, y, true);
	}

	/**
	 * {@inheritDoc}
	 * {@link ITableLabelProvider#getColumnImage(Object, int)}
	 */
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
}
