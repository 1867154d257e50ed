package co.valmera.app.data.model.tutorStudentdetails;

/**
 * A student's result in one test, as the tutor sees it.
 */
public class TestPerformance {

    private String name;
    /**
     * A primitive, so a missing key reads as 0, the same as a real 0 percent.
     */
    private float percentage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }
}
