package com.telmerex.imusic.ksong.lyricparser;

/** One lyric line: its text, start and end (ms), and its words with the time each one lasts. */
public class LyricsLineInfo {
    private final int startTime;
    private final int endTime;
    private final String[] lyricsWords;
    private final int[] wordsDisInterval;

    public LyricsLineInfo(int startTime, int endTime, String[] lyricsWords, int[] wordsDisInterval) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.lyricsWords = lyricsWords;
        this.wordsDisInterval = wordsDisInterval;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public String[] getLyricsWords() {
        return lyricsWords;
    }

    public int[] getWordsDisInterval() {
        return wordsDisInterval;
    }

    public String getLineLyrics() {
        StringBuilder sb = new StringBuilder();
        for (String w : lyricsWords) {
            sb.append(w);
        }
        return sb.toString();
    }
}
