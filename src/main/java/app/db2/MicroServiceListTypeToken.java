/*
 * Empty subclass whose generic superclass records the type List<MicroService> for reflection.
 */
package app.db2;

import com.mivovio.sixin.model.MicroService;

import java.util.List;

import reflect.TypeToken;

class MicroServiceListTypeToken extends TypeToken<List<MicroService>> {
    public MicroServiceListTypeToken() {
    }
}
