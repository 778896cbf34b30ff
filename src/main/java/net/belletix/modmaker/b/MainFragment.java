/*
 * Shows the main screen by inflating its layout with no further setup, leaving attachment to the
 * container to the fragment manager.
 */
package net.belletix.modmaker.b;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import razvanmccrafter.modmakermcpe.R;

public final class MainFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main, container, false);
	}
}
