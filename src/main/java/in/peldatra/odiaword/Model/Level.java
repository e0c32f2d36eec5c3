/*
 * Holds one level's display values, its guess counts and whether it is locked. The counts and the
 * lock flag are boxed types, so each may be null. The class does not relate the counts to one
 * another; any comparison between completed, total and required guesses happens in the callers.
 */
package in.peldatra.odiaword.Model;

public class Level {

    /**
     * Package-private, so other classes in the model package can use these without the accessors.
     */
    String levelId, levelImage, levelName, levelUnlockMessage, levelBackGround;
    /**
     * Null until set; unboxing a null into an int throws NullPointerException.
     */
    Integer completedGuessess, totalGuessess, guessesToComplete;
    Boolean lockedStatus;

    /**
     * Takes five strings, then the completed, total and to-complete counts, then the lock flag.
     * The three Integers share a type, so passing them in the wrong order still compiles.
     */
    public Level(String levelId, String levelImage, String levelName, String levelUnlockMessage, String levelBackGround,
                 Integer completedGuessess, Integer totalGuessess, Integer guessesToComplete, Boolean lockedStatus) {
        this.levelId = levelId;
        this.levelImage = levelImage;
        this.levelName = levelName;
        this.levelUnlockMessage = levelUnlockMessage;
        this.levelBackGround = levelBackGround;
        this.completedGuessess = completedGuessess;
        this.totalGuessess = totalGuessess;
        this.guessesToComplete = guessesToComplete;
        this.lockedStatus = lockedStatus;
    }

    /**
     * Leaves every field null.
     */
    public Level() {
    }

    public Integer getGuessesToComplete() {
        return guessesToComplete;
    }

    public void setGuessesToComplete(Integer guessesToComplete) {
        this.guessesToComplete = guessesToComplete;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getLevelImage() {
        return levelImage;
    }

    public void setLevelImage(String levelImage) {
        this.levelImage = levelImage;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelUnlockMessage() {
        return levelUnlockMessage;
    }

    public void setLevelUnlockMessage(String levelUnlockMessage) {
        this.levelUnlockMessage = levelUnlockMessage;
    }

    public String getLevelBackGround() {
        return levelBackGround;
    }

    public void setLevelBackGround(String levelBackGround) {
        this.levelBackGround = levelBackGround;
    }

    public Integer getCompletedGuessess() {
        return completedGuessess;
    }

    public void setCompletedGuessess(Integer completedGuessess) {
        this.completedGuessess = completedGuessess;
    }

    public Integer getTotalGuessess() {
        return totalGuessess;
    }

    public void setTotalGuessess(Integer totalGuessess) {
        this.totalGuessess = totalGuessess;
    }

    /**
     * May return null, so using it directly as a boolean condition unboxes it and can throw.
     */
    public Boolean getLockedStatus() {
        return lockedStatus;
    }

    public void setLockedStatus(Boolean lockedStatus) {
        this.lockedStatus = lockedStatus;
    }
}
