import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runnable only so that start can trigger a repaint on its own thread.
 */
public class WebUsageApplet extends Applet implements Runnable {
    /**Default port number of the server*/
    private final int defaultPort = 81;

    /**Server port number*/
    private int port;	

    /**Path to the web data on the server*/
    private String webDataURL;

    /**Web data graph*/
    private BarGraphCanvas webGraph;

    /**Graph title label*/
    private Label title;

    /**Graph titles*/
    private String[] titles;

    /**5 minutes in milliseconds*/
    private final long interval5Minute = 1000L * 60 * 5;
    /**1 hour in milliseconds*/
    private final long interval1Hour = 1000L * 60 * 60 * 1;
    /**1 day in milliseconds*/
    private final long interval1Day = 1000L * 60 * 60 * 24;
    /**1 week in milliseconds*/
    private final long interval1Week = 1000L * 60 * 60 * 24 * 7;

    /**Web data (daily summary)*/
    private Vector webDataDaily;

    /**Web data (hourly summary)*/
    private Vector webDataHourly;

    /**Web data (5 minutes history)*/
    private Vector webData5Minute;
    
    /**Web data (hourly)*/
    private Vector webData1Hour;
    
    /**Web data (daily)*/
    private Vector webData1Day;
    
    /**Web data (weekly)*/
    private Vector webData1Week;

    /**Current label generator*/
    private LabelMaker labelMaker;
   
    /**Start time of the web data that is obtained from web server*/
    private long startTime;

    /**Button for switching the type of report*/
    private Button lastButton, nextButton;

    /**Number indicating the graph type to be shown*/
    private int graphNum;

    private Thread thread;
    /**Initializes the applet*/
    public void init() {
	webDataURL = getParameter("webdata");	
	if (webDataURL == null) {
	    System.err.println("Error: Parameter webdata not found");
	}
	// Port
	String strPort = getParameter("port");
	if (strPort == null) {
	    port = defaultPort;
	} else {
	    // A non-numeric port throws NumberFormatException.
	    port = Integer.parseInt(strPort);
        }
	// Graph titles
	titles = new String[6]; 
	// Title indices match graphNum 0..5, the order the < and > buttons step through.
	titles[0] = getParameter("5minuteReport");
	titles[1] = getParameter("hourlyReport");
	titles[2] = getParameter("dailyReport");
	titles[3] = getParameter("weeklyReport");
	titles[4] = getParameter("hourlySummary");
	titles[5] = getParameter("dailySummary");
	if (titles[0] == null) {
	    titles[0] = "5 Minute Report";
	}
	if (titles[1] == null) {
	    titles[1] = "Hourly Report";
	}
	if (titles[2] == null) {
	    titles[2] = "Daily Report";
	}
	if (titles[3] == null) {
	    titles[3] = "Weekly Report";
	}
	if (titles[4] == null) {
	    titles[4] = "Hourly Summary";
	}
	if (titles[5] == null) {
	    titles[5] = "Daily Summary";
	}

	// Initialize webData
	webDataDaily = new Vector();
	webDataHourly = new Vector();
	
	webData5Minute = new Vector();
	// null marks a condensed series that is not built yet. action builds it on first view.
	webData1Hour = null;
	webData1Day = null;
	webData1Week = null;

	startTime = 0;

        // This sends a plain HTTP/1.0 GET to the host the applet came from.
        Connection conn = new Connection();
	try {
	    // Connect to the server
	    conn.connect(getCodeBase().getHost(), port);
	    // Get web data file
	    String line;
	    conn.outStream.writeBytes("GET " + webDataURL + " HTTP/1.0\n");
	    // The blank line ends the request headers.
	    conn.outStream.writeBytes("Pragma: no-cache\n\n");
	    // Skip the HTTP header
	    while (!(line = conn.inStream.readLine()).equals(""));
	    // Daily summary
	    line = conn.inStream.readLine();
	    // The expected body is: a heading, 7 daily values, a heading, 24 hourly values, a heading,
	    // a "year month date hour minute" line, then one 5 minute value per line until end of
	    // stream. A bad number throws NumberFormatException, which this block does not catch.
	    for (int i = 0; i < 7; i++) {
		Double data = new Double(conn.inStream.readLine());
		webDataDaily.addElement(data);
	    }
	    // Hourly summary
	    line = conn.inStream.readLine();
	    for (int i = 0; i < 24; i++) {
		Double data = new Double(conn.inStream.readLine());
		webDataHourly.addElement(data);
	    }
	    // Last updated
	    line = conn.inStream.readLine();
	    // Time stamp
	    StringTokenizer st = new StringTokenizer(conn.inStream.readLine());
	    int year = Integer.parseInt(st.nextToken());
	    int month = Integer.parseInt(st.nextToken());
	    int date = Integer.parseInt(st.nextToken());
	    int hour = Integer.parseInt(st.nextToken());
	    int minute = Integer.parseInt(st.nextToken());
	    // The Date constructor takes year - 1900 and a 0-based month, in local time.
	    startTime = (new Date(year - 1900, month - 1, date, hour, minute)).getTime();
	    // Today's data
	    while ((line = conn.inStream.readLine()) != null) {
		Double data = new Double(line);
		webData5Minute.addElement(data);
	    }
	} catch (IOException e) {
	    // On failure, values read so far are kept and startTime may stay 0.
	    System.err.println("WebUsageApplet.run(): " + e);
	} finally {
	    conn.close();
	}

	// Label maker
	labelMaker = new DateLabelMaker(startTime, interval5Minute);

	// No repaint thread yet
	thread = null;

	// Graph canvas
	webGraph = new BarGraphCanvas(webData5Minute, labelMaker);
	webGraph.setGraphColor(new Color(51, 153, 51));
	webGraph.setHLineNum(8);

	//Buttons
	lastButton = new Button(" < ");
	nextButton = new Button(" > ");	

	graphNum = 0;

	// Title
	title = new Label(titles[graphNum], Label.CENTER);	
	title.setBackground(Color.white);

	// Panel holding the buttons
	Panel controlPanel = new Panel();
	controlPanel.setLayout(new FlowLayout());
	controlPanel.add(lastButton);
	controlPanel.add(nextButton);
	controlPanel.setBackground(Color.white);

	// Set layout
	setLayout(new BorderLayout());
	add("North", title);
	add("Center", webGraph);
        add("South", controlPanel);
	setBackground(Color.white);
    }

