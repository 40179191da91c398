/*
 * Data bean mapping song JSON keys onto string fields plus two nested FileData images, and it
 * reports sprint_song_info as its type.
 */
package app.protocol;

public class SongInfo extends AnnotatedData {
	@JsonField(name = "uid")
	private String uid;
	@JsonField(name = "name")
	private String name;
	@JsonField(name = "release_date")
	private String releaseDate;
	@JsonField(name = "music_label")
	private String musicLabel;
	@JsonField(name = "artist_id")
	private String artistId;
	@JsonField(name = "artist_name")
	private String artistName;
	@JsonField(name = "price_id")
	private String priceId;
	@JsonField(name = "price_currency")
	private String priceCurrency;
	@JsonField(name = "price_discount")
	private String priceDiscount;
	@JsonField(name = "price_amount")
	private String priceAmount;
	/**
	 * Both image fields start as new FileData instances, not null.
	 */
	@JsonField(name = "image")
	private FileData image = new FileData();
	@JsonField(name = "artist_image")
	private FileData artistImage = new FileData();

	@Override
	public ProtocolType getDataType() {
		return ProtocolType.sprint_song_info;
	}
}
