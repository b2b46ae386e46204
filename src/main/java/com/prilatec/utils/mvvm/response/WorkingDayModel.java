/*
 * Holds one working day's row as three strings. The constructor sets them, and each has its own
 * getter and setter; nothing here checks or converts the values.
 */
package com.prilatec.utils.mvvm.response;

public class WorkingDayModel {
    /**
     * All three fields are package-private, so classes in this package can read or change them
     * directly without going through the setters.
     */
    String isSelect, dayName, dayType;

    public WorkingDayModel(String isSelect, String dayName, String dayType) {
        this.isSelect = isSelect;
        this.dayName = dayName;
        this.dayType = dayType;
    }

    public String getDayType() {
        return dayType;
    }

    public void setDayType(String dayType) {
        this.dayType = dayType;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }
}
