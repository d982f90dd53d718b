/*
 * Shows the semaphores of a FreeRTOS target under debug in a six-column table, rebuilt from the
 * target's queue registry. updateData walks xQueueRegistry through the debugger, keeps entries
 * whose queue item size is 0, and stores one Semaphore per handle address in fSemaphoreList. That
 * map is also the table viewer's input, so refreshGUI redraws whatever updateData left in it.
 * Entries no longer found in the registry are dropped at the end of each update.
 * handleDebugContext empties the map and shows the table, while handleUnsupportedContext hides it.
 */
package com.st.stm32cube.ide.mcu.freertos.semaphores;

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
 * Class implementation for FreeRTOS Semaphores view
 *
 */
public class FORtosSemaphores extends AbstractFreeRtosView {

    /**
     * Built in createPartControl; the context handlers below use it without a null check, so they
     * rely on that having run first.
     */
    private TableViewer fTableViewer;

    // Map of semaphore key = address, value = Semaphore
    private HashMap<String, Semaphore> fSemaphoreList = new HashMap<>();


    @Override
    public void createPartControl(Composite parent) {

        parent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));

        // Table.
        Composite baseComposite = new Composite(parent, SWT.DOUBLE_BUFFERED);
        // Zero margins let the table fill the whole view area.
        GridLayout     baseLayout = new GridLayout(1, false);
        baseLayout.marginHeight = 0;
        baseLayout.marginWidth = 0;
        baseComposite.setLayout(baseLayout);

        // FULL_SELECTION highlights the whole row rather than only the first cell.
        fTableViewer = new TableViewer(baseComposite, SWT.FULL_SELECTION);
        Table table = fTableViewer.getTable();
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        table.setLinesVisible(true);
        table.setHeaderVisible(true);

        // Columns
        TableViewerColumn tableViewerColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
        // Each column gets its own SemaphoreLabelProvider holding the column index, which picks
        // both the cell text and the tooltip.
        tableViewerColumn.setLabelProvider(new SemaphoreLabelProvider(SemaphoreLabelProvider.COLUMN_NAME));
        TableColumn nameColumn = tableViewerColumn.getColumn();
        nameColumn.setWidth(150);
        nameColumn.setText(Messages.FORtosSemaphores_Name);

        tableViewerColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
        tableViewerColumn.setLabelProvider(new SemaphoreLabelProvider(SemaphoreLabelProvider.COLUMN_ADDRESS));
        TableColumn addressColumn = tableViewerColumn.getColumn();
        addressColumn.setWidth(100);
        addressColumn.setText(Messages.FORtosSemaphores_Address);

        tableViewerColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
        tableViewerColumn.setLabelProvider(new SemaphoreLabelProvider(SemaphoreLabelProvider.COLUMN_TYPE));
        TableColumn typeColumn = tableViewerColumn.getColumn();
        typeColumn.setWidth(150);
        typeColumn.setText(Messages.FORtosSemaphores_Type);

        tableViewerColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
        tableViewerColumn.setLabelProvider(new SemaphoreLabelProvider(SemaphoreLabelProvider.COLUMN_SIZE));
        TableColumn sizeColumn = tableViewerColumn.getColumn();
        sizeColumn.setWidth(50);
        sizeColumn.setText(Messages.FORtosSemaphores_Size);

        tableViewerColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
        tableViewerColumn.setLabelProvider(new SemaphoreLabelProvider(SemaphoreLabelProvider.COLUMN_FREE));
        TableColumn freeColumn = tableViewerColumn.getColumn();
        freeColumn.setWidth(50);
        freeColumn.setText(Messages.FORtosSemaphores_Free);

        tableViewerColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
        // The header reads blocked tasks, but the cell shows only the count of tasks waiting to
        // receive.
        tableViewerColumn.setLabelProvider(new SemaphoreLabelProvider(SemaphoreLabelProvider.COLUMN_WAIT_RX));
        TableColumn blockedTasksColumn = tableViewerColumn.getColumn();
        blockedTasksColumn.setWidth(100);
        blockedTasksColumn.setText(Messages.FORtosSemaphores_NumBlockedTasks);

        fTableViewer.setContentProvider(new SemaphoreContentProvider());
        // The map itself is the input, so later changes to it appear on the next refresh without
        // calling setInput again.
        fTableViewer.setInput(fSemaphoreList);

        fTableViewer.setComparator(new ViewerComparator());
        // Turns on the tooltips supplied by SemaphoreLabelProvider.getToolTipText.
        ColumnViewerToolTipSupport.enableFor(fTableViewer, ToolTip.NO_RECREATE);

        // Base-class setup runs only after the table exists, since the context handlers
        // dereference fTableViewer.
        super.createPartControl(parent);
        MCUAnalytics.registerEvent(null, "CubeIDE_viewFreertosSemaphoresUsage");
    }

    /* (non-Javadoc)
     * @see com.st.stm32cube.ide.mcu.freertos.common.AbstractFreeRtosView#handleUnsupportedContext()
     */
    @Override
    public void handleUnsupportedContext() {
        fTableViewer.getTable().setVisible(false);
    }

    /* (non-Javadoc)
     * @see com.st.stm32cube.ide.mcu.freertos.common.AbstractFreeRtosView#handleDebugContext()
     */
    @Override
    public void handleDebugContext() {
        // Clearing drops semaphores from an earlier context, so the next update creates fresh
        // Semaphore objects for every handle.
        fSemaphoreList.clear();
        fTableViewer.getTable().setVisible(true);
    }

    @Override
    protected void refreshGUI() {
        fTableViewer.refresh();
    }


    @Override
    protected synchronized void updateData() {
        // When FreeRTOS is not running, the map keeps its previous contents unchanged.
        if(!checkFreeRtosRunning())
            return;

        // addresses of the semaphores found in this update
        ArrayList<String> semList = new ArrayList<String>(20);


        // parse queue registry to find all semaphores
        final int registryItemCount = getQueueRegistrySize();
        DebugContextManager.Debugger debugger = getDebugger();
        String expr;
        // An index is kept only if its name, its handle and a zero item size can all be read.
        for (int i = 0; i < registryItemCount; i++) {

            // Let's find the semaphore names
            expr = debugger.evaluateExpression("xQueueRegistry[" + i + "].pcQueueName");
            // A name of null or _0X0 skips the slot before any further debugger call.
            if (expr == null || expr.equals(_0X0)) {
                continue;
            }

            final String semaphoreName = parseTaskName(expr);
            // The handle's pointer value becomes both the map key and the base of every later
            // expression.
            expr = getPointerValue("xQueueRegistry[" + i + "].xHandle");

            if (expr == null || expr.equals(_0X0)) {
                continue;
            }

            final String semaphoreAddr = expr; // we use the semaphore address as key

            // if it is a semaphore, the queue item size is 0: fast check to eliminate queues
            final String semaphoreHandle = "((xQUEUE*)(" + semaphoreAddr + "))";

            // The cast lets the debugger read queue fields at that address; a handle X gives the
            // expression ((xQUEUE*)(X)).uxItemSize.
            expr = debugger.evaluateExpression(semaphoreHandle + ".uxItemSize");
            try {
                // Integer.parseInt throws NumberFormatException on null too, so an unreadable size
                // also skips the entry; a size of 4 is a queue and skipped, 0 goes on.
                final int itemSize = Integer.parseInt(expr);
                if (itemSize != 0) {
                    continue; // skip queues (queue item size != 0)
                }
            } catch (NumberFormatException e) { // no valid number, skip this entry
                continue;
            }

            // Recorded before the details are read, so a detail that fails to evaluate does not
            // get the entry removed in cleanup.
            semList.add(semaphoreAddr);

            // Reusing the existing object keeps its previous values, so the setters below mark it
            // dirty only for fields that changed.
            Semaphore semaphore = fSemaphoreList.get(semaphoreAddr);
            if (semaphore == null) {
                // semaphore does not yet exist, lets create a new object
                semaphore = new Semaphore();
                fSemaphoreList.put(semaphoreAddr, semaphore);
            } else {
                // Dirty is reset before the setters run, so after this pass it is true only if
                // some value differed from the last update.
                semaphore.setInitialized(true);
                semaphore.setDirty(false);
            }
            semaphore.setAddress(semaphoreAddr);
            semaphore.setName(semaphoreName == null ? DATA_UNAVAIL_STR : semaphoreName);

            // Now get all the details
            expr = debugger.evaluateExpression("(int)" + semaphoreHandle + ".ucQueueType"); // get numeric value
            // ucQueueType is cast to int so the stored type is a decimal string that
            // SemaphoreLabelProvider matches against the FreeRTOS type constants.
            semaphore.setType(expr == null ? DATA_UNAVAIL_STR : expr);
            // determine matching text at getText()

            expr = debugger.evaluateExpression(semaphoreHandle + ".uxLength");
            semaphore.setSize(expr == null ? DATA_UNAVAIL_STR : expr);

            expr = debugger.evaluateExpression(semaphoreHandle + ".uxMessagesWaiting");

            // The Free column shows uxMessagesWaiting, the count the semaphore currently holds.
            semaphore.setFree(expr == null ? DATA_UNAVAIL_STR : expr);

            // Both wait counts read uxNumberOfItems of the queue's lists of waiting tasks.
            expr = debugger.evaluateExpression(semaphoreHandle + ".xTasksWaitingToSend->uxNumberOfItems");
            semaphore.setWaitTX(expr == null ? DATA_UNAVAIL_STR : expr);

            expr = debugger.evaluateExpression(semaphoreHandle + ".xTasksWaitingToReceive->uxNumberOfItems");
            semaphore.setWaitRX(expr == null ? DATA_UNAVAIL_STR : expr);

            fSemaphoreList.put(semaphore.getAddress(), semaphore);
        }

        // cleanup semaphore list
        for(Iterator<String> modelKeys = fSemaphoreList.keySet().iterator(); modelKeys.hasNext();) {
            String key = modelKeys.next();
            // Example: the map holds A and B, this pass found B and C, so A is removed here while
            // C was already added above.
            if (!semList.contains(key)) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the key set.
                modelKeys.remove();
            }
        }
    }
}
