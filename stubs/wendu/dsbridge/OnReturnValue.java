// Stand-in for DSBridge.
package wendu.dsbridge;

public interface OnReturnValue {

    void onValue(String retValue);
}
