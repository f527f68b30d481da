/*
 * Holds the five strings of one feed story. A constructor sets them once and getters read them;
 * the class has no setters.
 */
package com.velvirel.facebook;

/**
 * The story that APRFacebook publishes to the feed: title, caption, description, link and image
 * link.
 */
public class APRRecipeApp {

	private String title;
	private String caption;
	private String description;
	private String link;
	private String image_link;

	public APRRecipeApp(String title, String caption, String description, String link, String image_link) {
		this.title = title;
		this.caption = caption;
		this.description = description;
		this.link = link;
		this.image_link = image_link;
	}

	/**
	 * Copies the five references of app field by field, so the new story reads the same strings. A
	 * null app throws NullPointerException.
	 */
	public APRRecipeApp(APRRecipeApp app) {
		this(app.title, app.caption, app.description, app.link, app.image_link);
	}

	public String getTitle() {
		return title;
	}

	public String getCaption() {
		return caption;
	}

	public String getDescription() {
		return description;
	}

	public String getLink() {
		return link;
	}

	public String getImageLink() {
		return image_link;
	}
}
