/**
 * Maps a data point index to the text shown for it on the X axis.
 */
interface LabelMaker {
    /**Returns requested label
     * @param i number of the label*/
    public String getLabel(int i);
}
