/*
 * Adds nothing to ErrorMessage, so the publish result consists only of the inherited fields.
 */
package com.mivovio.sixin.webclient.model;

import com.mivovio.sixin.model.ErrorMessage;

public class PublishZalmeTiaResponse extends ErrorMessage {

}
