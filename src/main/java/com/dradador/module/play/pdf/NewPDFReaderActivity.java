/*
 * Supplies the PDF backend for the inherited viewer: each createDecodeService call wraps a new
 * PdfContext in a DecodeServiceBase.
 */
package com.dradador.module.play.pdf;

import com.dralaren.document.DecodeService;
import com.dralaren.document.DecodeServiceBase;

import org.vudroid.pdfdroid.codec.PdfContext;

/**
 * 
 * @Package com.dradador.module.play.pdf
 * @Description: pdf阅读器
 * 
 */
public class NewPDFReaderActivity extends NewBaseViewerActivity {

	@Override
	protected DecodeService createDecodeService() {
		DecodeService decodeService = new DecodeServiceBase(new PdfContext());
		return decodeService;
	}
}
