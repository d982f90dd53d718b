/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.st.stm32cube.ide.mcu.freertos.common;

public class QueueRegistry {
}
