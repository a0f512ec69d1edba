package com.belvilix.wecsee.activities.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the video frames of an AVI file (RIFF "AVI "), as the app's recorder writes them
 * (Native.StartAviRecord: uncompressed 16-bit RGB frames), and the other common kinds: 16-bit
 * RGB 555 or 565 (BI_RGB / BI_BITFIELDS), 24- and 32-bit BGR, and Motion-JPEG. Rows of
 * uncompressed frames are stored bottom-up unless the height is negative. Other streams (sound)
 * are skipped.
 */
public class AviReader implements Closeable {
    private static final int BI_RGB = 0;
    private static final int BI_BITFIELDS = 3;

    private final RandomAccessFile file;
    private int width;
    private int height;
    private boolean bottomUp = true;
    private int bitCount;
    private int compression;
    private int redMask = 0x7c00, greenMask = 0x03e0, blueMask = 0x001f;
    private long microSecPerFrame = 66666;
    /** File offset and size of each video frame's data, in order. */
    private final List<long[]> frames = new ArrayList<>();

    public AviReader(File path) throws IOException {
        file = new RandomAccessFile(path, "r");
        try {
            if (!"RIFF".equals(fourCc()) || readInt() < 4 || !"AVI ".equals(fourCc())) {
                throw new IOException("not an AVI file");
            }
            readList(file.length(), false);
            if (width <= 0 || height <= 0) {
                throw new IOException("no video stream");
            }
        } catch (IOException e) {
            file.close();
            throw e;
        }
    }

    public int getFrameCount() {
        return frames.size();
    }

    /** Time of one frame in milliseconds (at least 1). */
    public long getFrameMillis() {
        return Math.max(1, microSecPerFrame / 1000);
    }

    /** Decodes frame i (0-based). */
    public Bitmap readFrame(int i) throws IOException {
        long[] frame = frames.get(i);
        byte[] data = new byte[(int) frame[1]];
        file.seek(frame[0]);
        file.readFully(data);
        if (bitCount == 0 || (compression != BI_RGB && compression != BI_BITFIELDS)) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                throw new IOException("undecodable frame " + i);
            }
            return bitmap;
        }
        int bytesPerPixel = bitCount / 8;
        int stride = (width * bytesPerPixel + 3) & ~3;
        if (data.length < stride * height) {
            throw new IOException("short frame " + i);
        }
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (bitCount == 16 && redMask == 0xf800 && greenMask == 0x07e0 && blueMask == 0x001f) {
            // RGB 565: the pixels go in as they are, row by row.
            ByteBuffer out = ByteBuffer.allocate(width * height * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (int y = 0; y < height; y++) {
                int row = bottomUp ? height - 1 - y : y;
                out.put(data, row * stride, width * 2);
            }
            out.rewind();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.copyPixelsFromBuffer(out);
            return bitmap;
        }
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = bottomUp ? height - 1 - y : y;
            for (int x = 0; x < width; x++) {
                int p = row * stride + x * bytesPerPixel;
                int color;
                if (bytesPerPixel == 2) {
                    int v = in.getShort(p) & 0xffff;
                    color = 0xff000000 | (scale(v, redMask) << 16) | (scale(v, greenMask) << 8) | scale(v, blueMask);
                } else {
                    color = 0xff000000 | ((data[p + 2] & 0xff) << 16) | ((data[p + 1] & 0xff) << 8) | (data[p] & 0xff);
                }
                argb[y * width + x] = color;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }

    /** A colour field of a 16-bit pixel, widened to 0..255. */
    private static int scale(int pixel, int mask) {
        if (mask == 0) {
            return 0;
        }
        int shift = Integer.numberOfTrailingZeros(mask);
        int max = mask >>> shift;
        return ((pixel & mask) >>> shift) * 255 / max;
    }

    /** Reads the chunks up to end; inside "movi" the video chunks become frames. */
    private void readList(long end, boolean movi) throws IOException {
        String streamType = null;
        while (file.getFilePointer() + 8 <= end) {
            String id = fourCc();
            long size = readInt() & 0xffffffffL;
            long start = file.getFilePointer();
            long next = start + size + (size & 1);
            if ("LIST".equals(id)) {
                String kind = fourCc();
                readList(Math.min(start + size, file.length()), "movi".equals(kind));
            } else if (movi) {
                if (id.length() == 4 && (id.endsWith("db") || id.endsWith("dc")) && size > 0) {
                    frames.add(new long[]{start, size});
                }
            } else if ("avih".equals(id)) {
                microSecPerFrame = readInt() & 0xffffffffL;
            } else if ("strh".equals(id)) {
                streamType = fourCc();
            } else if ("strf".equals(id) && "vids".equals(streamType) && width == 0) {
                readBitmapInfo(size);
            }
            if (next > file.length()) {
                break;
            }
            file.seek(next);
        }
    }

    private void readBitmapInfo(long size) throws IOException {
        readInt(); // header size
        width = readInt();
        int h = readInt();
        bottomUp = h > 0;
        height = Math.abs(h);
        readShort(); // planes
        bitCount = readShort();
        compression = readInt();
        if (compression == BI_RGB && bitCount != 16 && bitCount != 24 && bitCount != 32) {
            throw new IOException("unsupported bit count " + bitCount);
        }
        if (compression == BI_BITFIELDS && size >= 52) {
            file.skipBytes(20);
            redMask = readInt();
            greenMask = readInt();
            blueMask = readInt();
        } else if (compression != BI_RGB && compression != BI_BITFIELDS) {
            bitCount = 0; // a compressed kind: each frame is a picture file (Motion-JPEG)
        }
    }

    private String fourCc() throws IOException {
        byte[] b = new byte[4];
        file.readFully(b);
        return new String(b, "US-ASCII");
    }

    private int readInt() throws IOException {
        int b0 = file.read(), b1 = file.read(), b2 = file.read(), b3 = file.read();
        if ((b0 | b1 | b2 | b3) < 0) {
            throw new IOException("end of file");
        }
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
