/*
 * A Builder collects an address and body parameters, then build hands its own map to a
 * RequestOptions, which exposes both through getters.
 */
package api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A form request: its address and body parameters.
 */
public class RequestOptions {

    private final String requestMapping;
    private final Map<String, String> bodyParameters;

    private RequestOptions(Builder builder) {
        requestMapping = builder.requestMapping;
        bodyParameters = builder.bodyParameters;
    }

    public String getRequestMapping() {
        return requestMapping;
    }

    public Map<String, String> getBodyParameters() {
        return bodyParameters;
    }

    public static class Builder {
        private String requestMapping;
        /**
         * LinkedHashMap keeps parameters in the order added; adding a name twice keeps its first
         * place but takes the later value.
         */
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();

        public Builder setRequestMapping(String requestMapping) {
            this.requestMapping = requestMapping;
            return this;
        }

        public Builder addBodyParameter(String name, String value) {
            bodyParameters.put(name, value);
            return this;
        }

        public RequestOptions build() {
            // The map is shared, not copied, so parameters added to the builder after build also
            // show up in the built object.
            return new RequestOptions(this);
        }
    }
}
