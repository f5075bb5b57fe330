import java.util.Date;

/**Make label based on dates.*/
class DateLabelMaker implements LabelMaker {
    /**Date of the first data*/
    private long firstTime;

    /**Interval between data points*/
    private long interval;

    /**Label format<br>
     * D: date<br>
     * M: month<br>
     * Y: year<br>
     * h: hour<br>
     * m: minute*/
    private String labelFormat;

    /**Creates label generator that generate date labels<br>
     * Default format is "Y/M/D h:m".
     * @param firstTime date of the first data
     * @param interval interval between date
     */
    public DateLabelMaker(long firstTime, long interval) {
	this.firstTime = firstTime;
	this.interval = interval;
	labelFormat = "Y/M/D h:m";
    }

    /**Sets label format<br>
     * D: date<br>
     * M: month<br>
     * Y: year<br>
     * h: hour<br>
     * m: minute
     * @param s label format*/
    public void setLabelFormat(String s) {
	labelFormat = s;
    }

    /**Returns ith label
     * @param i position of label*/
    public String getLabel(int i) {
	// Label i is the time i intervals after firstTime, in milliseconds. With a 5 minute interval,
	// i = 12 is one hour later. Fields use the local time zone.
	Date d = new Date(firstTime + interval * i);
	String label = "";

	for (int j = 0; j < labelFormat.length(); j++) {
	    char c = labelFormat.charAt(j);
	    switch (c) {
		case 'D':
		    // The day of the month and the 0-based month plus 1 are not zero-padded.
		    label += d.getDate();
		    break;
		case 'M':
		    label += d.getMonth() + 1;
		    break;
		case 'Y':
		    int year = d.getYear();
		    // getYear counts from 1900, so 100 is removed from values of 100 and up to keep two
		    // digits, padded as in 05.
		    if (year >= 100) year -= 100;
		    if (year < 10) label += "0";
		    label += year;
		    break;
		case 'h':
		    int hour = d.getHours();
		    if (hour < 10) label += "0";
		    label += hour;
		    break;
		case 'm':
		    int minute = d.getMinutes();
		    if (minute < 10) label += "0";
		    label += minute;
		    break;
		default:
		    // Any other character is copied as is, so "h:00" prints the hour followed by :00.
		    label += c;
		    break;
	    }
	}
	    
	return label;
    }
}
