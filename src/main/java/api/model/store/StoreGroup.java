package api.model.store;

/**
 * Store group; id 0 is the list's own "all" entry.
 */
public class StoreGroup {

    /**
     * 0 stands for the list's own "all" entry, not a real group.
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
