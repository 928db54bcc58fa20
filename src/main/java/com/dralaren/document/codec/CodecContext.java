package com.dralaren.document.codec;

/**
 * A document format's decoder: opens a file into a CodecDocument.
 */
public interface CodecContext {

    CodecDocument openDocument(String path);
}
