/*
 * Lists the FreeRTOS queue registry of the debug target in a seven-column table. createPartControl
 * builds the columns and makes fQueueList the viewer input. updateData reads each registry slot
 * through debugger expressions, creates or updates one Queue per handle address in that map and
 * purges addresses no longer found; refreshGUI then redraws from the map. handleDebugContext
 * empties the map for a new context and handleUnsupportedContext hides the table.
 */
package com.st.stm32cube.ide.mcu.freertos.queues;

import com.st.stm32cube.ide.common.ui.oss.resources.SWTResourceManager;
import com.st.stm32cube.ide.mcu.analytics.core.MCUAnalytics;
import com.st.stm32cube.ide.mcu.debug.ui.views.DebugContextManager;
import com.st.stm32cube.ide.mcu.freertos.common.AbstractFreeRtosView;
import com.st.stm32cube.ide.mcu.freertos.common.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * a view that shows the queues used by the FreeRtOs system running
 *
 *
 */
public class FORtosQueues extends AbstractFreeRtosView {

  private TableViewer fTableViewer;
  /**
   * Keyed by queue handle address as a hex string; this same instance stays the viewer input, so
   * updates edit it in place.
   */
  private HashMap<String, Queue> fQueueList = new HashMap<>();

  @Override
  public void createPartControl(Composite parent) {
    parent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));

    Composite baseComposite = new Composite(parent, SWT.DOUBLE_BUFFERED);
    GridLayout baseLayout = new GridLayout(1, false);
    baseLayout.marginHeight = 0;
    baseLayout.marginWidth = 0;
    baseComposite.setLayout(baseLayout);

    fTableViewer = new TableViewer(baseComposite, SWT.FULL_SELECTION);
    Table table = fTableViewer.getTable();
    table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

    table.setLinesVisible(true);
    table.setHeaderVisible(true);

    // Columns are added in the order of the QueueLabelProvider index constants, so each index and
    // its column position coincide.
    TableViewerColumn nameColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
    nameColumn.setLabelProvider(new QueueLabelProvider(QueueLabelProvider.COLUMN_NAME));
    TableColumn nameTableColumn = nameColumn.getColumn();
    nameTableColumn.setWidth(150);
    nameTableColumn.setText(Messages.FORtosQueues_Name);

    TableViewerColumn addressColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
    addressColumn.setLabelProvider(new QueueLabelProvider(QueueLabelProvider.COLUMN_ADDRESS));
    TableColumn addressTableColumn = addressColumn.getColumn();
    addressTableColumn.setWidth(100);
    addressTableColumn.setText(Messages.FORtosQueues_Address);

    TableViewerColumn maxLengthColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
    maxLengthColumn.setLabelProvider(new QueueLabelProvider(QueueLabelProvider.COLUMN_MAX_LENGTH));
    TableColumn maxLengthTableColumn = maxLengthColumn.getColumn();
    maxLengthTableColumn.setWidth(100);
    maxLengthTableColumn.setText(Messages.FORtosQueues_MaxLength);

    TableViewerColumn itemSizeColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
    itemSizeColumn.setLabelProvider(new QueueLabelProvider(QueueLabelProvider.COLUMN_ITEM_SIZE));
    TableColumn itemSizeTableColumn = itemSizeColumn.getColumn();
    itemSizeTableColumn.setWidth(100);
    itemSizeTableColumn.setText(Messages.FORtosQueues_ItemSize);

    TableViewerColumn currLengthColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
    currLengthColumn.setLabelProvider(new QueueLabelProvider(QueueLabelProvider.COLUMN_CURR_LENGTH));
    TableColumn currLengthTableColumn = currLengthColumn.getColumn();
    currLengthTableColumn.setWidth(100);
    currLengthTableColumn.setText(Messages.FORtosQueues_CurrentLength);

    TableViewerColumn waitTxColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
    waitTxColumn.setLabelProvider(new QueueLabelProvider(QueueLabelProvider.COLUMN_WAIT_TX));
    TableColumn waitTxTableColumn = waitTxColumn.getColumn();
    waitTxTableColumn.setWidth(100);
    waitTxTableColumn.setText(Messages.FORtosQueues_NumWaitingTx);

    TableViewerColumn waitRxColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
    waitRxColumn.setLabelProvider(new QueueLabelProvider(QueueLabelProvider.COLUMN_WAIT_RX));
    TableColumn waitRxTableColumn = waitRxColumn.getColumn();
    waitRxTableColumn.setWidth(100);
    waitRxTableColumn.setText(Messages.FORtosQueues_NumWaitingRx);
    fTableViewer.setContentProvider(new QueueContentProvider());

    // Set once; the map is never replaced, so refresh alone shows what updateData changed.
    fTableViewer.setInput(fQueueList);
    // The default ViewerComparator orders rows by label text, not by registry slot.
    fTableViewer.setComparator(new ViewerComparator());

    // Needed for each label provider's getToolTipText to be shown.
    ColumnViewerToolTipSupport.enableFor(fTableViewer, ToolTip.NO_RECREATE);

    super.createPartControl(parent);

    MCUAnalytics.registerEvent(null , "CubeIDE_viewFreertosQueuesUsage");
  }

  /**
   * Hides the table while keeping the map contents.
   */
  public void handleUnsupportedContext() {
    fTableViewer.getTable().setVisible(false);
  }

  /**
   * Drops the queues of a previous context; the next updateData rebuilds them as new Queue
   * objects.
   */
  public void handleDebugContext() {
    fQueueList.clear();
    fTableViewer.getTable().setVisible(true);
  }

  protected void refreshGUI() {
    fTableViewer.refresh();
  }

  /**
   * synchronized stops two updates of this view from interleaving over fQueueList.
   */
  protected synchronized void updateData() {
    // Leaves the map untouched, so rows from the last successful update stay listed.
    if (!checkFreeRtosRunning()) {
      return;
    }
    ArrayList<String> queueList = new ArrayList<>(20);
    String expr;
    // The count is sizeof(xQueueRegistry) / sizeof(xQueueRegistryItem), so 64 / 8 gives 8 slots;
    // it is 0 when unreadable, which skips the loop and purges every entry below.
    int registryItemCount = getQueueRegistrySize();

    DebugContextManager.Debugger debugger = getDebugger();
    for (int i = 0; i < registryItemCount; i++) {
      expr = debugger.evaluateExpression("xQueueRegistry[" + i + "].pcQueueName"); //$NON-NLS-1$ //$NON-NLS-2$
      // A name that reads exactly 0x0, or cannot be evaluated, marks the slot unused.
      if ((expr != null) && !(expr.equals(_0X0))) { // verify if pcQueueName is set
        // From 0x8001234 "myQueue" this yields myQueue; any other shape yields null, which is
        // shown as DATA_UNAVAIL_STR.
        String queueName = parseTaskName(expr); // parse expression and extract queue name
        // Only the leading hex is kept, so 0x20000100 <ucHeap+256> becomes 0x20000100, which is
        // the map key.
        expr = getPointerValue("xQueueRegistry[" + i + "].xHandle"); //$NON-NLS-1$ //$NON-NLS-2$
        if ((expr != null) && !(expr.equals(_0X0))) { // verify if xHandle is set
          String queueAddr = expr;
          String queueHandle = "((xQUEUE*)(" + queueAddr + "))"; //$NON-NLS-1$ //$NON-NLS-2$
          expr = debugger.evaluateExpression(queueHandle + ".uxItemSize"); //$NON-NLS-1$
          int itemSize;
          try {
            // A null or non-numeric uxItemSize throws NumberFormatException; such handles, and
            // those of size zero, never reach queueList, so they are purged.
            itemSize = Integer.parseInt(expr);
            if (itemSize > 0) { // verify if uxItemSize is > 0
              queueList.add(queueAddr);
              Queue queue = fQueueList.get(queueAddr);

              // A known handle is marked initialized and its dirty flag reset, so after the
              // setters below dirty is true only if some field changed in this pass.
              if (queue == null) {
                queue = new Queue();
                fQueueList.put(queueAddr, queue);
              } else {
                queue.setInitialized(true);
                queue.setDirty(false);
              }

              queue.setAddress(queueAddr);
              queue.setName(queueName == null ? DATA_UNAVAIL_STR : queueName);
              queue.setItemSize(EMPTY_STRING + itemSize);
              expr = debugger.evaluateExpression(queueHandle + ".uxLength"); //$NON-NLS-1$
              // Unreadable fields become DATA_UNAVAIL_STR rather than null, which keeps the stored
              // values non-null for the setters' equals checks.
              queue.setMaxLength(expr == null ? DATA_UNAVAIL_STR : expr);
              expr = debugger.evaluateExpression(queueHandle + ".uxMessagesWaiting"); //$NON-NLS-1$
              queue.setCurrLength(expr == null ? DATA_UNAVAIL_STR : expr);

              // Use the list length of the xTaskWaitingToSend list ...
              expr = debugger.evaluateExpression(queueHandle + ".xTasksWaitingToSend->uxNumberOfItems"); //$NON-NLS-1$
              queue.setWaitTX(expr == null ? DATA_UNAVAIL_STR : expr);
              // Use the list length of the xTaskWaitingToReceive list ...
              expr = debugger.evaluateExpression(queueHandle + ".xTasksWaitingToReceive->uxNumberOfItems"); //$NON-NLS-1$
              queue.setWaitRX(expr == null ? DATA_UNAVAIL_STR : expr);
              // This uses the same key as queueAddr; two slots that share one handle update the
              // same Queue, and the later slot's name wins.
              fQueueList.put(queue.getAddress(), queue);
            }
          } catch (NumberFormatException e) {
          }
        }
      }
    }
    // Iterator.remove avoids ConcurrentModificationException while deleting during iteration.
    Iterator<String> modelKeys = fQueueList.keySet().iterator();
    while (modelKeys.hasNext()) {
      String key = modelKeys.next();
      if (!queueList.contains(key)) {
        modelKeys.remove();
      }
    }
  }
}
