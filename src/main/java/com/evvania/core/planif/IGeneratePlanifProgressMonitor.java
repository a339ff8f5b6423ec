package com.evvania.core.planif;

/**
 * Follows the search: its steps and work, the user's cancel, and the questions asked on the way.
 * The search calls it from the thread it runs on.
 */
public interface IGeneratePlanifProgressMonitor {

  /**
   * Called once, first, with the number of work units the search will report.
   */
  void beginSearch(int nbStep);

  /**
   * Ask whether to go on for the given reason.
   * 
   * @return true to go on, false to cancel the search.
   */
  boolean callbackContinue(ICallbackReason reason);

  /**
   * Called once, last.
   */
  void done();

  /**
   * Return true once the user asked to cancel.
   */
  boolean isCanceled();

  void setStep(GeneratePlanifProgressMonitorStep step);

  void worked(int work);
}
