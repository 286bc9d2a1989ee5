/*
 * Stand-in for the PDF file class of the PDF renderer library (obfuscated here as com.d.a.k),
 * which is not served by any registry. It reads the document with PDFBox and keeps only what the
 * app uses: the size of each page in points.
 */
package com.d.a;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.IOException;

public class k {

	private final r[] pages;

	/** Reads the page sizes of the PDF held in the buffer; throws when it is not a readable PDF. */
	public k(b.b.a.b.b_2 buffer) throws IOException {
		PDDocument document = PDDocument.load(buffer.toByteArray());
		try {
			pages = new r[document.getNumberOfPages()];
			for (int i = 0; i < pages.length; i++) {
				PDPage page = document.getPage(i);
				PDRectangle box = page.getCropBox();
				// A page turned by 90 or 270 degrees shows its sides swapped.
				if (page.getRotation() % 180 != 0) {
					pages[i] = new r(box.getHeight(), box.getWidth());
				} else {
					pages[i] = new r(box.getWidth(), box.getHeight());
				}
			}
		} finally {
			document.close();
		}
	}

	/** Returns the page with the given 1-based number. */
	public r d(int pageNumber) {
		return pages[pageNumber - 1];
	}
}
