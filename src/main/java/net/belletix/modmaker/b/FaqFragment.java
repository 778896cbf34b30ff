/*
 * Inflates the FAQ screen, shows the shared question list in a vertical RecyclerView through
 * FaqAdapter, and loads a banner ad. Each new view gets a fresh adapter over the list from
 * QuestionRepository.
 */
package net.belletix.modmaker.b;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import net.belletix.modmaker.a.FaqAdapter;
import net.belletix.modmaker.a.QuestionRepository;

import razvanmccrafter.modmakermcpe.R;

public final class FaqFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_faq, container, false);

		RecyclerView recyclerView = view.findViewById(R.id.list);

		// The layout manager is given a context from getContext() before the adapter is attached.
		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		// getQuestions builds its list only on the first call, so recreating this view reuses the
		// same Question objects.
		FaqAdapter adapter = new FaqAdapter(QuestionRepository.getInstance().getQuestions());

		// Without a layout manager the RecyclerView would lay out no items.
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(adapter);

		AdView adView = view.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.setRequestAgent("android_studio:ad_template").build();
		adView.loadAd(adRequest);

		return view;
	}
}
