/*
 * Empty subclass whose generic superclass records GetSessionListResponse as a type for reflection.
 */
package app.db2;

import com.mivovio.sixin.webclient.model.GetSessionListResponse;

import reflect.TypeToken;

class SessionListTypeToken extends TypeToken<GetSessionListResponse> {
    public SessionListTypeToken() {
    }
}
