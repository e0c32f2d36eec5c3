/*
 * Holds one row of the category list: a category name and id, plus fields for a single topic and
 * its question counts, all as text. The constructors fill different subsets, and every getter
 * appends "", so an unfilled field reads as the text "null". The category adapter reads the name,
 * id, topic type and topic image from it to decide what a row shows and where its topics are read
 * from.
 */
package in.peldatra.odiaword.Model;

public class ver7mainscreen {
    /**
     * The text "null" hides the row's title in the adapter.
     */
    String categoryName;
    /**
     * Used as a database path segment when loading the row's topics.
     */
    String categoryId;

    String topicId;
    /**
     * Shown only if it is longer than four characters after trimming.
     */
    String topicImage;
    /**
     * The value "sliderintent" makes the adapter skip both the image and the topic load.
     */
    String topicType;
    String topicName;
    String topicUrl;
    String totQuestions;
    String maxQuestions;

    /**
     * Category-only form: the topic fields stay null, so getTopicType and getTopicImage return
     * "null". The adapter then loads topics but hides the image.
     */
    public ver7mainscreen(String categoryName, String categoryId) {
        this.categoryName = "" + categoryName;
        this.categoryId = "" + categoryId;
    }

    /**
     * Topic-only form: the category name reads "null", which hides the title, and the id reads
     * "null", which the adapter uses as a path segment.
     */
    public ver7mainscreen(String topicId, String topicImage, String topicType, String topicName, String topicUrl) {
        this.topicId = "" + topicId;
        this.topicImage = "" + topicImage;
        this.topicType = "" + topicType;
        this.topicName = "" + topicName;
        this.topicUrl = "" + topicUrl;
    }

    /**
     * Fills the category and topic fields but leaves both question counts unset, so they read
     * "null".
     */
    public ver7mainscreen(String categoryName, String categoryId, String topicId, String topicImage, String topicType, String topicName, String topicUrl) {
        this.categoryName = "" + categoryName;
        this.categoryId = "" + categoryId;
        this.topicId = "" + topicId;
        this.topicImage = "" + topicImage;
        this.topicType = "" + topicType;
        this.topicName = "" + topicName;
        this.topicUrl = "" + topicUrl;
    }

    /**
     * Takes totQuestions before maxQuestions, the reverse of Ver7Topic's seven-argument order.
     */
    public ver7mainscreen(String categoryName, String categoryId, String topicId, String topicImage, String topicType,
                          String topicName, String topicUrl, String totQuestions, String maxQuestions) {
        this.categoryName = "" + categoryName;
        this.categoryId = "" + categoryId;
        this.topicId = "" + topicId;
        this.topicImage = "" + topicImage;
        this.topicType = "" + topicType;
        this.topicName = "" + topicName;
        this.topicUrl = "" + topicUrl;
        this.totQuestions = "" + totQuestions;
        this.maxQuestions = "" + maxQuestions;

    }

    /**
     * Leaves every field null; the getters still return "null".
     */
    public ver7mainscreen() {
    }

    public String getTotQuestions() {
        return totQuestions+"";
    }

    public void setTotQuestions(String totQuestions) {
        this.totQuestions = totQuestions+"";
    }

    public String getMaxQuestions() {
        return maxQuestions+"";
    }

    public void setMaxQuestions(String maxQuestions) {
        this.maxQuestions = maxQuestions+"";
    }

    /**
     * For an unset name this returns "null", the text the adapter checks to hide the title.
     */
    public String getCategoryName() {
        return categoryName+"";
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName+"";
    }

    public String getCategoryId() {
        return categoryId+"";
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId+"";
    }

    public String getTopicId() {
        return topicId+"";
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId+"";
    }

    public String getTopicImage() {
        return topicImage+"";
    }

    public void setTopicImage(String topicImage) {
        this.topicImage = topicImage+"";
    }

    public String getTopicType() {
        return topicType+"";
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType+"";
    }

    public String getTopicName() {
        return topicName+"";
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName+"";
    }

    public String getTopicUrl() {
        return topicUrl+"";
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl+"";
    }
}
