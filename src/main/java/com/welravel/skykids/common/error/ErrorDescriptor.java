/*
 * Common contract for the error enums: each one turns a constant into a displayable ErrorModel.
 */
package com.welravel.skykids.common.error;

public interface ErrorDescriptor {
    ErrorModel toErrorModel();
}
