package com.evvania.core.planif;

/**
 * The steps the search reports to its monitor.
 */
public enum GeneratePlanifProgressMonitorStep {
  CREATE_VARIABLES,
  MAXIMIZE_ASSIGNED_TASK,
  MINIMIZE_EMPLOYEE,
  MAXIMIZE_SENIOR,
  MAXIMIZE_PREFERENCES,
  MAXIMIZE_PREFERRED_SENIORITIES,
  CHECK_FEASIBLE,
  MINIMIZE_SWAPPABLE_TASK
}
