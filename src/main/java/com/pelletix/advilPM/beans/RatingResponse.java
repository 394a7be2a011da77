package com.pelletix.advilPM.beans;

/**
 * The service's reply to a rating, filled by Gson:
 * {"result":{"status":"Success"},"rating":{"id":12,"averageRating":4}}.
 */
public class RatingResponse {

	Result result;
	Rating rating;

	public Result getResult() {
		return result;
	}
	public Rating getRating() {
		return rating;
	}

	public static class Result {
		String status;

		public String getStatus() {
			return status;
		}
	}

	public static class Rating {
		int id;
		int averageRating;

		public int getId() {
			return id;
		}
		public int getAverageRating() {
			return averageRating;
		}
	}
}
