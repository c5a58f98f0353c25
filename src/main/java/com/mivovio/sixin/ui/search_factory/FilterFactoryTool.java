/*
 * A single shared store for the factory filter, holding three sets of values: the current
 * selection (`city`, `pName`, `pid`), the first values used as reset targets, and last values.
 * `clearData` copies the first values into the current selection, falling back to "全部";
 * `clearAllData` sets "全部" and pid 0 regardless. Fields are plain, with no synchronization.
 */
package com.mivovio.sixin.ui.search_factory;

import android.text.TextUtils;

public class FilterFactoryTool {

    /**
     * Created once when the class initialises. The private constructor makes `getInstance` the
     * only way to reach it.
     */
    private final static FilterFactoryTool filterFactoryTool=new FilterFactoryTool();

    private  FilterFactoryTool(){
    }

    /**
     * Reset targets for `clearData`. The last* fields below are only stored and returned here.
     */
    private String firstId;
    private String firstCity, firstPName, firstPid;

    private int lastPId;
    private String lastCity, lastPName;

    /**
     * The current selection, which `FilterFactoryFragment`'s menu reads for display.
     */
    private String city, pName;
    private int pid;

    public String getFirstPName() {
        return firstPName;
    }

    public void setFirstPName(String firstPName) {
        this.firstPName = firstPName;
    }

    public String getFirstId() {
        return firstId;
    }

    public void setFirstId(String firstId) {
        this.firstId = firstId;
    }

    public String getFirstCity() {
        return firstCity;
    }

    public void setFirstCity(String firstCity) {
        this.firstCity = firstCity;
    }

    public String getFirstPid() {
        return firstPid;
    }

    public void setFirstPid(String firstPid) {
        this.firstPid = firstPid;
    }

    public String getLastCity() {
        return lastCity;
    }

    public  int getLastPId() {
        return lastPId;
    }

    public  void setLastPId(int lastPId) {
        this.lastPId = lastPId;
    }

    public  void setLastCity(String lastCity) {
        this.lastCity = lastCity;
    }

    public  String getLastPName() {
        return lastPName;
    }

    public  void setLastPName(String lastPName) {
        this.lastPName = lastPName;
    }

    public static FilterFactoryTool getInstance(){
        return filterFactoryTool;
    }


    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * `city` and `pName` fall back to "全部" when the first values are empty. `firstId` must hold an
     * integer string, since `Integer.parseInt` throws NumberFormatException otherwise, including
     * on null. Example: "12" gives pid 12.
     */
    public void clearData() {
        city = TextUtils.isEmpty(getFirstCity()) ? "全部" : getFirstCity();
        pName = !TextUtils.isEmpty(getFirstPName()) ? getFirstPName() : "全部";
        pid = Integer.parseInt(getFirstId()) != 0 ? Integer.parseInt(getFirstId()) : 0;
    }
    /**
     * Ignores the first values and sets the placeholder text and pid 0.
     */
    public void clearAllData(){
        city = "全部";
        pName = "全部";
        pid = 0;
    }
}
