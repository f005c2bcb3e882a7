package com.bumptech.glide.load;

import A2.b_2;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Contains utility methods to obtain information about images wrapped by a series of image header
 * parsers.
 */
public abstract class a_2 {
  /**
   * Applies one parser and returns the orientation it read, or -1 when it could not read one.
   */
  private interface f_2 {
    int a(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Applies one parser and returns the type it read, or UNKNOWN when it could not tell.
   */
  private interface g_2 {
    ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Read limit for the mark: 5 * 1024 * 1024 = 5,242,880 bytes. A parser that reads further before
   * reset may make that reset fail.
   */
  private static final int MARK_POSITION = 5 * 1024 * 1024;

  /**
   * Returns the orientation of the image wrapped by this given wrapper, or -1 if no parser could
   * read it.
   *
   * @param parsers An ordered list of {@link ImageHeaderParser}s.
   * @param wrapper A wrapper to use to obtain information about the underlying file.
   * @param byteArrayPool used to hold data read from the wrapper during parsing.
   */
  public static int a(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder wrapper,
      final b_2 byteArrayPool)
      throws IOException {
    // Each parser gets its own stream over the rewound descriptor, so one parser's reads never
    // shift where the next one starts.
    return c(
        parsers,
        new f_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            InputStream is = null;
            try {
              is =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(
                          wrapper.rewindAndGet().getFileDescriptor()), byteArrayPool);
              return parser.getOrientation(is, byteArrayPool);
            } finally {
              // A close failure is ignored so it cannot hide the orientation already returned or
              // the parser's own exception.
              if (is != null) {
                try {
                  is.close();
                } catch (IOException e) {
                  // Ignored.
                }
              }
              // Rewinds again after closing, so the next parser and the caller find the descriptor
              // at its start.
              wrapper.rewindAndGet();
            }
          }
        });
  }

  /**
   * Returns the orientation of the image read from the given stream, or -1 if no parser could
   * read it.
   *
   * @param byteArrayPool Pooled byte array used to buffer the stream when obtaining the
   *     orientation.
   */
  public static int b(
      List<ImageHeaderParser> parsers, final InputStream is, final b_2 byteArrayPool)
      throws IOException {
    // A null stream gives -1 at once, and no parser is asked.
    if (is == null) {
      return -1;
    }

    final InputStream markedStream;

    // Only a stream without mark support is wrapped. Otherwise the caller's own stream is marked
    // and reset directly.
    if (is.markSupported()) {
      markedStream = is;
    } else {
      markedStream = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // Not closed here: the stream is reset after each parser and may still be used by the caller.
    markedStream.mark(MARK_POSITION);

    return c(
        parsers,
        new f_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(markedStream, byteArrayPool);
            } finally {
              // Resets in finally, so every parser starts at the mark even when the one before it
              // threw.
              markedStream.reset();
            }
          }
        });
  }

  /**
   * Parsers are asked in list order and the first result other than -1 wins. An empty list gives
   * -1.
   */
  private static int c(
      List<ImageHeaderParser> parsers, f_2 operation) throws IOException {
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      int orientation = operation.a(parser);
      if (orientation != -1) {
        return orientation;
      }
    }

    return -1;
  }

  /**
   * Returns the type of the image wrapped by this wrapper, or {@link
   * ImageHeaderParser.ImageType#UNKNOWN} if the type parsed is not a supported image type.
   *
   * @param parsers the list of parsers to ask.
   * @param wrapper an rewindable file descriptor for the image.
   */
  public static ImageHeaderParser.ImageType d(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder wrapper,
      final b_2 byteArrayPool)
      throws IOException {
    return g(
        parsers,
        new g_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
            InputStream is = null;
            try {
              is =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(
                          wrapper.rewindAndGet().getFileDescriptor()), byteArrayPool);
              // Unlike orientation, type detection is not given the byte array pool.
              return parser.getType(is);
            } finally {
              if (is != null) {
                try {
                  is.close();
                } catch (IOException e) {
                  // Ignored.
                }
              }
              wrapper.rewindAndGet();
            }
          }
        });
  }

  /**
   * Returns the type of the image read from the given stream, or {@link
   * ImageHeaderParser.ImageType#UNKNOWN} if the type parsed is not a supported image type.
   *
   * @param parsers the list of parsers to ask.
   * @param is the {@link InputStream} to read from.
   */
  public static ImageHeaderParser.ImageType e(
      List<ImageHeaderParser> parsers,
      final InputStream is,
      final b_2 byteArrayPool)
      throws IOException {
    // A null stream gives UNKNOWN at once, and no parser is asked.
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    final InputStream markedStream;

    if (is.markSupported()) {
      markedStream = is;
    } else {
      markedStream = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // Not closed here: the stream is reset after each parser and may still be used by the caller.
    markedStream.mark(MARK_POSITION);

    return g(
        parsers,
        new g_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(markedStream);
            } finally {
              // Resets in finally, so every parser starts at the mark even when the one before it
              // threw.
              markedStream.reset();
            }
          }
        });
  }

  /**
   * Returns the type of the image wrapped by this buffer, or {@link
   * ImageHeaderParser.ImageType#UNKNOWN} if the type parsed is not a supported image type.
   *
   * @param parsers the list of parsers to ask.
   * @param byteBuffer the data to read from.
   */
  public static ImageHeaderParser.ImageType f(
      List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer)
      throws IOException {
    // A null buffer gives UNKNOWN at once, and no parser is asked.
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    return g(
        parsers,
        new g_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
            // The same buffer object is handed to every parser in turn.
            return parser.getType(byteBuffer);
          }
        });
  }

  /**
   * Parsers are asked in list order and the first result other than UNKNOWN wins. An empty list
   * gives UNKNOWN.
   */
  private static ImageHeaderParser.ImageType g(
      List<ImageHeaderParser> parsers, g_2 operation)
      throws IOException {
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageHeaderParser.ImageType type = operation.a(parser);
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }
}
