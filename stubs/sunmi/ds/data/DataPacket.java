package sunmi.ds.data;

import sunmi.ds.callback.ISendCallback;

/**
 * Stand-in for the Sunmi dual-screen SDK (a second screen that is not here): a packet to send.
 */
public class DataPacket {

    private final DSData data = new DSData();
    private ISendCallback callback;

    public DSData getData() {
        return data;
    }

    public ISendCallback getCallback() {
        return callback;
    }

    public static class Builder {

        private final DataPacket packet = new DataPacket();

        /**
         * The data type is ignored, as are recPackName and isReport below; the Sunmi SDK uses
         * them.
         */
        public Builder(DSData.DataType dataType) {
        }

        public Builder data(String data) {
            packet.data.data = data;
            return this;
        }

        public Builder recPackName(String recPackName) {
            return this;
        }

        public Builder addCallback(ISendCallback callback) {
            packet.callback = callback;
            return this;
        }

        public Builder isReport(boolean isReport) {
            return this;
        }

        public DataPacket build() {
            return packet;
        }
    }
}
