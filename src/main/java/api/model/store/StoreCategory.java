package api.model.store;

/**
 * Store category; id 0 is the list's own "all" entry.
 */
public class StoreCategory {

    /**
     * 0 stands for the list's own "all" entry, not a real category.
     */
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
