/*
 * Replacement of the maker's jface library (written from its callers).
 */
package com.patrikdufresne.jface.dialogs;

import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.jface.databinding.dialog.ValidationMessageProvider;

/**
 * Validation message provider showing a default message while the validation status is OK, and the
 * status message otherwise.
 */
public class DefaultValidationMessageProvider extends ValidationMessageProvider {

  private final String defaultMessage;

  public DefaultValidationMessageProvider(String defaultMessage) {
    this.defaultMessage = defaultMessage;
  }

  @Override
  public String getMessage(ValidationStatusProvider statusProvider) {
    if (statusProvider == null || statusProvider.getValidationStatus().getValue().isOK()) {
      return defaultMessage;
    }
    return super.getMessage(statusProvider);
  }
}
