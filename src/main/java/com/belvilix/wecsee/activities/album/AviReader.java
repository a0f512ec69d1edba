/*
 * Parses a RIFF AVI container and decodes its video frames into RGB 565 Bitmaps. The constructor
 * checks the RIFF header and then walks every chunk once through readList, which recurses into
 * LIST chunks. On the way it takes the frame period from avih, the frame size from the first video
 * stream's strf (through readBitmapInfo), and the offset and size of each video chunk inside movi.
 * readFrame later seeks to a stored offset and reorders the rows top-first. The file stays open
 * between calls until close.
 */
package com.belvilix.wecsee.activities.album;

import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the video frames of an AVI file (RIFF "AVI ") as the app's recorder writes them
 * (Native.StartAviRecord): uncompressed 16-bit RGB 565 frames (BI_BITFIELDS), rows stored
 * bottom-up. Other streams (sound) are skipped.
 */
public class AviReader implements Closeable {
    /**
     * Compression value that readBitmapInfo requires in the bitmap header; any other value is
     * rejected.
     */
    private static final int BI_BITFIELDS = 3;

    private final RandomAccessFile file;
    private int width;
    private int height;
    /**
     * Stays at this default unless an avih chunk is read; 66666 gives 66 ms in getFrameMillis.
     */
    private long microSecPerFrame = 66666;
    /** File offset and size of each video frame's data, in order. */
    private final List<long[]> frames = new ArrayList<>();

    public AviReader(File path) throws IOException {
        file = new RandomAccessFile(path, "r");
        try {
            // The RIFF size is only checked to be at least 4, the bytes of the "AVI " form type;
            // the walk itself is bounded by the real file length.
            if (!"RIFF".equals(fourCc()) || readInt() < 4 || !"AVI ".equals(fourCc())) {
                throw new IOException("not an AVI file");
            }
            readList(file.length(), false);
            if (width <= 0 || height <= 0) {
                throw new IOException("no video stream");
            }
        } catch (IOException e) {
            // A failed constructor returns no reader to close, so the handle is closed here before
            // rethrowing.
            file.close();
            throw e;
        }
    }

    public int getFrameCount() {
        return frames.size();
    }

    /** Time of one frame in milliseconds (at least 1). */
    public long getFrameMillis() {
        // Integer division: 66666 µs gives 66 ms, and anything under 1000 µs would give 0, so it
        // is raised to 1 to keep playback delays positive.
        return Math.max(1, microSecPerFrame / 1000);
    }

    /** Decodes frame i (0-based). */
    public Bitmap readFrame(int i) throws IOException {
        long[] frame = frames.get(i);
        byte[] data = new byte[(int) frame[1]];
        file.seek(frame[0]);
        file.readFully(data);
        // A 320x240 frame needs 320*240*2 = 153600 bytes; extra bytes in the chunk are ignored.
        if (data.length < width * height * 2) {
            throw new IOException("short frame " + i);
        }
        // The pixels go in as they are, top row first (the file holds the rows bottom-up).
        ByteBuffer out = ByteBuffer.allocate(width * height * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int y = 0; y < height; y++) {
            // Output row y copies file row height-1-y: with height 240, output row 0 starts at
            // byte 239*width*2.
            out.put(data, (height - 1 - y) * width * 2, width * 2);
        }
        // The position goes back to 0 so copyPixelsFromBuffer reads from the first pixel.
        out.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.copyPixelsFromBuffer(out);
        return bitmap;
    }

    @Override
    public void close() throws IOException {
        file.close();
    }

    /** Reads the chunks up to end; inside "movi" the video chunks become frames. */
    private void readList(long end, boolean movi) throws IOException {
        String streamType = null;
        // Trailing bytes too short for an 8-byte chunk header are left unread.
        while (file.getFilePointer() + 8 <= end) {
            String id = fourCc();
            // Masked into a long so a size above 2^31 stays positive.
            long size = readInt() & 0xffffffffL;
            long start = file.getFilePointer();
            // Chunks are padded to even length: a 5-byte chunk starting at 100 is followed by the
            // next header at 106.
            long next = start + size + (size & 1);
            if ("LIST".equals(id)) {
                String kind = fourCc();
                // The list's range is clamped to the file length so a truncated file stops the
                // inner walk; the 4-byte form type just read counts inside size.
                readList(Math.min(start + size, file.length()), "movi".equals(kind));
            } else if (movi) {
                // Ids ending in "db" or "dc" are video data; other ids, such as sound chunks, and
                // empty chunks are skipped.
                if (id.length() == 4 && (id.endsWith("db") || id.endsWith("dc")) && size > 0) {
                    frames.add(new long[]{start, size});
                }
            } else if ("avih".equals(id)) {
                microSecPerFrame = readInt() & 0xffffffffL;
            } else if ("strh".equals(id)) {
                // Remembers the stream type so the strf that follows is used only for a "vids"
                // stream.
                streamType = fourCc();
            } else if ("strf".equals(id) && "vids".equals(streamType) && width == 0) {
                readBitmapInfo();
            }
            // A chunk reaching past the file end ends the walk instead of seeking beyond it.
            if (next > file.length()) {
                break;
            }
            // Skips any part of the body the branches above did not read.
            file.seek(next);
        }
    }

    private void readBitmapInfo() throws IOException {
        readInt(); // header size
        width = readInt();
        height = readInt();
        readShort(); // planes
        // The fields are consumed in file order, so the reads above must stay in this sequence.
        if (readShort() != 16 || readInt() != BI_BITFIELDS) {
            throw new IOException("not 16-bit RGB 565");
        }
    }

    private String fourCc() throws IOException {
        byte[] b = new byte[4];
        file.readFully(b);
        return new String(b, "US-ASCII");
    }

    private int readInt() throws IOException {
        int b0 = file.read(), b1 = file.read(), b2 = file.read(), b3 = file.read();
        // read returns -1 at end of file, and OR-ing the four values is negative if any one is.
        if ((b0 | b1 | b2 | b3) < 0) {
            throw new IOException("end of file");
        }
        // Little-endian: bytes 0x40 0x01 0x00 0x00 give 320.
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    private int readShort() throws IOException {
        int b0 = file.read(), b1 = file.read();
        if ((b0 | b1) < 0) {
            throw new IOException("end of file");
        }
        return b0 | (b1 << 8);
    }
}
