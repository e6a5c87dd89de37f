// Stand-in for the AMap search SDK (not served here): the answer of a distance search.
package com.amap.api.services.route;

import java.util.List;

public class DistanceResult {

    private final List<DistanceItem> distanceResults;

    DistanceResult(List<DistanceItem> distanceResults) {
        this.distanceResults = distanceResults;
    }

    /** Null when the search failed. */
    public List<DistanceItem> getDistanceResults() {
        return distanceResults;
    }
}
