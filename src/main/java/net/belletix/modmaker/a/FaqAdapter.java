/*
 * Shows a list of Question objects in a RecyclerView, inflating one card per item and copying its
 * question and answer into two TextViews. The list is held by reference and never changed here,
 * and a null list shows as empty because getItemCount then reports zero.
 */
package net.belletix.modmaker.a;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import razvanmccrafter.modmakermcpe.R;

public final class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.ViewHolder> {

	private final List<Question> questions;

	public FaqAdapter(List<Question> questions) {
		this.questions = questions;
	}

	@Override
	public int getItemCount() {
		return questions == null ? 0 : questions.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_layout, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Question question = questions.get(position);

		holder.questionView.setText(question.question);
		holder.answerView.setText(question.answer);
	}

	/**
	 * Finds the two TextViews once per inflated card, so binding a position only has to set their
	 * text.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {

		final TextView questionView;
		final TextView answerView;

		ViewHolder(View view) {
			super(view);

			questionView = view.findViewById(R.id.questionTxt);
			answerView = view.findViewById(R.id.answerTxt);
		}
	}
}
