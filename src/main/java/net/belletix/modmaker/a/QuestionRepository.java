/*
 * Builds the FAQ list from six question and six answer string resources, pairing them by index,
 * and shares it through one lazily created instance. Both arrays are filled when the instance is
 * constructed, and the list is built on the first getQuestions call.
 */
package net.belletix.modmaker.a;

import java.util.ArrayList;
import java.util.List;

import net.belletix.modmaker.App;

import razvanmccrafter.modmakermcpe.R;

public final class QuestionRepository {

	private final String[] questionTexts = new String[]{
			App.getResourceString(R.string.question_1),
			App.getResourceString(R.string.question_2),
			App.getResourceString(R.string.question_3),
			App.getResourceString(R.string.question_4),
			App.getResourceString(R.string.question_5),
			App.getResourceString(R.string.question_6)
	};

	private final String[] answerTexts = new String[]{
			App.getResourceString(R.string.answer_1),
			App.getResourceString(R.string.answer_2),
			App.getResourceString(R.string.answer_3),
			App.getResourceString(R.string.answer_4),
			App.getResourceString(R.string.answer_5),
			App.getResourceString(R.string.answer_6)
	};

	private List<Question> questions;
	private static QuestionRepository instance;

	public static QuestionRepository getInstance() {
		if (instance == null)
			instance = new QuestionRepository();

		return instance;
	}

	public List<Question> getQuestions() {
		if (questions == null) {
			questions = new ArrayList<>();
			// Index i pairs questionTexts[i] with answerTexts[i], and the loop bound comes from
			// questionTexts, so both arrays must stay the same length. Later calls return this
			// same list object.
			for (int i = 0; i <= questionTexts.length - 1; i++) {
				Question question = new Question();
				question.question = questionTexts[i];
				question.answer = answerTexts[i];
				questions.add(question);
			}
		}

		return questions;
	}
}
