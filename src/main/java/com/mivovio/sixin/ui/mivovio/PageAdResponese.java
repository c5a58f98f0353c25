/*
 * Gson response model that adds the "ad_info" JSON object, read as AdInfos, to the fields
 * inherited from ErrorMessage.
 */
package com.mivovio.sixin.ui.mivovio;

import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.ui.mivovio.model.AdInfos;

public class PageAdResponese extends ErrorMessage
{
	@SerializedName("ad_info")
	AdInfos mAdInfos;

	public AdInfos getAdInfos()
	{
		return mAdInfos;
	}

	public void setAdInfos(AdInfos adInfos)
	{
		mAdInfos = adInfos;
	}
}
