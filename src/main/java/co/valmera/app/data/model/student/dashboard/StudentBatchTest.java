package co.valmera.app.data.model.student.dashboard;

/**
 * A test of a student in a batch, with the percentage the student scored.
 */
public class StudentBatchTest {

    private String testName;
    private float percentage;

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }
}
