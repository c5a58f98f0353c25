/*
 * Holds the enquiry returned under the "updated_enquiry" key, together with what it inherits from
 * ErrorMessage.
 */
package com.mivovio.sixin.model;

import com.google.gson.annotations.SerializedName;

public class UpdateEnquiryResponse extends ErrorMessage
{
	@SerializedName("updated_enquiry")
	private Enquiry enquiry;

	public final Enquiry getEnquiry()
	{
		return enquiry;
	}
}
