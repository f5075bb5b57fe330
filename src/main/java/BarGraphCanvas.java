import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**Displays vertical bar graph*/
class BarGraphCanvas extends Canvas {
    /**Offscreen graphics context*/    
    private Graphics offscreen;

    /**Offscreen image*/
    private Image offscreenImg;

    /**Width of canvas*/
    private int width;

    /**Height of canvas*/
    private int height;

    /**X coordinate of graph origin (Y coordinate is always 0*/
    private int graphAreaX;

    /**Y coordinate of graph origin (X coordinate is always 0*/
    private int graphAreaY;

    /**Displayed data*/
    private Vector data;

    /**Minimum of graph range*/
    private double minValue;

    /**Maximum of graph range*/
    private double maxValue;

    /**Number of horizontal lines*/
    private int hLineNum;

    /**Background color of canvas*/
    private Color bgColor;

    /**Background color of graph area*/
    private Color graphBgColor;

    /**Color of frames*/
    private Color frameColor;

    /**Color of graph*/
    private Color graphColor;

    /**Label generator*/
    private LabelMaker labelMaker;

    /**Label font*/
    private Font labelFont;

    /**Maximum decimal number places of displayed values*/
    private int labelPrecision;

    /**Number of the data point for which information is displayed*/
    private int dataLabelNum;

    /**Creates bar graph canvas
     * @param d displayed data
     * @param lm label generator*/
    public BarGraphCanvas(Vector d, LabelMaker lm) {
	// setData needs d non-null with every element a Double, or it throws NullPointerException or
	// ClassCastException.
	setData(d);
	setLabelMaker(lm);
 
	offscreen = null;
	offscreenImg = null;
	// A size of -1 means no size is known yet, so the first paint always builds the offscreen
	// image.
	width = -1;
	height = -1;
 
	// The graph area spans x from 50 to width and y from 0 to height - 30. The left strip holds
	// the value labels and the bottom strip holds the X labels.
	graphAreaX = 50;
	graphAreaY = 30;
 
	hLineNum = 4;

	bgColor = Color.white;
	graphBgColor = new Color(240, 240, 180);
	frameColor = Color.lightGray;
	graphColor = Color.blue;

	labelFont = new Font("TimesRoman", Font.BOLD, 12);
	
	// -1 means no data point is highlighted.
	dataLabelNum = -1;
    }
    
    /**Sets data
     * @param d new data*/
    public void setData(Vector d) {
	data = d;
	// Calculate range of graph
	minValue = 0.0;
	// The range always starts at 0 and rises to the largest value. Empty data leaves maxValue at
	// negative infinity.
	maxValue = Double.NEGATIVE_INFINITY;
	for (int i = 0; i < data.size(); i++) {
	    double v = ((Double) data.elementAt(i)).doubleValue();
	    if (v > maxValue) maxValue = v;
	}
	// Choose precision of displayed values
	labelPrecision = 0;
	// Ranges under 10 get one decimal place: a maximum of 4.2 gives labels such as 2.1, while a
	// maximum of 40 gives whole numbers.
	if (maxValue - minValue < 10.0) labelPrecision = 1;
    }
    
    /**Sets label generator
     * @param lm label generator*/
    public void setLabelMaker(LabelMaker lm) {
	labelMaker = lm;
    }
    
    /**Sets minimum and maximum of graph range
     * @param min minimum
     * @param max maximum*/
    public void setMinMax(double min, double max) {
	// This replaces the range that setData computed without changing labelPrecision. A later
	// setData call resets the range.
	minValue = min;
	maxValue = max;
    }

    /**Sets background color of canvas
     * @param color new background color*/
    public void setBgColor(Color color) {
	bgColor = color;
    }
    
    /**Sets background color of graph area
     * @param color new background color*/
    public void setGraphBgColor(Color color) {
	graphBgColor = color;
    }
    
    /**Sets color of frames
     * @param color new frame color*/
    public void setFrameColor(Color color) {
	frameColor = color;
    }
    
    /**Sets color of graph
     * @param color new graph color*/
    public void setGraphColor(Color color) {
	graphColor = color;
    }
    
    /**Sets number of horizontal lines
     * @param n new number*/
    public void setHLineNum(int n) {
	hLineNum = n;
    }

