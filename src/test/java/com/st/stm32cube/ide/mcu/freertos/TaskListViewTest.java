/*
 * Checks the task list view: rows and states, the run-time bar drawn in its column, the stack
 * check toggle, change marking at a second halt, and the cases with no running scheduler or no
 * debug session, reading back table texts, images, colours or printed pixels.
 */
package com.st.stm32cube.ide.mcu.freertos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.st.stm32cube.ide.mcu.debug.ui.views.DebugContextManager;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;

public class TaskListViewTest extends ViewTestSupport {

	private static final String NA = "N/A";

	@Test
	void showsEveryTaskWithItsStateAndEventObject() throws Exception {
		open("tasklist");
		// The expected order is by name, IDLE first since capitals sort before lower case; column
		// 7 reads N/A while the stack check is off.
		assertEquals(List.of(
				List.of("", "IDLE", "0/0", "0x20000b40", "0x20000d00", "Ready", "", NA, ""),
				List.of("", "consumerTask", "2/2", "0x20000720", "0x200007b8", "Blocked", "myQueue01", NA, ""),
				List.of("", "defaultTask", "3/3", "0x200005c0", "0x20000670", "Running", "", NA, ""),
				List.of("", "ledTask", "1/1", "0x20000880", "0x20000938", "Delayed", "", NA, ""),
				List.of("", "monitorTask", "1/1", "0x200009e0", "0x20000ab0", "Suspended", "", NA, "")), rows());
		// Only the Running task's row, defaultTask, carries an image in column 0.
		assertNotNull(table().getItem(2).getImage(0));
		assertNull(table().getItem(0).getImage(0));
	}

	@Test
	void runTimeBarFillsTheTaskShareOfTheRunTimeColumn() throws Exception {
		open("tasklist");
		Table table = table();
		table.getColumn(8).setWidth(200);
		// Pending layout and paint events must run before printing, or the new width and the bar
		// may be missing from the image.
		while (Display.getDefault().readAndDispatch()) {
			// lay the table out
		}
		Image image = new Image(Display.getDefault(), table.getSize().x, table.getSize().y);
		GC gc = new GC(image);
		table.print(gc);
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();

		// defaultTask ran 41% of the time: its bar is 41% of the 200 pixels of the column
		Rectangle cell = table.getItem(2).getBounds(8);
		RGB green = Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN).getRGB();
		int bar = 0;
		for (int x = cell.x; x < cell.x + cell.width; x++) {
			// Sampled one pixel below the cell's top; the header height is added to reach that row
			// in the printed image.
			if (data.palette.getRGB(data.getPixel(x, table.getHeaderHeight() + cell.y + 1)).equals(green)) {
				bar++;
			}
		}
		// 0.41 × 200 gives 82, so a bar one pixel off fails.
		assertEquals(82, bar);
	}

	@Test
	void stackCheckToggleShowsStackUsageOrMinimumFreeStack() throws Exception {
		open("tasklist");
		// Used bytes over stack size with their share: 80 / 512 = 15.6%, 120 / 256 = 46.9%.
		toggleStackCheck();
		assertEquals("Stack Usage", table().getColumn(7).getText());
		assertEquals(List.of("80B / 512B (15.6%)", "120B / 256B (46.9%)", "96B / 256B (37.5%)",
				"88B / 256B (34.4%)", "64B / 256B (25.0%)"), column(7));

		// without pxEndOfStack, the free bytes at the start of the stack, at most 256
		haltAgain("((tskTCB*)0x200006c0)->pxEndOfStack=0x200006b8\n", "");
		// Removing one task's line switches the header and every row to free-stack counts, not
		// only that task's row.
		assertEquals("Min Free Stack", table().getColumn(7).getText());
		assertEquals(List.of(">256", "136", "160", "168", "192"), column(7));

		toggleStackCheck();
		assertEquals(List.of(NA, NA, NA, NA, NA), column(7));
	}

	@Test
	void secondHaltShowsTheChangedTarget() throws Exception {
		open("tasklist");
		// With one item less in the delayed list ledTask drops out, and the priority edit turns
		// row 3's cell from 1/1 to 1/2.
		haltAgain("xDelayedTaskList1.uxNumberOfItems=2", "xDelayedTaskList1.uxNumberOfItems=1",
				"((tskTCB*)0x20000ae0)->uxPriority=1", "((tskTCB*)0x20000ae0)->uxPriority=2");
		assertEquals(List.of("IDLE", "consumerTask", "defaultTask", "monitorTask"), column(1));
		assertEquals("1/2", table().getItem(3).getText(2));
		// Only the changed row turns yellow: the label provider colours rows that are both dirty
		// and initialized.
		assertEquals(Display.getDefault().getSystemColor(SWT.COLOR_YELLOW), table().getItem(3).getBackground(2));
		assertNotEquals(Display.getDefault().getSystemColor(SWT.COLOR_YELLOW), table().getItem(0).getBackground(2));
	}

	@Test
	void freeRtosNotRunningLeavesTheTableEmpty() throws Exception {
		// Without this value the view lists no task at all.
		open("tasklist", "(int)pxReadyTasksLists=536870976\n", "");
		assertEquals(0, table().getItemCount());
	}

	@Test
	void noDebugSessionHidesTheTable() throws Exception {
		openWithoutSession("tasklist");
		assertFalse(table().getVisible());
	}

	@Test
	void stackCheckToggleAfterTheSessionEndedReadsNothing() throws Exception {
		open("tasklist");
		// The toggle must not read with no debugger; the table stays hidden.
		DebugContextManager.endSession();
		toggleStackCheck();
		assertFalse(table().getVisible());

		// the next session's halt checks the stacks
		DebugContextManager.startSession(fTarget);
		// The toggle state outlives the session; haltAgain with no edits reloads the unchanged
		// sample.
		haltAgain();
		assertEquals("80B / 512B (15.6%)", column(7).get(0));
	}

	private void toggleStackCheck() {
		// The tool bar is the shell's first child, above the view's composite; item 0 is the stack
		// check toggle.
		ToolItem item = ((ToolBar) shell().getChildren()[0]).getItem(0);
		// setSelection raises no event, so the Selection listeners are called by hand.
		item.setSelection(!item.getSelection());
		item.notifyListeners(SWT.Selection, new Event());
	}

	private List<String> column(int index) {
		return rows().stream().map(row -> row.get(index)).collect(Collectors.toList());
	}
}
