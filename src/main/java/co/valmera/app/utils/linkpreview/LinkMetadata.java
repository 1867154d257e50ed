/*
 * Holds the preview fields of one page, filled by setters and read back by getters;
 * LinkPreviewLoader builds one for each successful load.
 */
package co.valmera.app.utils.linkpreview;

import java.util.ArrayList;
import java.util.List;

/** What a page says about itself: title, description, its URL and its images. */
public class LinkMetadata {

    private String title;
    private String description;
    private String url;
    /**
     * Starts as an empty list, so a fresh object never returns null here; setImageUrls stores the
     * given list itself, not a copy.
     */
    private List<String> imageUrls = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }
}
