/*
 * Keeps a bounded set of keyed file groups on disk. open replays the journal into an
 * access-ordered map and the running size, then appends to it. A writer takes an Editor from edit,
 * writes each index through newOutputStream and calls commit. completeEdit renames the temporary
 * files over the clean ones, logs a CLEAN line and trims the least recently used entries past
 * maxSize. get hands out Snapshots only for readable entries whose clean files all exist. Every
 * public mutator is synchronized on the cache.
 */
package com.pelvavik.plugin;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A size-bounded cache of files on disk. Each entry has valueCount files; an edit writes to
 * ".tmp" files that a commit makes the entry's files. A journal ("CLEAN key sizes" / "REMOVE key"
 * lines) keeps the entries across runs; the least recently used entries go first past maxSize.
 */
public class DiskLruCache implements Closeable {
    private final File directory;
    private final File journalFile;
    private final int valueCount;
    private final long maxSize;
    private long size;
    private Writer journalWriter;
    /**
     * The true flag orders the map by access, so each get or put moves a key to the end, and
     * iteration starts with the least recently used entry. trimToSize depends on that order.
     */
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<>(0, 0.75f, true);

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.journalFile = new File(directory, "journal");
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        directory.mkdirs();
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        if (cache.journalFile.exists()) {
            cache.readJournal();
        }
        // Append mode keeps the replayed lines, so new CLEAN and REMOVE lines follow the old ones.
        cache.journalWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cache.journalFile, true), CharsetConstants.DEFAULT));
        return cache;
    }

    private void readJournal() throws IOException {
        LineReader reader = new LineReader(new FileInputStream(journalFile), CharsetConstants.DEFAULT);
        try {
            while (true) {
                // A later line for a key replaces an earlier one. With valueCount 2, "CLEAN k 120
                // 300" sets the lengths of k to {120, 300}, and any line of another shape is
                // skipped.
                String[] parts = reader.readLine().split(" ");
                if (parts.length == 2 && "REMOVE".equals(parts[0])) {
                    lruEntries.remove(parts[1]);
                } else if (parts.length == 2 + valueCount && "CLEAN".equals(parts[0])) {
                    Entry entry = new Entry(parts[1]);
                    for (int i = 0; i < valueCount; i++) {
                        entry.lengths[i] = Long.parseLong(parts[2 + i]);
                    }
                    entry.readable = true;
                    lruEntries.put(entry.key, entry);
                }
            }
        } catch (EOFException end) {
            // the whole journal was read
        } finally {
            reader.close();
        }
        // Size is summed after the replay, so entries that were removed in the journal add
        // nothing.
        for (Entry entry : lruEntries.values()) {
            for (long length : entry.lengths) {
                size += length;
            }
        }
    }

    public synchronized Snapshot get(String key) {
        Entry entry = lruEntries.get(key);
        // An entry is not readable until its first commit. A missing clean file also yields null.
        if (entry == null || !entry.readable) {
            return null;
        }
        File[] files = new File[valueCount];
        for (int i = 0; i < valueCount; i++) {
            files[i] = entry.getCleanFile(i);
            if (!files[i].exists()) {
                return null;
            }
        }
        return new Snapshot(files);
    }

    public Editor edit(String key) {
        return edit(key, -1L);
    }

    /**
     * expectedSequence plays no part. Only one editor per key is allowed, and a second call
     * returns null until the first completes.
     */
    public synchronized Editor edit(String key, long expectedSequence) {
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        entry.currentEditor = new Editor(entry);
        return entry.currentEditor;
    }

    public synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            // An index with no temporary file keeps its old clean file and length. If the old
            // length was 100 and the new file is 150, size grows by 50.
            if (success && dirty.exists()) {
                File clean = entry.getCleanFile(i);
                clean.delete();
                dirty.renameTo(clean);
                size += clean.length() - entry.lengths[i];
                entry.lengths[i] = clean.length();
            } else {
                dirty.delete();
            }
        }
        entry.currentEditor = null;
        if (success) {
            entry.readable = true;
            StringBuilder line = new StringBuilder("CLEAN ").append(entry.key);
            for (long length : entry.lengths) {
                line.append(' ').append(length);
            }
            journalWriter.write(line.append('\n').toString());
        } else if (!entry.readable) {
            lruEntries.remove(entry.key);
        }
        trimToSize();
    }

    public synchronized boolean remove(String key) throws IOException {
        Entry entry = lruEntries.get(key);
        // An entry that is being edited is left in place and reported as not removed.
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            entry.getCleanFile(i).delete();
            size -= entry.lengths[i];
        }
        lruEntries.remove(key);
        journalWriter.write("REMOVE " + key + '\n');
        return true;
    }

    private void trimToSize() throws IOException {
        // Iterating a snapshot copy lets remove change lruEntries mid-loop. The copy keeps the
        // least recently used entries first.
        Iterator<Map.Entry<String, Entry>> iterator = new ArrayList<>(lruEntries.entrySet()).iterator();
        // Trimming stops once size fits or the entries run out. Entries under edit are skipped
        // because remove refuses them.
        while (size > maxSize && iterator.hasNext()) {
            remove(iterator.next().getKey());
        }
    }

    public synchronized void flush() throws IOException {
        // Journal lines are buffered, so they reach the file only on flush or close.
        journalWriter.flush();
    }

    @Override
    public synchronized void close() throws IOException {
        journalWriter.close();
    }

    /** The files of a readable entry. A reader may open a stream on each into streams. */
    public static class Snapshot {
        public final File[] files;
        public final InputStream[] streams;

        Snapshot(File[] files) {
            this.files = files;
            this.streams = new InputStream[files.length];
        }

        public File getFile(int index) {
            return files[index];
        }
    }

    public class Editor {
        public final Entry entry;
        public boolean hasErrors;

        Editor(Entry entry) {
            this.entry = entry;
        }

        public File getFile(int index) {
            return entry.getDirtyFile(index);
        }

        public OutputStream newOutputStream(int index) throws FileNotFoundException {
            // Each IOException is recorded in hasErrors instead of thrown, so commit can fail the
            // edit. Overriding the array write also forwards whole buffers; plain
            // FilterOutputStream writes byte by byte.
            return new FilterOutputStream(new FileOutputStream(getFile(index))) {
                @Override
                public void write(byte[] buffer, int offset, int length) {
                    try {
                        out.write(buffer, offset, length);
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }

                @Override
                public void write(int oneByte) {
                    try {
                        out.write(oneByte);
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }

                @Override
                public void close() {
                    try {
                        out.close();
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }
            };
        }

        public void commit() throws IOException {
            completeEdit(this, !hasErrors);
            // After a failed completion discards the temporary files, this also deletes the
            // committed value, so no stale data stays under the key.
            if (hasErrors) {
                remove(entry.key);
            }
        }

        /** Gives up this edit unless it was already completed, so the key can be edited again. */
        public void abortUnlessCommitted() throws IOException {
            // completeEdit clears currentEditor, so calling this after commit or a second time
            // does nothing.
            if (entry.currentEditor == this) {
                completeEdit(this, false);
            }
        }
    }

    public class Entry {
        public final String key;
        final long[] lengths = new long[valueCount];
        boolean readable;
        Editor currentEditor;

        Entry(String key) {
            this.key = key;
        }

        File getCleanFile(int index) {
            // For key "abc", index 0 is "abc.0" and its temporary file is "abc.0.tmp".
            return new File(directory, key + "." + index);
        }

        File getDirtyFile(int index) {
            return new File(directory, key + "." + index + ".tmp");
        }
    }
}