    /**Sets maximum decimal places in displayed data<br>
     * <B>Example</B><br>
     * setLabelPrecision(0) displays<br>
     * <code>1<br>
     * 2<br>
     * 3<br>
     * 4</code><br>
     * setLabelPrecision(1) displays<br>
     * <code>1.0<br>
     * 2.0<br>
     * 3.0<br>
     * 4.0</code>
     * @param precision new precision*/
    public void setLabelPrecision(int precision) {
	labelPrecision = precision;
    }
    
    /**Draws frames
     * @param g graphics context of the canvas*/
    private final void drawFrame(Graphics g) {
        // Top and right frames
        g.drawRect(graphAreaX, 0, width - graphAreaX - 1, height - graphAreaY - 1);
        // Horizontal lines
        double lineYRatio = (double) (height - graphAreaY) / hLineNum;
        // Lines go from the top edge down to one step above the bottom. With height 330 and 4
        // lines: the step is 75 and lines fall at y 0, 75, 150 and 225.
        for (int i = 0 ; i < hLineNum; i++) {
            g.drawLine(graphAreaX, (int) (lineYRatio * i),
                    width, (int) (lineYRatio * i));
        }
    }

    /**Draws labels at the bottom
     * @param g graphics context of the canvas*/
    private final void drawXLabels(Graphics g) {
        // Spacing assumes every label is as wide as label 0 plus 10px. With 288 bars, an 80px
        // label and a 450px area: ceil(288*90/450) = 58, so every 58th bar is labelled.
        int n = data.size();

        // Number of bars from one label to the next
        int spacing = (int) Math.ceil((double) n * (g.getFontMetrics().stringWidth(labelMaker.getLabel(0)) + 10) /
	    (width - graphAreaX));
        // Avoid an endless loop
        if (spacing == 0) spacing = 1;

        // Labels below bars
        for (int i = 0; i < n; i += spacing) {
            String label = labelMaker.getLabel(i);
            int w = g.getFontMetrics().stringWidth(label);
	    // Centres the label under the middle of bar i. The baseline at height puts the text in the
	    // bottom strip.
	    int x = (int) (graphAreaX + (width - graphAreaX) * (i + 0.5) / n - w / 2);
            g.drawString(label, x, height);
        }
    }

    /**Draws labels at the left
     * @param g graphics context of the canvas*/
    private final void drawYLabels(Graphics g) {
	// With a zero range every label would show the same value, so none are drawn.
	if (minValue == maxValue) return;
	// Font height
	int fh = g.getFontMetrics().getHeight();
        // Labels at left of horizontal lines
        double lineYRatio = (double) (height - graphAreaY) / hLineNum;
	// This draws one more label than drawFrame draws lines: i = 0 is maxValue at the top and i =
	// hLineNum is minValue at the bottom edge. With range 0..80 and 8 lines the labels read 80,
	// 70, ... 0.
	for (int i = 0; i <= hLineNum; i++) {
	    double d = minValue + (maxValue - minValue) / hLineNum * (hLineNum - i);
	    RestrictedDouble rd = new RestrictedDouble(d, labelPrecision);
	    // Adding half the font height to the baseline roughly centres the text on its line.
	    g.drawString(rd.toString(), 5,
		(int) (lineYRatio * i + fh / 2));
        }
    }
    
    /**Draws information about the selected data point
     * @param g graphics context of the canvas
     * @param n number of the selected point*/
    private final void drawDataLabel(Graphics g, int n) {
	// Calculate size of data bars
	int nn = data.size();
        // This uses the same scaling as drawData, so the crosshair meets the top of bar n at its
        // centre.
        double xRatio = (width - graphAreaX) / (double) nn;
        double yRatio = (this.height - graphAreaY) / (maxValue - minValue);
	// Coordinates of the selected data point
	int x = (int) (graphAreaX + (n + 0.5) * xRatio);
	int y = (int) (this.height - graphAreaY - (((Double) data.elementAt(n)).doubleValue() - minValue) * yRatio);
	// Font height
	int fh = g.getFontMetrics().getHeight();
	// Draw lines along the selected value
	g.drawLine(graphAreaX, y, width, y);
	g.drawLine(x, 0, x, this.height - graphAreaY);
	// Label below the vertical line
	String dateLabel = labelMaker.getLabel(n);
	int w = g.getFontMetrics().stringWidth(dateLabel);
	// The date label sits one font height below the graph area.
	g.drawString(dateLabel, x - w / 2, this.height - graphAreaY + fh);
	// Value label at left of the horizontal line
	String valueLabel = new RestrictedDouble(((Double) data.elementAt(n)).doubleValue(), labelPrecision).toString();
	w = g.getFontMetrics().stringWidth(valueLabel);
	// The value label is right-aligned 5px left of the graph area.
	g.drawString(valueLabel, graphAreaX - w - 5, y + fh / 2);
    }

