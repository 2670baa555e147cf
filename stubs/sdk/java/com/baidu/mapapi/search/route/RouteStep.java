/* Stand-in for the Baidu search SDK's route step base: one step's instructions. */
package com.baidu.mapapi.search.route;

public class RouteStep {
	private final String instructions;

	RouteStep(String instructions) {
		this.instructions = instructions;
	}

	public String getInstructions() {
		return instructions;
	}
}
