package com.welnodor.data;

import java.io.Serializable;

/**
 * Serializable value object for one track; serialVersionUID is fixed at 1, so changing the field
 * layout can break reading objects serialized by an older build.
 */
public class MusicInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String lcode;//音乐标识
	private String workId;//作品标识
	private String itemCode;//音源标识 
	private String composer;//作曲家
	private String artist;//演奏者
	private String conductor;//指挥
	private String title;//名字
	private String ctitle;//中文名
	private String timing;//长度
	private String track;//曲目
	private String cd;//cd号
	private String localPath;//文件路径
	private String url;//网络文件路径
	private String workTitle;//专辑名
	private String classId;//类型Id
	private String workCtitle;//专辑中文名
	private int isDownloadCompleted;//是否下载完成
	private long insertDate;//插入时间
	
	
	public String getLcode() {
		return lcode;
	}
	public String getWorkId() {
		return workId;
	}
	public String getItemCode() {
		return itemCode;
	}
	public String getComposer() {
		return composer;
	}
	public String getArtist() {
		// Null, empty, the literal "null" and a string of four U+FFFD replacement characters (text
		// that failed to decode) all display as "The Artist".
		if(artist == null || artist.equals("\ufffd\ufffd\ufffd\ufffd") || artist.equals("") || artist.equals("null")) return "The Artist";
		else return artist;
	}
	public String getConductor() {
		return conductor;
	}
	public String getTitle() {
		// Null or the literal text "null" falls back to "Classical Music"; an empty title is
		// returned as it is.
		return (title != null && !title.equals("null")) ? title : "Classical Music";
	}
	public String getCtitle() {
		return ctitle;
	}
	public String getTiming() {
		return timing;
	}
	public String getTrack() {
		return track;
	}
	public String getCd() {
		return cd;
	}
	public String getLocalPath() {
		return localPath;
	}
	/**
	 * This is an int flag, not a boolean; the getter keeps the "is" prefix, so bean tools will not
	 * see it as a property.
	 */
	public int isDownloadCompleted() {
		return isDownloadCompleted;
	}
	public long getInsertDate() {
		return insertDate;
	}
	/**
	 * @param lcode the lcode to set
	 */
	public void setLcode(String lcode) {
		this.lcode = lcode;
	}
	/**
	 * @param workId the workId to set
	 */
	public void setWorkId(String workId) {
		this.workId = workId;
	}
	/**
	 * @param itemCode the itemCode to set
	 */
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}
	/**
	 * @param composer the composer to set
	 */
	public void setComposer(String composer) {
		this.composer = composer;
	}
	/**
	 * @param artist the artist to set
	 */
	public void setArtist(String artist) {
		this.artist = artist;
	}
	/**
	 * @param conductor the conductor to set
	 */
	public void setConductor(String conductor) {
		this.conductor = conductor;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @param ctitle the ctitle to set
	 */
	public void setCtitle(String ctitle) {
		this.ctitle = ctitle;
	}
	/**
	 * @param timing the timing to set
	 */
	public void setTiming(String timing) {
		this.timing = timing;
	}
	/**
	 * @param track the track to set
	 */
	public void setTrack(String track) {
		this.track = track;
	}
	/**
	 * @param cd the cd to set
	 */
	public void setCd(String cd) {
		this.cd = cd;
	}
	/**
	 * @param localPath the localPath to set
	 */
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	
	public void setDownloadCompleted(int isDownloadCompleted) {
		this.isDownloadCompleted = isDownloadCompleted;
	}
	/**
	 * @param insertDate the insertDate to set
	 */
	public void setInsertDate(long insertDate) {
		this.insertDate = insertDate;
	}
	public String getWorkTitle() {
		return workTitle;
	}
	public String getClassId() {
		return classId;
	}
	public String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @param workTitle the workTitle to set
	 */
	public void setWorkTitle(String workTitle) {
		this.workTitle = workTitle;
	}
	/**
	 * @param classId the classId to set
	 */
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getWorkCtitle() {
		return workCtitle;
	}
	/**
	 * @param workCtitle the workCtitle to set
	 */
	public void setWorkCtitle(String workCtitle) {
		this.workCtitle = workCtitle;
	}
	
	/**
	 * Lists every field raw, without the display fallbacks applied by getArtist and getTitle.
	 */
	@Override
	public String toString() {
		return "MusicInfo [lcode=" + lcode + ", workId=" + workId
				+ ", workTitle=" + workTitle + ", workCtitle=" + workCtitle
				+ ", itemCode=" + itemCode + ", composer=" + composer
				+ ", artist=" + artist + ", conductor=" + conductor
				+ ", title=" + title + ", ctitle=" + ctitle + ", timing="
				+ timing + ", track=" + track + ", cd=" + cd + ", localPath="
				+ localPath + ", url=" + url + ", classId=" + classId
				+ ", isDownloadCompleted=" + isDownloadCompleted
				+ ", insertDate=" + insertDate + "]";
	}
}
