/*
 * Holds one speaker's profile, sample audio address and text, and rate and volume settings, every
 * field as a String.
 */
package com.telmerex.net.imusic.element;

/**
 * 发音人信息
 */

public class Speaker{
	public String SpeakerNo;
	public String SpeakerName;
	public String SpeakerAge;
	public String SpeakerSex;
	public String SpeakerSpecialty;
	public String LanguageName;
	public String AudioUrl;
	public String TTSPlatForm;
	public String HeadPictureUrl;
	public String AudioText;
	public String Rate;
	public String Volumn;
}
