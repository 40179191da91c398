package app.protocol;

/**
 * Song payload with snake_case keys. The image fields start as empty FileData objects, never null.
 */
public class SongInfo extends AnnotatedData {
	@JsonField(key = "uid")
	private String uid;
	@JsonField(key = "name")
	private String name;
	@JsonField(key = "release_date")
	private String releaseDate;
	@JsonField(key = "music_label")
	private String musicLabel;
	@JsonField(key = "artist_id")
	private String artistId;
	@JsonField(key = "artist_name")
	private String artistName;
	@JsonField(key = "price_id")
	private String priceId;
	@JsonField(key = "price_currency")
	private String priceCurrency;
	@JsonField(key = "price_discount")
	private String priceDiscount;
	@JsonField(key = "price_amount")
	private String priceAmount;
	@JsonField(key = "image")
	private FileData image = new FileData();
	@JsonField(key = "artist_image")
	private FileData artistImage = new FileData();

	@Override
	public ProtocolType getDataType() {
		return ProtocolType.sprint_song_info;
	}
}
