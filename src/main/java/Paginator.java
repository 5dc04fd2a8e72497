/*
 * Splits a DataSet into smaller DataSets that share its schema, either by position (slice) or
 * between marker records. findPages and extractPage both scan every record through pageNumber.
 * pageNumber trims the first field's text, reads the integer between the two markers, and returns
 * -9999 for a record that is not a marker. extractPage then hands the range it found to slice.
 */
import java.util.ArrayList;

// Cuts a DataSet into pages: by record count, or at page marker records.
// A marker record's first field reads startMarker, the page number, then endMarker.
public class Paginator {

    // A DataSet of the same schema holding count records from start on (fewer at the end).
    public static DataSet slice(DataSet document, int start, int count) throws Exception {
        DataSet page = new DataSet();
        page.schema = document.getSchema();
        // The bound is clamped to the record count. A window running past the end gives fewer
        // records, and a start at or past the end gives none. The records added are the objects
        // getRecord returns.
        for (int i = start; i < Math.min(document.getRecordCount(), start + count); i++) {
            page.records.add(document.getRecord(i));
        }
        return page;
    }

    // The page numbers of the marker records, in order.
    public static ArrayList<Integer> findPages(DataSet document, String startMarker, String endMarker) throws Exception {
        ArrayList<Integer> pages = new ArrayList<Integer>();
        for (int i = 0; i < document.getRecordCount(); i++) {
            int number = pageNumber(document.getRecord(i), startMarker, endMarker);
            // Repeated numbers are kept, one entry per marker record, in record order.
            if (number != -9999) pages.add(number);
        }
        return pages;
    }

    // The records from the marker of the page up to the next marker.
    public static DataSet extractPage(DataSet document, String startMarker, String endMarker, int pageNumber) throws Exception {
        int start = -1;
        int end = document.getRecordCount();
        for (int i = 0; i < document.getRecordCount(); i++) {
            int number = pageNumber(document.getRecord(i), startMarker, endMarker);
            if (number == -9999) continue;
            // Once the page's start is known, the next marker of any number ends the page.
            // Example: markers at records 0 (page 1), 5 (page 2) and 9 (page 3) of 12. Page 2
            // gives start 5 and end 9, so records 5 to 8. Page 3 has no later marker, so end stays
            // 12 and it gets records 9 to 11.
            if (start >= 0) {
                end = i;
                break;
            }
            // When a page number repeats, the first matching marker wins.
            if (number == pageNumber) start = i;
        }
        // An unknown page number gives an empty DataSet that still carries the schema.
        if (start < 0) return slice(document, 0, 0);
        return slice(document, start, end - start);
    }

    // The page number a marker record gives, or -9999.
    protected static int pageNumber(Record record, String startMarker, String endMarker) throws Exception {
        String text = record.getField().getString(0).trim();
        if (!text.startsWith(startMarker) || !text.endsWith(endMarker)) return -9999;
        // The markers may overlap in a short text. Without this check, the substring bounds below
        // could cross and throw an exception that the catch does not handle.
        if (text.length() < startMarker.length() + endMarker.length()) return -9999;
        try {
            // Example: with markers [ and ], the field text " [ 12 ] " trims to "[ 12 ]", and the
            // inner " 12 " trims and parses to 12.
            return Integer.parseInt(text.substring(startMarker.length(), text.length() - endMarker.length()).trim());
        } catch (NumberFormatException ex) {
            return -9999;
        }
    }
}
