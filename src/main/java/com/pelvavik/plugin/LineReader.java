/*
 * Reads lines from a byte stream through an 8 KB buffer, splitting on LF and dropping a CR just
 * before it. readLine works inside the buffer while it holds a whole line; otherwise it copies the
 * partial line into a growing ByteArrayOutputStream while refilling. fillBuffer throws
 * EOFException at end of stream, so a last line without an LF is never returned and callers stop
 * on that exception. readLine and close both lock on the input stream, and close marks the reader
 * closed by dropping the buffer.
 */
package com.pelvavik.plugin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class LineReader implements Closeable {

    public final InputStream inputStream;

    public final Charset charset;

    /**
     * The unread bytes are buffer[bufferPos..bufferLen); the buffer is null once the reader is
     * closed.
     */
    public byte[] buffer;

    public int bufferPos;

    public int bufferLen;

    public LineReader(InputStream in, Charset cs)
    {
        if (in == null || cs == null)
        {
            throw new NullPointerException();
        }
        // Only CharsetConstants.DEFAULT is accepted; any other charset throws, even a valid one.
        if (!cs.equals(CharsetConstants.DEFAULT))
        {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        inputStream = in;
        charset = cs;
        buffer = new byte[8192];
    }

    /**
     * Overwrites the whole buffer, so callers must consume or copy the bytes from bufferPos first.
     * At end of stream it throws before touching bufferPos or bufferLen.
     */
    public final void fillBuffer()
            throws IOException
    {
        int i = inputStream.read(buffer, 0, buffer.length);
        if (i == -1)
        {
            throw new EOFException();
        }
        bufferPos = 0;
        bufferLen = i;
    }

    /**
     * Reads the next line of text from the stream and returns it as a new
     * string. A line ends with either a single LF(\n) or CR LF(\r\n).
     *
     * @return the next line of text string.
     * @throws IOException if the reader is closed or the stream ends
     */
    public String readLine()
            throws IOException
    {
        synchronized (inputStream)
        {
            if (buffer == null)
            {
                throw new IOException("LineReader is closed");
            }
            if (bufferPos >= bufferLen)
            {
                fillBuffer();
            }
            /**
             * search for a line separator.
             */
            for (int i = bufferPos; i != bufferLen; i++)
            {
                if (buffer[i] == '\n')
                {
                    int end = i;
                    // The i != bufferPos test keeps the lookback inside this line; for example,
                    // bytes "ab\r\n" at positions 0 to 3 give end 2 and the string "ab".
                    if (i != bufferPos && buffer[i - 1] == '\r')
                    {
                        end = i - 1;
                    }
                    String res = new String(buffer, bufferPos, end - bufferPos, charset.name());
                    // Moves past the LF so the next call starts on the following line.
                    bufferPos = i + 1;
                    return res;
                }
            }
            // now we are out-of-buffer, instantiate one bigger
            ByteArrayOutputStream out = new ByteArrayOutputStream(
                    80 + (bufferLen - bufferPos))
            {
                public String toString()
                {
                    // Drops a trailing CR whether it arrived in the same fill as the LF or in the
                    // one before; for example, "ab\r" followed by a refill starting with "\n"
                    // yields "ab".
                    int len = (count > 0 && buf[count - 1] == '\r') ? count - 1
                            : count;
                    try
                    {
                        return new String(buf, 0, len, charset.name());
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        // Not expected, since the name comes from a Charset object the runtime has
                        // already resolved.
                        throw new AssertionError(e);
                    }
                }
            };

            do
            {
                /**
                 * the tail of the buffer is in the line, append it.
                 */
                out.write(buffer, bufferPos, bufferLen - bufferPos);

                // Marks the buffer as empty so that, if fillBuffer throws at end of stream, a
                // later readLine refills instead of returning the tail that was already copied.
                bufferLen = -1;
                fillBuffer();

                for (int i = bufferPos; i != bufferLen; i++)
                {
                    if (buffer[i] == '\n')
                    {
                        // An LF at the start of the refill means the line ended with the previous
                        // chunk, so there is nothing more to copy.
                        if (i != bufferPos)
                        {
                            out.write(buffer, bufferPos, i - bufferPos);
                        }
                        bufferPos = i + 1;
                        return out.toString();
                    }
                }
            }
            while (true);
        }
    }

    @Override
    public void close()
            throws IOException
    {
        // Closing twice is allowed: the second call sees a null buffer and does nothing.
        synchronized (inputStream)
        {
            if (buffer != null)
            {
                buffer = null;
                inputStream.close();
            }
        }
    }

}
