/*
 * Holds one semaphore's displayed values as strings and marks itself dirty whenever a setter
 * receives a value that differs from the stored one. All fields start as empty strings, so a first
 * value other than "" flags a change.
 */
package com.st.stm32cube.ide.mcu.freertos.semaphores;

import com.st.stm32cube.ide.mcu.debug.ui.views.AbstractModelObject;

/**
 * Model object for Semaphore objects
 *
 */
public class Semaphore extends AbstractModelObject {

    /**
     * Non-null initial values let every setter call equals on the stored field.
     */
    private String fName = "";
    private String fAddress = "";
    private String fType = "";
    private String fSize = "";
    private String fFree = "";
    private String fWaitTX = "";
    private String fWaitRX = "";

    public Semaphore() {
    }

    public String getName() {
        return fName;
    }

    public void setName(String name) {
        // The stored value must stay non-null for this equals call; updateData substitutes
        // DATA_UNAVAIL_STR for readings it cannot get.
        if(!fName.equals(name)) {
            // Setters only ever raise the flag; lowering it is left to the caller, as updateData
            // does before setting fields again.
            setDirty(true);
        }
        this.fName = name;
    }

    public String getAddress() {
        return fAddress;
    }

    public void setAddress(String address) {
        if(!fAddress.equals(address)) {
            setDirty(true);
        }
        this.fAddress = address;
    }

    public String getType() {
        return fType;
    }

    public void setType(String type) {
        if(!fType.equals(type)) {
            setDirty(true);
        }
        this.fType = type;
    }

    public String getSize() {
        return fSize;
    }

    public void setSize(String size) {
        if(!fSize.equals(size)) {
            setDirty(true);
        }
        this.fSize = size;
    }

    public String getFree() {
        return fFree;
    }

    public void setFree(String free) {
        if(!fFree.equals(free)) {
            setDirty(true);
        }
        this.fFree = free;
    }

    public String getWaitTX() {
        return fWaitTX;
    }

    public void setWaitTX(String waitTX) {
        if(!fWaitTX.equals(waitTX)) {
            setDirty(true);
        }
        this.fWaitTX = waitTX;
    }

    public String getWaitRX() {
        return fWaitRX;
    }

    public void setWaitRX(String waitRX) {
        if(!fWaitRX.equals(waitRX)) {
            setDirty(true);
        }
        this.fWaitRX = waitRX;
    }

    @Override
    public String toString() {
        // The name doubles as the string form of the object.
        return getName();
    }
}
