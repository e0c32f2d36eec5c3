package in.peldatra.odiaword;

/**
 * One content of a course, as SingleComputerCourse reads it from the database. Setters and getters
 * go through +"", so a value left unset reads back as the text "null".
 */
public class retriveContentsFromFirebase {

    /**
     * Firebase fills these through the setters below, matched by name.
     */
    String name, Active, cType, flowers, Link, duration;

    public retriveContentsFromFirebase() {

    }

    public String getName() {
        return "" + name;
    }

    public void setName(String name) {
        this.name = name + "";
    }

    public void setActive(String active) {
        this.Active = active + "";
    }

    /**
     * RecyclerCourseContentAdapter matches this against its icon types; an unset type reads as
     * "null" and gets the unknown icon.
     */
    public String getcType() {
        return "" + cType;
    }

    public void setcType(String cType) {
        this.cType = cType + "";
    }

    public void setFlowers(String flowers) {
        this.flowers = flowers + "";
    }

    public String getLink() {
        return "" + Link;
    }

    public void setLink(String link) {
        this.Link = link + "";
    }

    public void setDuration(String duration) {
        this.duration = duration + "";
    }
}
