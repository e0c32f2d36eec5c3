/*
 * Holds one topic shown in a category's grid: id, name, type, image, link and two question counts,
 * all as text. Every getter and setter appends "", so an unset or null field reads as "null". The
 * category adapter builds it with the no-arg constructor and then fills it through the setters.
 */
package in.peldatra.odiaword.Model;

public class Ver7Topic {

    String topicId;
    String topicName;
    String topicType;
    String topicUrl;
    String maxQuestions;
    String totQuestions;
    String topicImage;

    /**
     * Seven-argument form: the image follows the type, and maxQuestions comes before totQuestions.
     */
    public Ver7Topic(String topicId, String topicName, String topicType, String topicImage, String maxQuestions, String totQuestions, String topicUrl) {
        this.topicId = "" + topicId;
        this.topicName = "" + topicName;
        this.topicType = "" + topicType;
        this.topicImage = "" + topicImage;
        this.maxQuestions= "" + maxQuestions;
        this.totQuestions= "" + totQuestions;
        this.topicUrl= "" + topicUrl;
    }

    /**
     * Stores its four values raw; a null stays null in the field, though the getter still returns
     * "null".
     */
    public Ver7Topic(String topicId, String topicName, String topicType, String topicUrl) {
        this.topicId = topicId;
        this.topicName = topicName;
        this.topicType = topicType;
        this.topicUrl = topicUrl;
    }

    /**
     * Leaves every field null; the getters still return "null".
     */
    public Ver7Topic() {
    }

    /**
     * The order differs from the seven-argument form: link, then totQuestions, then maxQuestions.
     * The image stays unset.
     */
    public Ver7Topic(String topicId, String topicName, String topicType, String topicUrl, String totQuestions, String maxQuestions) {
        this.topicId = topicId;
        this.topicName = topicName;
        this.topicType = topicType;
        this.topicUrl = topicUrl;
        this.maxQuestions = "" + maxQuestions;
        this.totQuestions = "" + totQuestions;
    }

    public String getTopicUrl() {
        return topicUrl+"";
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl+"";
    }

    public String getTopicId() {
        return topicId+"";
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId+"";
    }

    public String getTopicName() {
        return topicName+"";
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName+"";
    }

    public String getTopicType() {
        return topicType+"";
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType+"";
    }

    public String getTopicImage() {
        return topicImage+"";
    }

    public void setTopicImage(String topicImage) {
        this.topicImage = topicImage+"";
    }

    /**
     * Counts are text, e.g. "10". An unset count reads "null", which Integer.parseInt rejects with
     * NumberFormatException.
     */
    public String getMaxQuestions() {
        return maxQuestions+"";
    }

    public void setMaxQuestions(String maxQuestions) {
        this.maxQuestions = maxQuestions+"";
    }

    public String getTotQuestions() {
        return totQuestions+"";
    }

    public void setTotQuestions(String totQuestions) {
        this.totQuestions = totQuestions+"";
    }
}
