package com.telmerex.imusic.o2ting.element;

/** The authors and announcers part of a search answer; the screens read none of it. */
public class AuthorAnnouncerModel {
}
