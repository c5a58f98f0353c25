/*
 * Declares nothing of its own; it only inherits AccountHelper.
 */
package app.json;

import app.sixin.util.AccountHelper;

public class JsonHelper extends AccountHelper {
}
