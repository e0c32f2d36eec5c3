/*
 * Holds one quiz question: its text, type, id, up to five options, the correct answer, the user's
 * answer and a time, all as text. The constructor, setters and getters each prefix "", so a null
 * never comes back out; it reads as the text "null" instead.
 */
package in.peldatra.odiaword.Model;

public class QuestionAndAnswers {

    String correct, option1, option2, option3, option4, option5, qId, qType, question, userAnswer, time;

    /**
     * Arguments start with the correct answer and the five options, then the id, type, question
     * text, the user's answer and the time.
     */
    public QuestionAndAnswers(String correct, String option1, String option2, String option3, String option4, String option5, String qId, String qType, String question, String userAnswer, String time) {
        this.correct = "" + correct;
        this.option1 = "" + option1;
        this.option2 = "" + option2;
        this.option3 = "" + option3;
        this.option4 = "" + option4;
        this.option5 = "" + option5;
        this.qId = "" + qId;
        this.qType = "" + qType;
        this.question = "" + question;
        this.userAnswer = "" + userAnswer;
        this.time = "" + time;

    }

    /**
     * Fields start null, yet each getter still returns the text "null".
     */
    public QuestionAndAnswers() {
    }

    public String getCorrect() {
        // E.g. on a fresh no-arg object this returns "null", so equals comparisons on the result
        // do not throw.
        return "" + correct;
    }

    /**
     * Passing null stores "null", which afterwards cannot be told apart from a real answer spelled
     * that way.
     */
    public void setCorrect(String correct) {
        this.correct = "" + correct;
    }

    public String getOption1() {
        return "" + option1;
    }

    public void setOption1(String option1) {
        this.option1 = "" + option1;
    }

    public String getOption2() {
        return "" + option2;
    }

    public void setOption2(String option2) {
        this.option2 = "" + option2;
    }

    public String getOption3() {
        return "" + option3;
    }

    public void setOption3(String option3) {
        this.option3 = "" + option3;
    }

    public String getOption4() {
        return "" + option4;
    }

    public void setOption4(String option4) {
        this.option4 = "" + option4;
    }

    public String getOption5() {
        return "" + option5;
    }

    public void setOption5(String option5) {
        this.option5 = "" + option5;
    }

    public String getqId() {
        return "" + qId;
    }

    public void setqId(String qId) {
        this.qId = "" + qId;
    }

    public String getqType() {
        return "" + qType;
    }

    public void setqType(String qType) {
        this.qType = "" + qType;
    }

    public String getQuestion() {
        return "" + question;
    }

    public void setQuestion(String question) {
        this.question = "" + question;
    }

    public String getUserAnswer() {
        return "" + userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = "" + userAnswer;
    }

    /**
     * Returned as stored text; no format is imposed on it.
     */
    public String getTime() {
        return "" + time;
    }

    public void setTime(String time) {
        this.time = "" + time;
    }
}
