package com.st.stm32cube.ide.mcu.freertos.queues;

import com.st.stm32cube.ide.mcu.debug.ui.views.AbstractModelObject;

/**
 * Class Queue is the class that acts as the model object for the
 * queues used in the FreeRtOS Application.
 *
 */
public class Queue extends AbstractModelObject {
  /**
   * Every field starts as "", so the first non-empty value marks the queue dirty. Each setter
   * expects a non-null value: a stored null makes the next call's equals throw.
   */
  private String fName = ""; //$NON-NLS-1$
  private String fAddress = ""; //$NON-NLS-1$
  private String fMaxLength = ""; //$NON-NLS-1$
  private String fItemSize = ""; //$NON-NLS-1$
  private String fCurrLength = ""; //$NON-NLS-1$
  private String fWaitTX = ""; //$NON-NLS-1$
  private String fWaitRX = ""; //$NON-NLS-1$

  /**
   * Queue constructor
   */
  public Queue() {
  }

  /**
   * Queue - name
   *
   * @return Queue - name
   */
  public String getName() {
    return fName;
  }

  /**
   * Queue - Name
   *
   * @param name Set Queue - name
   */
  public void setName(String name) {
    // Dirty is only ever set here, never cleared. The owner clears it before each update pass.
    if (!fName.equals(name)) {
      setDirty(true);
    }
    fName = name;
  }

  /**
   * Queue - Address
   *
   * @return Queue - Address
   */
  public String getAddress() {
    return fAddress;
  }

  /**
   * Queue - Address
   *
   * @param address Set Queue Address
   */
  public void setAddress(String address) {
    if (!fAddress.equals(address)) {
      setDirty(true);
    }
    fAddress = address;
  }

  /**
   * xQueue.uxLength
   *
   * @return xQueue.uxLength
   */
  public String getMaxLength() {
    return fMaxLength;
  }

  /**
   * xQueue.uxLength
   *
   * @param maxLength xQueue.uxLength
   */
  public void setMaxLength(String maxLength) {
    if (!fMaxLength.equals(maxLength)) {
      setDirty(true);
    }
    fMaxLength = maxLength;
  }

  /**
   * get xQueue.uxItemsize
   *
   * @return xQueue.uxItemsize
   */
  public String getItemSize() {
    return fItemSize;
  }

  /**
   * set xQueue.uxItemsize
   *
   * @param itemSize xQueue.uxItemsize
   */
  public void setItemSize(String itemSize) {
    if (!fItemSize.equals(itemSize)) {
      setDirty(true);
    }
    fItemSize = itemSize;
  }

  /**
   * UxQueue.uxMessagesWaiting
   *
   * @return UxQueue.uxMessagesWaiting
   */
  public String getCurrLength() {
    return fCurrLength;
  }

  /**
   * UxQueue.uxMessagesWaiting
   *
   * @param currLength UxQueue.uxMessagesWaiting
   */
  public void setCurrLength(String currLength) {
    if (!fCurrLength.equals(currLength)) {
      setDirty(true);
    }
    fCurrLength = currLength;
  }

  /**
   * xQueue.xTasksWaitingToSend uxNumberOfItems
   *
   * @return xQueue.xTasksWaitingToSend uxNumberOfItems
   */
  public String getWaitTX() {
    return fWaitTX;
  }

  /**
   * xQueue.xTasksWaitingToSend uxNumberOfItems
   *
   * @param waitTX Ux Queue uxNumberOfItems (xTasksWaitingToSend)
   */
  public void setWaitTX(String waitTX) {
    if (!fWaitTX.equals(waitTX)) {
      setDirty(true);
    }
    fWaitTX = waitTX;
  }

  /**
   * xQueue.xTasksWaitingToReceive uxNumberOfItems
   *
   * @return xQueue.xTasksWaitingToReceive uxNumberOfItems
   */
  public String getWaitRX() {
    return fWaitRX;
  }

  /**
   * xQueue.xTasksWaitingToReceive uxNumberOfItems
   *
   * @param waitRX Ux Queue uxNumberOfItems (xTasksWaitingToReceive)
   */
  public void setWaitRX(String waitRX) {
    if (!fWaitRX.equals(waitRX)) {
      setDirty(true);
    }
    fWaitRX = waitRX;
  }

  @Override
  public String toString() {
    // The row text is the queue name.
    return getName();
  }
}
