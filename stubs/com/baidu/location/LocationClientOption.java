// Stand-in for the Baidu location SDK's options; only the GPS choice changes what the stand-in does.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;

    /**
     * These three setters store nothing here, unlike Baidu's options, so mode, coordinate type and
     * address needs never change a result.
     */
    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
