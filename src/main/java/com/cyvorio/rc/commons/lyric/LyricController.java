/*
 * Parses a timed lyric file into a Lyric held by one process-wide instance. loadLyric sets a fresh
 * Lyric, reads the file as UTF-8 line by line, turns each leading time tag into a Sentence
 * carrying the rest of the line, and then sorts all sentences by start time. getLyric returns that
 * Lyric until the next load. It returns null before the first load and after release.
 */
package com.cyvorio.rc.commons.lyric;

import com.cyvorio.rc.commons.lyric.bean.Lyric;
import com.cyvorio.rc.commons.lyric.bean.Sentence;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the lyric file of the reading being played: lines of "[mm:ss.xx]text", a line may carry
 * several times. The sentences come out sorted by start time.
 */
public class LyricController {

    /**
     * The groups are minutes, seconds and an optional fraction after a dot or colon. The
     * fraction's digit count sets its scale in loadLyric.
     */
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    private static LyricController instance;
    private Lyric lyric;

    public static synchronized LyricController getInstance() {
        if (instance == null) {
            instance = new LyricController();
        }
        return instance;
    }

    /**
     * Replaces the lyric with the file's; a missing or unreadable file leaves an empty one.
     */
    public void loadLyric(File file) {
        // The new Lyric is set before the file checks, so a missing file clears the previous lyric
        // instead of leaving it visible.
        lyric = new Lyric();
        if (file == null || !file.isFile()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = TIME.matcher(line);
                int textStart = 0;
                List<Long> times = new ArrayList<>();
                // Only tags that start exactly where the previous one ended count. For example,
                // "[00:01]a[00:02]b" gives one sentence at 1000 with the text "a[00:02]b".
                while (matcher.find() && matcher.start() == textStart) {
                    String fraction = matcher.group(3) == null ? "0" : matcher.group(3);
                    // For example, [01:02.5] gives 60000 + 2000 + 5×10² = 62500, [01:02.05] adds
                    // 5×10 = 50, and [01:02.1234] adds round(123.4) = 123.
                    long millis = Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000
                            + Math.round(Long.parseLong(fraction) * Math.pow(10, 3 - fraction.length()));
                    times.add(millis);
                    textStart = matcher.end();
                }
                // A line with no leading tag leaves times empty and adds nothing. A line with
                // several tags adds one sentence per time, all with the same text.
                String text = line.substring(textStart).trim();
                for (long time : times) {
                    lyric.getSentences().add(new Sentence(time, text));
                }
            }
        } catch (Exception e) {
            // An I/O or number error stops reading at that line. The sentences already added are
            // kept and still sorted below.
            e.printStackTrace();
        }
        // Collections.sort is stable, so sentences with equal start times keep their file order.
        Collections.sort(lyric.getSentences(), new Comparator<Sentence>() {
            @Override
            public int compare(Sentence a, Sentence b) {
                return Long.compare(a.getStartTime(), b.getStartTime());
            }
        });
    }

    public Lyric getLyric() {
        return lyric;
    }

    public void release() {
        lyric = null;
    }
}
