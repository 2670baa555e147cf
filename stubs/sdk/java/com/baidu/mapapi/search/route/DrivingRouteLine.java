/* Stand-in for the Baidu search SDK's driving route line and its steps. */
package com.baidu.mapapi.search.route;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
	public static class DrivingStep extends RouteStep {
		DrivingStep(String instructions) {
			super(instructions);
		}
	}
}
