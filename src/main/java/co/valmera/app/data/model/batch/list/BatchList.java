package co.valmera.app.data.model.batch.list;

/** A batch that can be picked in a list. */
public class BatchList {

    private String name;
    /**
     * A new row starts unpicked until setIsSelected(true).
     */
    private boolean isSelected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
