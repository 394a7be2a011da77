package com.pelletix.advilPM.beans;

/**
 * The service's reply to a coupon mail, filled by Gson: {"result":{"status":"Success"}}.
 */
public class CouponResponse {

	RatingResponse.Result result;

	public RatingResponse.Result getResult() {
		return result;
	}
}
