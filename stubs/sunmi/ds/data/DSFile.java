package sunmi.ds.data;

/**
 * Stand-in for the Sunmi dual-screen SDK (a second screen that is not here): a file received.
 */
public class DSFile {
}