    /**Starts execution of the applet*/
    public void start() {
	// Start the repaint thread
	if(thread == null) {
	    // The thread calls repaint once and then ends.
	    thread = new Thread(this);
	    thread.start();
	}
    }

    /**Stops execution of the applet*/
    public void destroy() {
	// Stop the repaint thread
	if (thread != null) {
	    thread.stop();
	    thread = null;
	}
    }

    /**Repaints the graph*/
    public void run() {
	webGraph.repaint();
    }

    /**Action when clicked button*/
    public boolean action(Event evt, Object arg) {
	// Increment or decrement graphNum
	if (arg.equals(" < ") && graphNum > 0) graphNum--;
	// graphNum stays within 0..5, so titles[graphNum] is always valid.
	if (arg.equals(" > ") && graphNum < 5) graphNum++;	
	// Only the two buttons are handled here; other actions go to super.
	if (arg.equals(" < ") || arg.equals(" > ")) {
	    title.setText(titles[graphNum]);
	    switch (graphNum) {
		case 0:
		    webGraph.setData(webData5Minute);
		    // Every series starts at startTime, and its labels step by that series' interval.
		    labelMaker = new DateLabelMaker(startTime, interval5Minute);
		    ((DateLabelMaker) labelMaker).setLabelFormat("Y/M/D h:m");
		    break;
		case 1:
		    // Each condensed series is built once and then reused.
		    if (webData1Hour == null) webData1Hour = getData("hour");
		    webGraph.setData(webData1Hour);
		    labelMaker = new DateLabelMaker(startTime, interval1Hour);
		    ((DateLabelMaker) labelMaker).setLabelFormat("Y/M/D h:00");
		    break;
		case 2:
		    if (webData1Day == null) webData1Day = getData("date");
		    webGraph.setData(webData1Day);
		    labelMaker = new DateLabelMaker(startTime, interval1Day);
		    ((DateLabelMaker) labelMaker).setLabelFormat("Y/M/D");
		    break;
		case 3:
		    if (webData1Week == null) webData1Week = getData("week");
		    webGraph.setData(webData1Week);
		    labelMaker = new DateLabelMaker(startTime, interval1Week);
		    ((DateLabelMaker) labelMaker).setLabelFormat("Y/M/D");
		    break;
		case 4:
		    webGraph.setData(webDataHourly);
		    String[] hourLabels = {"00:00", "01:00", "02:00", "03:00", "04:00",
			"05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00",
			"12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00",
			"19:00", "20:00", "21:00", "22:00", "23:00"};
		    // 24 labels, one for each hourly summary value read in init.
		    labelMaker = new DiscreteLabelMaker(hourLabels);
		    break;
		case 5:
		    webGraph.setData(webDataDaily);
		    String[] dateLabels = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
		    // 7 labels, one for each daily summary value read in init.
		    labelMaker = new DiscreteLabelMaker(dateLabels);
		    break;
	    }
	    // The new label maker must be set with the data before the repaint.
	    webGraph.setLabelMaker(labelMaker);
	    webGraph.repaint();
	    repaint();
	    return true;
	}

	return super.action(evt, arg);
    }
  
    /**Generates condensed data and returns condensed data*/
    private Vector getData(String condensing) {
	Vector condensedData = new Vector();
	double sum = 0;
	boolean exists = false;
	// time is the start of the current 5 minute point.
	long time = startTime;
	// Points are summed until one ends its period. Starting at 10:50, the points at 10:50 and
	// 10:55 form the first hourly sum, because 11:00 falls in a new hour.
	for (int i = 0; i < webData5Minute.size(); i++) {
	    sum += ((Double) webData5Minute.elementAt(i)).doubleValue();
	    exists = true;
	    // Check whether the period ends after this data point
	    boolean differ = false;
	    int date = 0, prevDate;	
	    if (condensing.equals("hour")) {	       
		prevDate = (new Date(time)).getHours();
		time += interval5Minute;		
		date = (new Date(time)).getHours();
		differ = (date != prevDate);
	    } else if (condensing.equals("date")) {
		prevDate = (new Date(time)).getDate();
		time += interval5Minute;		
		date = (new Date(time)).getDate();
		differ = (date != prevDate);
	    } else if (condensing.equals("week")) {
		prevDate = (new Date(time)).getDay();
		time += interval5Minute;		
		date = (new Date(time)).getDay();
		// A week ends where the next point is the first of a day with the first point's weekday.
		differ = (date != prevDate && date == (new Date(startTime)).getDay());
	    }
	    if (differ) {
		Double data = new Double(sum);
		condensedData.addElement(data);
		
		sum = 0;
		exists = false;
	    }
	}
	// A trailing partial period is still added.
	if (exists) {
	    Double data = new Double(sum);
	    condensedData.addElement(data);
	}
		
	return condensedData;
    }
}
