package com.renmebex.aerobics_music_demo.event;

/**
 * One news-and-alerts entry, as stored in tbEventList.
 */
public final class Event {
	public String title;
	public String description;
	public String link;
	public String date;
	public String venue;
	public String time;

	public Event(String title, String description, String link, String date, String venue, String time) {
		this.title = title;
		this.description = description;
		this.link = link;
		this.date = date;
		this.venue = venue;
		this.time = time;
	}
}
