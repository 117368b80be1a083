/*
 * Holds one downloadable file of a point of interest. It keeps the file's id, the point's id in
 * posId, its kind, its name and description, and, once fetched, its raw bytes. FileType maps each
 * kind to the numeric id used by the web service and the file table. setFileTypeId turns such an
 * id back into a kind by scanning the enum values.
 */
package com.brironex.beyourguide.ribeirasacra.model;

/**
 * A file attached to a point of interest (image, document, audio or video), with its content
 * once downloaded.
 */
public class PoiFile {

	/**
	 * Kinds of file, with the numeric id the web service and the file table use. ALL_TYPES asks
	 * the web service for every kind.
	 */
	public static enum FileType {
		/**
		 * The ids must stay distinct, because setFileTypeId takes the first constant in
		 * declaration order whose id matches.
		 */
		ALL_TYPES(-1), IMAGE(1), DOC(2), AUDIO(3), VIDEO(4);

		private final int typeId;

		private FileType(int typeId) {
			this.typeId = typeId;
		}

		public int getTypeId() {
			return typeId;
		}
	}

	long id;
	long posId;
	/**
	 * Stays null until setFileTypeId matches an id, so getFileType can return null.
	 */
	FileType fileType;
	String name = "";
	String description = "";
	/**
	 * Null until the content is set; the offline test expects bytes only for image and document
	 * files.
	 */
	byte[] byteArray;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPosId() {
		return posId;
	}

	public void setPosId(long posId) {
		this.posId = posId;
	}

	public FileType getFileType() {
		return fileType;
	}

	/**
	 * Sets the file type whose id is fileTypeId. An unknown id leaves the type unchanged.
	 */
	public void setFileTypeId(int fileTypeId) {
		for (FileType type : FileType.values()) {
			if (type.getTypeId() == fileTypeId) {
				this.fileType = type;
				return;
			}
		}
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

	public byte[] getByteArray() {
		return byteArray;
	}

	public void setByteArray(byte[] byteArray) {
		this.byteArray = byteArray;
	}

}
