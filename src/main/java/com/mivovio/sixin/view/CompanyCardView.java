/*
 * Card view that shows a company's name, a description cut to three lines and a logo loaded over
 * the network. It inflates its own layout as a child and finds the three views once.
 * setCompanyCard then fills them from a CompanyCard or from JSON parsed with GsonSingleton's full
 * instance. In the layout editor it shows a preview card.
 */
package com.mivovio.sixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.input.widgets.MaxWidthFrameLayout;
import app.network.VolleyManager;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.CompanyCard;
import com.mivovio.sixin.utils.gson.GsonSingleton;

public class CompanyCardView extends MaxWidthFrameLayout {

	public TextView titleView;
	public EllipsizingTextView descriptionView;
	public NetworkImageView logoView;

	public CompanyCard companyCard;

	public CompanyCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflating with this as parent but attachToRoot false applies the layout params, then
		// addView attaches it; the findViewById calls below search this child.
		View view = inflater.inflate(R.layout.company_card_view, this, false);
		addView(view);
		
		titleView = (TextView) findViewById(R.id.company_card_title);
		descriptionView = (EllipsizingTextView) findViewById(R.id.company_card_content);
		logoView = (NetworkImageView) findViewById(R.id.company_card_logo);

		if (isInEditMode()) {
			CompanyCard companyCard = new CompanyCard();
			companyCard.setPreviewName();
			companyCard.setPreviewDescription();
			setCompanyCard(companyCard);
		}
	}
	
	public void setCompanyCard(String json) {
		setCompanyCard(GsonSingleton.getGson().fromJson(json, CompanyCard.class));
	}

	public void setCompanyCard(CompanyCard companyCard) {
		// Null becomes a new empty CompanyCard, so the getters below are called on a real object.
		if (companyCard == null) {
			companyCard = new CompanyCard();
		}

		this.companyCard = companyCard;

		titleView.setText(companyCard.getName());
		descriptionView.setMaxLines(3);
		descriptionView.setText(companyCard.getDescription());
		
		// The same default logo shows while loading and when loading fails.
		logoView.setDefaultImageResId(R.drawable.default_company_logo);
		logoView.setErrorImageResId(R.drawable.default_company_logo);
		logoView.setImageUrl(companyCard.getLogoUrl(),
				VolleyManager.getInstance().imageLoader);
	}

	public CompanyCard getCompanyCard() {
		return companyCard;
	}

}
