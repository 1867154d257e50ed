/*
 * Holds one test record for a student's batch view. Only testName, percentage and scoredMarks can
 * be set; the other fields are read-only. percentage and maxMarks are primitives and read as 0
 * when absent, while scoredMarks is a boxed Float that stays null when no mark is given.
 */
package co.valmera.app.data.model.student.dashboard;

/**
 * A test of a student in a batch, with the percentage the student scored, who set it, where, its
 * type and times, and the marks.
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

    private String tutorName;
    private String courseName;
    private String batchName;
    private int testType;
    private int onlineTestType;
    private String startTime;
    private String endTime;
    /**
     * Boxed, so a missing score is null rather than 0; callers must check it before unboxing into
     * a float.
     */
    private Float scoredMarks;
    private float maxMarks;

    public String getTutorName() {
        return tutorName;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getBatchName() {
        return batchName;
    }

    public int getTestType() {
        return testType;
    }

    public int getOnlineTestType() {
        return onlineTestType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public Float getScoredMarks() {
        return scoredMarks;
    }

    public void setScoredMarks(Float scoredMarks) {
        this.scoredMarks = scoredMarks;
    }

    public float getMaxMarks() {
        return maxMarks;
    }
}
