/*
 * Plays the guess-the-word screens. The levels list opens a level's guesses, a guess opens the
 * quiz screen, and there tapping lower letter buttons fills the upper slots. A right word opens
 * the correct-guess screen. Solved guesses are recorded in the UserData shared preferences, which
 * unlock later levels, set the progress shown and fade done guesses. Other tests cover wrong
 * words, taking letters back and the three hints. Helpers navigate by clicking rows, spell a word
 * from the lower buttons, and read the slots back as one string.
 */
package in.peldatra.odiaword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class WordGameTest extends AppTest {

    /** Opens the guess at position of the level at levelPosition, from the levels list. */
    private static GGQuizActivity openGuess(int levelPosition, int position) {
        GGLevelsActivity levels = start(GGLevelsActivity.class);
        click(row(levels, R.id.rvLevels, levelPosition));
        GGShowGuessesActivity guesses = next(levels, GGShowGuessesActivity.class);
        click(row(guesses, R.id.rvGuesses, position).findViewById(R.id.ivGuessImage));
        return next(guesses, GGQuizActivity.class);
    }

    /** Taps the letter buttons that spell word; what they start is left to run. */
    private static void spell(GGQuizActivity quiz, String word) {
        GridLayout letters = quiz.findViewById(R.id.downLayout);
        // For each letter, taps the first clickable button showing it. A tapped button turns
        // unclickable, so a repeated letter takes another button, and a letter with no such button
        // is skipped without failing.
        for (char letter : word.toCharArray()) {
            for (int i = 0; i < letters.getChildCount(); i++) {
                Button button = (Button) letters.getChildAt(i);
                if (button.isClickable() && button.getText().toString().equals(String.valueOf(letter))) {
                    button.performClick();
                    break;
                }
            }
        }
    }

    private static String slots(GGQuizActivity quiz) {
        GridLayout slots = quiz.findViewById(R.id.upperLayout);
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < slots.getChildCount(); i++) {
            // Empty slots add nothing, so a single letter in slot 0 reads back as that letter
            // alone.
            word.append(((Button) slots.getChildAt(i)).getText());
        }
        return word.toString();
    }

    /** Each lower button can be tapped exactly when it shows a letter. */
    private static void onlyLettersCanBeTapped(GGQuizActivity quiz) {
        GridLayout letters = quiz.findViewById(R.id.downLayout);
        for (int i = 0; i < letters.getChildCount(); i++) {
            Button button = (Button) letters.getChildAt(i);
            // A used button shows a blank such as a space, hence the trim().
            assertEquals(button.getText().toString().trim().length() > 0, button.isClickable());
        }
    }

    private static String pref(String key) {
        // Reads the UserData preferences where solved guesses are recorded; gives null when the
        // key is absent.
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void rightGuessesAreRecordedAndOpenTheNextLevel() {
        GGLevelsActivity levels = start(GGLevelsActivity.class);
        View first = row(levels, R.id.rvLevels, 0);
        View second = row(levels, R.id.rvLevels, 1);
        // At the start only level 1 is open, with 0 of its 3 guesses done. Level 2 is locked
        // behind 2 right guesses, and clicking it starts nothing.
        assertEquals(View.GONE, first.findViewById(R.id.ivLock).getVisibility());
        assertEquals("0/3", text(first, R.id.tvTotalGuess));
        assertEquals(View.VISIBLE, second.findViewById(R.id.ivLock).getVisibility());
        assertEquals("Answer 2 Guesses to Unlock.", text(second, R.id.tvLevelUnlockMessage));
        click(second);
        assertNull(started(levels));

        for (int guess = 0; guess < 2; guess++) {
            GGQuizActivity quiz = openGuess(0, guess);
            // Spells the answer passed in the quiz intent; the correct screen shows that answer,
            // and back from there returns to the levels list.
            spell(quiz, quiz.getIntent().getStringExtra("guessAnswer"));
            GGCorrectGuessActivity correct = next(quiz, GGCorrectGuessActivity.class);
            assertEquals(quiz.getIntent().getStringExtra("guessAnswer"), text(correct, R.id.textView7));
            correct.onBackPressed();
            idle();
            levels = next(correct, GGLevelsActivity.class);
        }
        // Solved ids are kept both overall and per level, in key L1. Two of 3 shows as 66%, the
        // integer part of 200 / 3.
        assertEquals("g1,g2", pref("userGuess"));
        assertEquals("g1,g2", pref("L1"));
        first = row(levels, R.id.rvLevels, 0);
        assertEquals("2/3", text(first, R.id.tvTotalGuess));
        assertEquals("66%", text(first, R.id.tvProgress));
        // Two right guesses unlock level 2, which has two guesses of its own.
        second = row(levels, R.id.rvLevels, 1);
        assertEquals(View.GONE, second.findViewById(R.id.ivLock).getVisibility());
        assertEquals("0/2", text(second, R.id.tvTotalGuess));

        click(second);
        GGShowGuessesActivity guesses = next(levels, GGShowGuessesActivity.class);
        assertEquals("Level 2", text(guesses, R.id.tvLevelName1));
        assertEquals("Sun", text(row(guesses, R.id.rvGuesses, 0), R.id.tvGuessDescription));
    }

    @Test
    public void doneGuessesAreFaded() {
        for (int guess = 0; guess < 2; guess++) {
            // Solves guesses 0 and 2 only, so the middle one stays at full alpha while the solved
            // ones fade to 0.3.
            GGQuizActivity quiz = openGuess(0, 2 * guess);
            spell(quiz, quiz.getIntent().getStringExtra("guessAnswer"));
            next(quiz, GGCorrectGuessActivity.class);
        }
        GGLevelsActivity levels = start(GGLevelsActivity.class);
        click(row(levels, R.id.rvLevels, 0));
        GGShowGuessesActivity guesses = next(levels, GGShowGuessesActivity.class);
        float[] alphas = {0.3f, 1f, 0.3f};
        for (int i = 0; i < 3; i++) {
            assertEquals(alphas[i], row(guesses, R.id.rvGuesses, i).findViewById(R.id.ivGuessImage).getAlpha(), 0.01f);
        }
    }

    @Test
    public void theCorrectScreenWithoutAGuessRecordsNothing() {
        // Opened with no guess extras, the screen still congratulates but records nothing.
        GGCorrectGuessActivity correct = start(GGCorrectGuessActivity.class);
        assertEquals("Congratulations! Now Try another.", text(correct, R.id.textView10));
        assertNull(pref("userGuess"));
    }

    @Test
    public void aWrongWordShakesAndItsLettersCanBeTakenBack() {
        GGQuizActivity quiz = openGuess(0, 0);
        GridLayout slots = quiz.findViewById(R.id.upperLayout);
        Button firstLetter = (Button) ((GridLayout) quiz.findViewById(R.id.downLayout)).getChildAt(0);
        String letter = firstLetter.getText().toString();
        // The tapped letter fills the first slot and its button goes blank and unclickable.
        // Tapping the empty slot 3 does nothing, and tapping slot 0 sends the letter back.
        click(firstLetter);
        click(slots.getChildAt(3));
        assertEquals(" ", firstLetter.getText().toString());
        assertFalse(firstLetter.isClickable());
        assertEquals(letter, slots(quiz));
        click(slots.getChildAt(0));
        assertEquals(letter, firstLetter.getText().toString());
        assertEquals("", slots(quiz));
        // PAIN has the answer's letters in the wrong order: the slots shake, keep the word and
        // start nothing.
        spell(quiz, "PAIN");
        assertNotNull(slots.getChildAt(0).getAnimation());
        idle();
        assertEquals("PAIN", slots(quiz));
        assertNull(started(quiz));

        // Taking back slots 2 and 3 leaves PA; NI then completes PANI and opens the correct
        // screen.
        click(slots.getChildAt(2));
        click(slots.getChildAt(3));
        assertEquals("PA", slots(quiz));
        spell(quiz, "NI");
        assertEquals(GGCorrectGuessActivity.class.getName(), started(quiz).getComponent().getClassName());
    }

    @Test
    public void hintsRemoveUnwantedLettersThenShowTheAnswer() {
        GGQuizActivity quiz = openGuess(0, 0);
        GridLayout letters = quiz.findViewById(R.id.downLayout);
        int[] hints = {R.id.imgHint1, R.id.imgHint2, R.id.imgHint3};
        String[] left = {"", ""};
        // One letter is placed first so the first hint can be seen sending it back down.
        click(letters.getChildAt(0));
        for (int hint = 0; hint < 2; hint++) {
            click(quiz.findViewById(hints[hint]));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk));
            // a placed letter went back down with the first hint
            assertEquals("", slots(quiz));
            onlyLettersCanBeTapped(quiz);
            for (int i = 0; i < letters.getChildCount(); i++) {
                left[hint] += ((Button) letters.getChildAt(i)).getText().toString().trim();
            }
            assertEquals(0.3f, quiz.findViewById(hints[hint]).getAlpha(), 0.01f);
        }
        // The first hint takes the lower row from 15 letters to 10 while keeping P, A, N and I,
        // and the second leaves only those four. Each used hint fades to 0.3.
        assertEquals(15 - 5, left[0].length());
        assertTrue(left[0].contains("P") && left[0].contains("A") && left[0].contains("N") && left[0].contains("I"));
        char[] answerLetters = left[1].toCharArray();
        Arrays.sort(answerLetters);
        assertEquals("AINP", new String(answerLetters));
        // The third hint fills in PANI itself, which opens the correct screen for guess g1.
        click(quiz.findViewById(R.id.imgHint3));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk));
        assertEquals("PANI", slots(quiz));
        Intent correct = started(quiz);
        assertEquals(GGCorrectGuessActivity.class.getName(), correct.getComponent().getClassName());
        assertEquals("g1", correct.getStringExtra("guessId"));
    }
}
