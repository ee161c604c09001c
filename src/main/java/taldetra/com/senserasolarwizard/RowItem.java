package taldetra.com.senserasolarwizard;

/**
 * One row of the navigation drawer: an icon and a title.
 */
public class RowItem {
    private final Integer imageId;
    private final String title;

    public RowItem(Integer imageId, String title) {
        this.imageId = imageId;
        this.title = title;
    }

    public Integer getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }
}
