package cn.smssdk;

/**
 * Stand-in for the Mob SMS SDK's event handler (the SDK is not served).
 */
public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
