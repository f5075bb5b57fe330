/*
 * Checks two formatters: DateLabelMaker builds a label for the start time plus an index times a
 * step, and RestrictedDouble prints a double rounded to a limited number of decimals, written out
 * in full rather than in E notation.
 */
import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class LabelFormatTest {
    @Test
    public void dateLabelsFormatFieldsWithPadding() {
        long hour = 1000L * 60 * 60;
        // Date counts years from 1900 and months from 0, so year 105 prints as 05 and month 0
        // prints as 1; each index adds one hour.
        DateLabelMaker labels = new DateLabelMaker(new Date(105, 0, 2, 3, 4).getTime(), hour);
        assertEquals("05/1/2 03:04", labels.getLabel(0));
        // Index 10 adds ten hours to 03:04. The expected strings show year, hour and minute padded
        // to two digits, while month and day are not padded.
        assertEquals("05/1/2 13:04", labels.getLabel(10));
        labels.setLabelFormat("D.M.Y h:00");
        // Index 21 passes midnight into the next day; the 00 after h stays as literal text, so the
        // 04 minutes are not shown.
        assertEquals("3.1.05 00:00", labels.getLabel(21));
        labels = new DateLabelMaker(new Date(99, 11, 31, 22, 55).getTime(), hour);
        assertEquals("99/12/31 22:55", labels.getLabel(0));
    }

    @Test
    public void restrictedDoubleRoundsAndExpandsENotation() {
        assertEquals("0", new RestrictedDouble(0.00001, 2).toString());
        assertEquals("55", new RestrictedDouble(55, 0).toString());
        assertEquals("55.0", new RestrictedDouble(55, 1).toString());
        assertEquals("2.5", new RestrictedDouble(2.46, 1).toString());
        assertEquals("2.5", new RestrictedDouble(2.5, 2).toString());
        // Double.toString writes values below 10^-3, and values of 10^7 and above, in E notation
        // (1.5E-4, 1.5E7), so these cases check that the notation is expanded.
        assertEquals("0.00015", new RestrictedDouble(0.00015, 5).toString());
        assertEquals("15000000", new RestrictedDouble(1.5e7, 0).toString());
        assertEquals("-15000000", new RestrictedDouble(-1.5e7, 1).toString());
        assertEquals("12345678.9", new RestrictedDouble(12345678.9, 1).toString());
        // The exponent equals the digit count: 1.234567E7.
        assertEquals("12345670", new RestrictedDouble(12345670, 0).toString());
    }
}
