/*
 * Holds one test's quiz, score and opponent details as strings, read and written only through
 * plain getters and setters.
 */
package in.peldatra.odiaword.Model;

/**
 * One stored test under tests/<testId>. Values are kept as given, so an absent one reads back as
 * null. The empty constructor lets Firebase map stored records into it.
 */
public class AllQuizPerformances {

    /**
     * Scores and question counts are kept as strings, so they have to be parsed before they can be
     * compared or added. Firebase matches stored keys to these property names, so renaming a
     * getter or setter changes which key it reads.
     */
    String score, maxQuestions, opponentStatus, opponentId, opponentName, opponentScore, testId;
    /**
     * The opponent fields match the keys ChallengeFriendQuizActivity writes into tests/<testId>.
     * opponentStatus reads "Waiting" after a challenge and "Rejected" after the opponent refuses
     * it on the dashboard.
     */
    String userId, userName, quizId, quizName, userQns;

    public AllQuizPerformances() {
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMaxQuestions() {
        return maxQuestions;
    }

    public void setMaxQuestions(String maxQuestions) {
        this.maxQuestions = maxQuestions;
    }

    public String getOpponentStatus() {
        return opponentStatus;
    }

    public void setOpponentStatus(String opponentStatus) {
        this.opponentStatus = opponentStatus;
    }

    public String getOpponentId() {
        return opponentId;
    }

    public void setOpponentId(String opponentId) {
        this.opponentId = opponentId;
    }

    public String getOpponentName() {
        return opponentName;
    }

    public void setOpponentName(String opponentName) {
        this.opponentName = opponentName;
    }

    public String getOpponentScore() {
        return opponentScore;
    }

    public void setOpponentScore(String opponentScore) {
        this.opponentScore = opponentScore;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getQuizId() {
        return quizId;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public String getQuizName() {
        return quizName;
    }

    public void setQuizName(String quizName) {
        this.quizName = quizName;
    }

    public String getUserQns() {
        return userQns;
    }

    public void setUserQns(String userQns) {
        this.userQns = userQns;
    }
}
