/*
 * Serializable holder of a contact's company name and contact name.
 */
package com.mivovio.sixin.ui.chat.model;

import java.io.Serializable;

public class ContactDetail implements Serializable {
    public String company_name;
    public String contact_name;
}
