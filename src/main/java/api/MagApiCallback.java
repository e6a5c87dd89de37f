package api;

/**
 * Answer of a MagApiUtils request; the boolean says that the server answered.
 */
public class MagApiCallback {

    /**
     * MagApiUtils calls this only with true and a parsed answer; a failed request never reaches
     * it.
     */
    public void onSuccess(boolean isSuccess, ResponseMag responseMag) {
    }
}
