/*
 * Holds ten string fields of user and quiz data, with a no-argument constructor, a full
 * constructor and paired getters and setters. Every constructor argument and setter value has ""
 * appended, and every getter prepends "", so a null comes back as the four-character string
 * "null". Fields left unset after the no-argument constructor also read as "null".
 */
package in.peldatra.odiaword;

public class retriveFromFirebaseDatabase {

    String email, phone, fullname,flowers,totalflowers;

    String userId,quizId,quizName,maxQuestions,totQuestions;

    public retriveFromFirebaseDatabase(){

    }

    /**
     * Appending "" turns each null argument into the text "null", so stored values are never null
     * after this constructor.
     */
    public retriveFromFirebaseDatabase(String email, String phone, String fullname, String flowers, String totalflowers, String userId, String quizId, String quizName, String maxQuestions, String totQuestions) {
        this.email = email+"";
        this.phone = phone+"";
        this.fullname = fullname+"";
        this.flowers = flowers+"";
        this.totalflowers = totalflowers+"";
        this.userId=userId+"";
        this.quizId=quizId+"";
        this.quizName=quizName+"";
        this.maxQuestions=maxQuestions+"";
        this.totQuestions=totQuestions+"";
    }

    /**
     * Prepending "" means a field still null from the no-argument constructor is returned as
     * "null", not null.
     */
    public String getTotalflowers() {
        return ""+totalflowers;
    }

    public void setTotalflowers(String totalflowers) {
        this.totalflowers = totalflowers+"";
    }

    public String getFlowers() {
        return ""+flowers;
    }

    public void setFlowers(String flowers) {
        this.flowers =flowers+"";
    }

    public String getEmail() {
        return ""+email;
    }

    public void setEmail(String email) {
        this.email = email+"";
    }

    public String getPhone() {
        return ""+phone;
    }

    public void setPhone(String phone) {
        this.phone = phone+"";
    }

    public String getFullname() {
        return ""+fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname+"";
    }

    public String getUserId() {
        return ""+userId;
    }

    public void setUserId(String userId) {
        this.userId = userId+"";
    }

    public String getQuizId() {
        return ""+quizId;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId+"";
    }

    public String getQuizName() {
        return ""+quizName;
    }

    public void setQuizName(String quizName) {
        this.quizName = quizName+"";
    }

    public String getMaxQuestions() {
        return ""+maxQuestions;
    }

    public void setMaxQuestions(String maxQuestions) {
        this.maxQuestions = maxQuestions+"";
    }

    public String getTotQuestions() {
        return ""+totQuestions;
    }

    public void setTotQuestions(String totQuestions) {
        this.totQuestions = totQuestions+"";
    }
}
