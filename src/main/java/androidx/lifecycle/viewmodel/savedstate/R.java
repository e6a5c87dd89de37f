package androidx.lifecycle.viewmodel.savedstate;

/**
 * Wrapper class for hold library resources references.
 */
public final class R {

    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int view_tree_saved_state_registry_owner = 0x7f0904fc;

        public static final int view_tree_view_model_store_owner = 0x7f0904fd;
    }
}
