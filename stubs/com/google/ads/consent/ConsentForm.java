// Stand-in for Google's Consent SDK (not served here): the form loads at once and shows as a plain
// dialog with the options its builder asked for; the choice is kept and reported.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;

public class ConsentForm {
	private final Builder builder;

	private ConsentForm(Builder builder) {
		this.builder = builder;
	}

	public void load() {
		builder.listener.onConsentFormLoaded();
	}

	public void show() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
				.setTitle("Ads").setMessage("How should ads be chosen for you?").setCancelable(false);
		if (builder.personalized) {
			dialog.setPositiveButton("Personalised", answer(ConsentStatus.PERSONALIZED));
		}
		if (builder.nonPersonalized) {
			dialog.setNegativeButton("Not personalised", answer(ConsentStatus.NON_PERSONALIZED));
		}
		dialog.show();
		builder.listener.onConsentFormOpened();
	}

	private DialogInterface.OnClickListener answer(final ConsentStatus status) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				ConsentInformation.getInstance(builder.context).setConsentStatus(status);
				// This always reports no ad-free preference, because this stub has no ad-free
				// button, unlike the real form.
				builder.listener.onConsentFormClosed(status, false);
			}
		};
	}

	public static class Builder {
		private final Context context;
		private ConsentFormListener listener;
		private boolean personalized;
		private boolean nonPersonalized;

		/**
		 * The privacy policy URL is ignored here, while the real form shows it as a link.
		 */
		public Builder(Context context, URL privacyPolicyUrl) {
			this.context = context;
		}

		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder withPersonalizedAdsOption() {
			personalized = true;
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			nonPersonalized = true;
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(this);
		}
	}
}
