/*
 * Builds one page's HTML from numbered image slices, one full-width image per slice, stacked top
 * to bottom.
 */
package id.galsanex.alquran.terjemah.util;

public class HTMLCreator {

    /**
     * The HTML of page {@code page} (from 1): its slices NNN_S.jpg stacked under #path#, which the
     * caller replaces with the folder of the page images. Null when there are no slices.
     */
    public static String createHTML(int page, int slices) {
        if (slices < 1) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" "
                + "content=\"width=device-width, initial-scale=1, minimum-scale=1\"></head><body style=\"margin:0\">");
        for (int slice = 1; slice <= slices; slice++) {
            // For page 3 with 2 slices the sources are #path#003_1.jpg and #path#003_2.jpg; %03d
            // pads the page number to three digits and %% gives a literal percent sign.
            html.append(String.format("<img src=\"#path#%03d_%d.jpg\" style=\"display:block;width:100%%\"/>", page, slice));
        }
        return html.append("</body></html>").toString();
    }
}
