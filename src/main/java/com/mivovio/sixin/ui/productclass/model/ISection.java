/*
 * Common view of a section header, implemented by Section and UISection.
 */
package com.mivovio.sixin.ui.productclass.model;

public interface ISection {
    String getName();
}
