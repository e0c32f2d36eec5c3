/*
 * Holds one guess: its id, text, image reference and answer, all kept exactly as given. Unlike the
 * other models here, a null is stored and returned as null rather than turned into text.
 */
package in.peldatra.odiaword.Model;

public class Guesses {
    /**
     * Public fields, so callers can read or change them directly without going through the
     * setters.
     */
    public  String guessId, guessText,guessImage,guessAnswer;

    public  Guesses(String guessId, String guessText, String guessImage, String guessAnswer){
        this.guessId=guessId;
        this.guessText=guessText;
        this.guessImage=guessImage;
        this.guessAnswer=guessAnswer;
    }

    /**
     * Leaves every field null until it is set.
     */
    public Guesses(){

    }

    public String getGuessId() {
        return guessId;
    }

    public void setGuessId(String guessId) {
        this.guessId = guessId;
    }

    public String getGuessText() {
        return guessText;
    }

    public void setGuessText(String guessText) {
        this.guessText = guessText;
    }

    public String getGuessImage() {
        return guessImage;
    }

    public void setGuessImage(String guessImage) {
        this.guessImage = guessImage;
    }

    public String getGuessAnswer() {
        return guessAnswer;
    }

    public void setGuessAnswer(String guessAnswer) {
        this.guessAnswer = guessAnswer;
    }
}
