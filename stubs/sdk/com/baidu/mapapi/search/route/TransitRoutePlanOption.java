// Stand-in for Baidu Map SDK's TransitRoutePlanOption.
package com.baidu.mapapi.search.route;

/**
 * Baidu's option also sets a TransitPolicy; not here.
 */
public class TransitRoutePlanOption {
    PlanNode from, to;
    String city;

    public TransitRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public TransitRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    public TransitRoutePlanOption city(String city) {
        this.city = city;
        return this;
    }
}
