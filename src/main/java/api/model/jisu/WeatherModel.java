package api.model.jisu;

/**
 * Jisu weather answer: the forecast sits in result.
 */
public class WeatherModel {

    /**
     * Null when the answer carries no result; check before reading.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }
}
