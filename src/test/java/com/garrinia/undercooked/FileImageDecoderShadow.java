/*
 * Robolectric shadow that ReviewActivityTest registers through @Config, so that a descriptor-based
 * decode goes to the stream-based native call instead.
 */
package com.garrinia.undercooked;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Robolectric 4.18.1's legacy graphics lack Android 15's native decoder of an image file by its
 * descriptor, which ImageView.setImageURI uses: this one call reads the file as a stream instead.
 */
@Implements(ImageDecoder.class)
public class FileImageDecoderShadow extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
        // Wraps the descriptor in a stream read through an 8192-byte buffer; the length argument
        // plays no part.
        return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, source);
    }
}
