package app.json;

import com.google.gson.internal.i_2;

/**
 * Adds nothing of its own; every member comes from its superclass.
 */
public class JsonHelper extends i_2 {
}
