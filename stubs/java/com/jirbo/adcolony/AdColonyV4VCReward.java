package com.jirbo.adcolony;

/**
 * Stand-in for the AdColony SDK's AdColonyV4VCReward (not served by any registry): whether a V4VC
 * video earned its reward, and the amount.
 */
public final class AdColonyV4VCReward {

	private final boolean success;
	private final int amount;

	AdColonyV4VCReward(boolean success, int amount) {
		this.success = success;
		this.amount = amount;
	}

	public boolean success() {
		return success;
	}

	public int amount() {
		return amount;
	}
}
