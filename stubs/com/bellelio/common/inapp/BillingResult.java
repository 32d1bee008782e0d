// Stand-in for the in-app billing helper's result: a response code (0 is success) and a message.
package com.bellelio.common.inapp;

public class BillingResult {
	static final int OK = 0;
	static final int ERROR = 6;
	static final int ITEM_NOT_OWNED = 8;

	private final int response;
	private final String message;

	BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "BillingResult: " + message + " (response " + response + ")";
	}
}
