/* Stand-in for the Baidu search SDK's transit route request; the city names a place-name trip. */
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
	public enum TransitPolicy {
		EBUS_TIME_FIRST
	}

	PlanNode from;
	PlanNode to;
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

	public TransitRoutePlanOption policy(TransitPolicy policy) {
		return this;
	}
}
