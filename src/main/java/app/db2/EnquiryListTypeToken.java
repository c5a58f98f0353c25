/*
 * Empty subclass whose generic superclass records the type List<Enquiry> for reflection.
 */
package app.db2;

import com.mivovio.sixin.model.Enquiry;

import java.util.List;

import reflect.TypeToken;

class EnquiryListTypeToken extends TypeToken<List<Enquiry>> {
    public EnquiryListTypeToken() {
    }
}
