package com.velvirel.store;

/**
 * Outcome of an in-app billing operation: a Google Play billing response code (0 to 8) or one of
 * IabHelper's own negative codes, with a message for the logs.
 */
public class IabResult {

	private final int mResponse;
	private final String mMessage;

	IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	/**
	 * Only 0 counts as success; every other code, whether Google Play's or the helper's negative
	 * ones, is a failure.
	 */
	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
