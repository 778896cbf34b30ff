/*
 * Inflates the about screen, fills in the version label, wires two buttons to open web pages
 * through ACTION_VIEW intents, and starts loading a banner ad. Each button hands its fixed URI to
 * startActivity, so whichever installed app handles web links opens it.
 */
package net.belletix.modmaker.b;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import razvanmccrafter.modmakermcpe.R;

public final class AboutFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_about, container, false);

		((TextView) view.findViewById(R.id.appVersion)).setText("v1.8.3");

		view.findViewById(R.id.twitterBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_dev")));
			}
		});

		view.findViewById(R.id.translateBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://ackuna.com/translate-/mod-maker-for-minecraft-pe")));
			}
		});

		// A new ad request is built each time the view is created and loaded into the layout's
		// AdView, the same setup FaqFragment uses.
		AdView adView = view.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.setRequestAgent("android_studio:ad_template").build();
		adView.loadAd(adRequest);

		return view;
	}
}
