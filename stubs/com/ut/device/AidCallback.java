// Stand-in for the device-id SDK's callback that receives an aid.
package com.ut.device;

public interface AidCallback {

    void onAidReceived(String aid);
}
