// Stand-in for the Yixin open SDK (im.yixin.sdk): the share request and its answer.
package im.yixin.sdk.api;

public final class SendMessageToYX {
    public static final int TYPE = 1;

    private SendMessageToYX() {
    }

    public static class Req extends BaseReq {
        public YXMessage message;
        /** 0: a friend, 1: the friends' circle. */
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public boolean checkArgs() {
            return message != null && message.messageData != null && message.messageData.checkArgs()
                    && (scene == 0 || scene == 1);
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
