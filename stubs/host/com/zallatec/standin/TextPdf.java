// Part of the renderer and letter server stand-ins: writes text, and images where they decode, as
// a one-page A4 PDF through Apache PDFBox.
package com.zallatec.standin;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public final class TextPdf {
    private TextPdf() {
    }

    public static void write(String text, List<byte[]> images, OutputStream out) throws IOException {
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            document.addPage(page);
            float top = page.getMediaBox().getHeight() - 50;
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                float x = 50;
                for (byte[] image : images) {
                    try {
                        PDImageXObject picture = PDImageXObject.createFromByteArray(document, image, "image");
                        content.drawImage(picture, x, top - 60, 60f * picture.getWidth() / picture.getHeight(), 60);
                        x += 140;
                    } catch (IOException | IllegalArgumentException notAnImage) {
                        // An image that does not decode is left out.
                    }
                }
                content.beginText();
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 11);
                content.setLeading(14);
                content.newLineAtOffset(50, x > 50 ? top - 80 : top);
                for (String paragraph : text.split("\n")) {
                    do {
                        int end = Math.min(paragraph.length(), 90);
                        // Only printable ASCII and Latin-1 characters are kept and the rest print
                        // as '?'. Lines are cut every 90 characters onto a single page, so extra
                        // text runs off its bottom instead of onto a second page.
                        content.showText(paragraph.substring(0, end).replaceAll("[^\\x20-\\x7E\\xA0-\\xFF]", "?"));
                        content.newLine();
                        paragraph = paragraph.substring(end);
                    } while (!paragraph.isEmpty());
                }
                content.endText();
            }
            document.save(out);
        }
    }
}
