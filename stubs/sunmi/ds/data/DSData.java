package sunmi.ds.data;

/**
 * Stand-in for the Sunmi dual-screen SDK (a second screen that is not here): data sent or received.
 */
public class DSData {

    public enum DataType { CHECK_FILE }

    public String data;
    public long fileId;
}
