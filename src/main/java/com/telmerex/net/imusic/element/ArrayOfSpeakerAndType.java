/*
 * Nested holder for a list of speaker groups, each with a type name and number plus its Speaker
 * list.
 */
package com.telmerex.net.imusic.element;

import java.util.List;

public class ArrayOfSpeakerAndType {

    public List<SpeakerAndTypes> SpeakerAndType;

    public class SpeakerAndTypes {
        public String SpeakerTypeName;
        public Speakers Speakers;
        public String SpeakerTypeNo;
    }

   public class Speakers {
        public List<Speaker> Speaker;
    }
}
