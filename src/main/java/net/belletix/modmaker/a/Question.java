/*
 * Pairs one question text with its answer, set by direct field assignment.
 */
package net.belletix.modmaker.a;

final class Question {

	String question;
	String answer;
}
