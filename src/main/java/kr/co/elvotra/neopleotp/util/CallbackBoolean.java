package kr.co.elvotra.neopleotp.util;

import java.io.Serializable;

/**
 * Result sink. ShowErrorDialogSingleYes passes true for its button and false when Back closes it.
 */
public interface CallbackBoolean extends Serializable {
    void callback(boolean result);
}
