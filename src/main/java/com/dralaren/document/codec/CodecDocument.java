package com.dralaren.document.codec;

/**
 * An opened document: its pages.
 */
public interface CodecDocument {

    int getPageCount();

    CodecPage getPage(int pageIndex);
}
