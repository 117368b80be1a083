/*
 * Holds one point of interest and carries it between screens as a Parcelable. The Parcel
 * constructor and writeToParcel must handle every parcelled field in the same order. getContact
 * and setContact pack the five contact fields into one text and back, and getType maps typeId to a
 * MyApplication.Section.
 */
package com.brironex.beyourguide.ribeirasacra.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.brironex.beyourguide.ribeirasacra.base.MyApplication;
import com.brironex.beyourguide.ribeirasacra.util.UtilsJava;

import java.util.Arrays;

/**
 * A point of interest. It travels between screens as a Parcelable; the logo bitmap is not
 * written to the Parcel. Text fields start as "" so they can be bound and measured as they are.
 */
public class Poi implements Parcelable {

	/**
	 * Separates the contact fields in the one contact text the local data keeps.
	 */
	static final String CONTACT_SEPARATOR = "\u001F";

	long id;
	/**
	 * getType matches this against the MyApplication.Section type ids.
	 */
	int typeId;
	int subtypeId;
	int zoneId;
	String name = "";
	String description = "";
	String additionalInfo = "";
	String logoUrl = "";
	/**
	 * Not parcelled, so a Poi read from a Parcel has a null logo until it is set again.
	 */
	Bitmap logoBitmap;
	double latitude;
	double longitude;
	int numberOfRatings;
	float ratingAverage;
	String qrCode = "";
	int order;
	String direccion = "";
	String telefono = "";
	String mail = "";
	String web = "";
	String youtube_id = "";
	float distancia;

	public Poi() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected Poi(Parcel in) {
		// A field added to the class must be read here at the same position it is written in
		// writeToParcel, or every later field is read from the wrong bytes.
		id = in.readLong();
		typeId = in.readInt();
		subtypeId = in.readInt();
		zoneId = in.readInt();
		// readString returns null when null was written, so a text field set to null comes back
		// null, not "".
		name = in.readString();
		description = in.readString();
		additionalInfo = in.readString();
		logoUrl = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
		numberOfRatings = in.readInt();
		ratingAverage = in.readFloat();
		qrCode = in.readString();
		order = in.readInt();
		direccion = in.readString();
		telefono = in.readString();
		mail = in.readString();
		web = in.readString();
		youtube_id = in.readString();
		distancia = in.readFloat();
	}

	/**
	 * The Parcelable machinery looks up this field by the name CREATOR, so it must stay public
	 * static and keep that name.
	 */
	public static final Parcelable.Creator<Poi> CREATOR = new Parcelable.Creator<Poi>() {
		@Override
		public Poi createFromParcel(Parcel in) {
			return new Poi(in);
		}

		@Override
		public Poi[] newArray(int size) {
			return new Poi[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeInt(typeId);
		dest.writeInt(subtypeId);
		dest.writeInt(zoneId);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(additionalInfo);
		dest.writeString(logoUrl);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeInt(numberOfRatings);
		dest.writeFloat(ratingAverage);
		dest.writeString(qrCode);
		dest.writeInt(order);
		dest.writeString(direccion);
		dest.writeString(telefono);
		dest.writeString(mail);
		dest.writeString(web);
		dest.writeString(youtube_id);
		dest.writeFloat(distancia);
	}

	/**
	 * The section whose type id equals this point's type id, or ALL_TYPES when none does.
	 */
	public MyApplication.Section getType() {
		// For example, typeId 5 gives RESTAURANTS. Values 0 and 7 match nothing and give
		// ALL_TYPES, and -1 also gives ALL_TYPES by matching it directly.
		for (MyApplication.Section section : MyApplication.Section.values()) {
			if (section.getTypeId() == typeId) {
				return section;
			}
		}
		return MyApplication.Section.ALL_TYPES;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getSubtypeId() {
		return subtypeId;
	}

	public void setSubtypeId(int subtypeId) {
		this.subtypeId = subtypeId;
	}

	public int getZoneId() {
		return zoneId;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Address, phone, e-mail, web and YouTube id in one text, as the local data keeps them.
	 */
	public String getContact() {
		// The order here (address, phone, mail, web, YouTube id) is the order setContact reads
		// back. All five are always joined, empty ones included.
		return UtilsJava.join(Arrays.asList(direccion, telefono, mail, web, youtube_id), CONTACT_SEPARATOR);
	}

	public void setContact(String contact) {
		// The limit -1 keeps trailing empty fields. A contact with only an address joins to the
		// address and four separators and splits back into five parts, where the default limit
		// would drop the empty parts and give one.
		String[] fields = contact == null ? new String[0] : contact.split(CONTACT_SEPARATOR, -1);
		// A null text, or any other field count (for example a field that itself holds the
		// separator), leaves all five contact fields unchanged.
		if (fields.length == 5) {
			direccion = fields[0];
			telefono = fields[1];
			mail = fields[2];
			web = fields[3];
			youtube_id = fields[4];
		}
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public Bitmap getLogoBitmap() {
		return logoBitmap;
	}

	public void setLogoBitmap(Bitmap logoBitmap) {
		this.logoBitmap = logoBitmap;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getNumberOfRatings() {
		return numberOfRatings;
	}

	public void setNumberOfRatings(int numberOfRatings) {
		this.numberOfRatings = numberOfRatings;
	}

	public float getRatingAverage() {
		return ratingAverage;
	}

	public void setRatingAverage(float ratingAverage) {
		this.ratingAverage = ratingAverage;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getYoutube_id() {
		return youtube_id;
	}

	public void setYoutube_id(String youtube_id) {
		this.youtube_id = youtube_id;
	}

	public void setDistancia(float distancia) {
		this.distancia = distancia;
	}

}
