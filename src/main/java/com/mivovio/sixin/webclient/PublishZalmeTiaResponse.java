/*
 * Carries only the inherited ErrorMessage fields, with nothing added.
 */
package com.mivovio.sixin.webclient;

import com.mivovio.sixin.model.ErrorMessage;

public class PublishZalmeTiaResponse extends ErrorMessage {
}