    /**Draws data bars
     * @param g graphics context of the canvas*/
    private final void drawData(Graphics g) {
	int n = data.size();
        // xRatio is the slot width per bar: a 650px canvas with 60 bars gives (650-50)/60 = 10px.
        double xRatio = (width - graphAreaX) / (double) n;
        // yRatio is pixels per unit. Bars are measured up from the bottom of the graph area as
        // (value - minValue) * yRatio.
        double yRatio = (height - graphAreaY) / (maxValue - minValue);
        for (int i = 0; i < n; i++) {
            int y = (int) (height - graphAreaY - (((Double) data.elementAt(i)).doubleValue() - minValue) * yRatio);
            int x = (int) (graphAreaX + i * xRatio);
            // Bar width comes from the truncated edges of neighbouring slots, so the bars tile
            // with no gaps or overlaps.
            int w = (int) (graphAreaX + (i + 1) * xRatio) - x;
        
            // Don't let bars get too wide
            if (w > 50) {
                // Caps the bar at 50px and centres it in its slot: an 80px slot gives x + 15 and w
                // = 50.
                x += (w - 50) / 2;
                w = 50;
            }

            g.fillRect(x, y, w, height - graphAreaY - y);
        }
    }

    /**Repaints canvas
     * @param g graphics context*/
    public void paint(Graphics g) {
	// Update canvas size
	Dimension d = size();
        // Don't draw unless enough space
        if (d.width < graphAreaX || d.height < graphAreaY) return;
	// The image is rebuilt on first paint and on every resize. The font must be set again on each
	// new context.
	if (width != d.width || height != d.height || width == -1 || height == -1) {
	    width = d.width;
	    height = d.height;
	    // Releases the old context before it is replaced.
	    if (offscreen != null) offscreen.dispose();
	    offscreenImg = createImage(width, height);
	    offscreen = offscreenImg.getGraphics();	
	
	    offscreen.setFont(labelFont);
	}
	// Background
	offscreen.setColor(bgColor);
	offscreen.fillRect(0, 0, width, height);
	offscreen.setColor(graphBgColor);
	offscreen.fillRect(graphAreaX, 0, width - graphAreaX, height - graphAreaY);
	// Frames
	offscreen.setColor(frameColor);
	drawFrame(offscreen);
	drawXLabels(offscreen);
	drawYLabels(offscreen);
	offscreen.setColor(graphColor);
	drawData(offscreen);
	offscreen.setColor(Color.black);
	// The crosshair is drawn after the bars so it stays on top.
	if (dataLabelNum >= 0) drawDataLabel(offscreen, dataLabelNum); 
	    
        // Drawing everything offscreen and copying it in one step avoids flicker.
        g.drawImage(offscreenImg, 0, 0, this);
    }

    /**Repaints canvas without clearing it first
     * @param g graphics context*/
    public void update(Graphics g) {
        // Skips the default clear; paint covers the whole canvas anyway.
        paint(g);
    }
    
    /**Detects mouse move
     * @param evt event
     * @param x position of the mouse pointer
     * @param y position of the mouse pointer*/
    public boolean mouseMove(Event evt, int x, int y) {
	// Maps the pointer to a bar index using integer division. With 60 bars, a 600px area and the
	// pointer 125px into it: 60*125/600 = 12.
	if (x > graphAreaX && y < height - graphAreaY && data.size() > 0) {
	    dataLabelNum = data.size() * (x - graphAreaX) / (width - graphAreaX);
	} else {
	    dataLabelNum = -1;
	}
	// Repaints even on -1 so that an old crosshair is erased.
	repaint();
	return true;
    }
    
    /**Detects mouse exit
     * @param evt event
     * @param x position of the mouse pointer
     * @param y position of the mouse pointer*/
    public boolean mouseExit(Event evt, int x, int y) {
	// Clears the highlight when the pointer leaves the canvas.
	dataLabelNum = -1;
	repaint();
	return true;
    }
}
