package com.telmerex.imusic.ksong.lyricparser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Parsed lyrics by song id, read from a file or given as text. */
public class LyricsManage {
    private static final Map<String, KSongLyricsParserUtil> PARSERS = new HashMap<String, KSongLyricsParserUtil>();

    public static synchronized KSongLyricsParserUtil getLyricsParser(String songId, File file) {
        KSongLyricsParserUtil parser = PARSERS.get(songId);
        if (parser == null && file != null && file.isFile()) {
            try {
                parser = new KSongLyricsParserUtil(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                PARSERS.put(songId, parser);
            } catch (IOException e) {
                return null;
            }
        }
        return parser;
    }

    public static synchronized KSongLyricsParserUtil getLyricsParser(String songId, String content) {
        KSongLyricsParserUtil parser = PARSERS.get(songId);
        if (parser == null && content != null) {
            parser = new KSongLyricsParserUtil(content);
            PARSERS.put(songId, parser);
        }
        return parser;
    }
}
