package com.evvania.core.planif;

/**
 * Some tasks of the week are left without employee.
 */
public class UnassignedTaskCallbackReason implements ICallbackReason {
}
