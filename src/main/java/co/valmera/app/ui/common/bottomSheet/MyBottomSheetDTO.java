package co.valmera.app.ui.common.bottomSheet;

/**
 * An item of a selection list (e.g. a batch in a filter): its id, title and whether it is selected.
 */
public class MyBottomSheetDTO {

    private int id;
    private String title;
    /**
     * The item starts unselected, and only setIsSelected changes it. Id and title are fixed at
     * construction.
     */
    private boolean isSelected;

    public MyBottomSheetDTO(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
