/**Holds any number of discrete labels*/
class DiscreteLabelMaker implements LabelMaker {
    /**Labels*/
    private String[] labels;

    /**Creates label generator that generates labels passed as an argument
     * @param labels labels to be stored*/
    public DiscreteLabelMaker(String[] labels) {
	this.labels = labels;
    }
    
    /**Returns asked label*/
    public String getLabel(int i) {
	// An index outside the array throws ArrayIndexOutOfBoundsException. The caller's array is
	// stored itself, not copied.
	return labels[i];
    }
}
