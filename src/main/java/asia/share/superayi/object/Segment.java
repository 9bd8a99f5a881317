/*
 * Stores one route segment's stations, line name, distances and coordinate lists in private fields
 * that the constructor sets together, each with a plain getter and setter. No rule links the
 * fields: setters accept any value, null included, without checks, and nothing keeps noOfStatPass
 * consistent with the stats string.
 */
package asia.share.superayi.object;

import java.io.Serializable;
import java.util.ArrayList;

public class Segment implements Serializable {

	private String startStat;
	private String endStat;
	private String lineName;
	private String stats; // stats from starting point to end
	private int lineDist; // distance of bus commute
	private int footDist; // walking distance
	/**
	 * The getters and setters pass these lists by reference, so a caller that changes a returned
	 * list changes this segment's data as well.
	 */
	private ArrayList<Location> startXYZ;
	private ArrayList<Location> lineXYZ;
	private String initialStat; // initial station of the line
	private String finalStat; // final station of the line
	private int noOfStatPass; // number of stations passed
    
    /**
     * Arguments map one-to-one to fields in declaration order; the two location lists are stored
     * as given, not copied.
     */
    public Segment(String startStat, String endStat, String lineName, String stats, int lineDist, int footDist, ArrayList<Location> startXYZ, ArrayList<Location> lineXYZ, String initialStat, String finalStat, int noOfStatPass){
        this.startStat=startStat;
        this.endStat=endStat;
        this.lineName=lineName;
        this.stats=stats;
        this.lineDist=lineDist;
        this.footDist=footDist;
        this.startXYZ=startXYZ;
        this.lineXYZ=lineXYZ;
        this.initialStat=initialStat;
        this.finalStat=finalStat;
        this.noOfStatPass=noOfStatPass;
    }

	public String getStartStat() {
		return startStat;
	}

	public void setStartStat(String startStat) {
		this.startStat = startStat;
	}

	public String getEndStat() {
		return endStat;
	}

	public void setEndStat(String endStat) {
		this.endStat = endStat;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getStats() {
		return stats;
	}

	public void setStats(String stats) {
		this.stats = stats;
	}

	public int getLineDist() {
		return lineDist;
	}

	public void setLineDist(int lineDist) {
		this.lineDist = lineDist;
	}

	public int getFootDist() {
		return footDist;
	}

	public void setFootDist(int footDist) {
		this.footDist = footDist;
	}

	public ArrayList<Location> getStartXYZ() {
		return startXYZ;
	}

	public void setStartXYZ(ArrayList<Location> startXYZ) {
		this.startXYZ = startXYZ;
	}

	public ArrayList<Location> getLineXYZ() {
		return lineXYZ;
	}

	public void setLineXYZ(ArrayList<Location> lineXYZ) {
		this.lineXYZ = lineXYZ;
	}

	public String getInitialStat() {
		return initialStat;
	}

	public void setInitialStat(String initialStat) {
		this.initialStat = initialStat;
	}

	public String getFinalStat() {
		return finalStat;
	}

	public void setFinalStat(String finalStat) {
		this.finalStat = finalStat;
	}

	public int getNoOfStatPass() {
		return noOfStatPass;
	}

	public void setNoOfStatPass(int noOfStatPass) {
		this.noOfStatPass = noOfStatPass;
	}
    
}
