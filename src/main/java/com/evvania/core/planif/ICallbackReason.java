package com.evvania.core.planif;

/**
 * The reason of a question the search asks through
 * {@link IGeneratePlanifProgressMonitor#callbackContinue(ICallbackReason)}.
 */
public interface ICallbackReason {
}
