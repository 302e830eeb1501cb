package cn.bellevio.pay.net;

/**
 * Body of the coupon service's use-card call, sent as JSON.
 */
public class UseCardRequest {

    private int timeout;
    private long timestamp;
    private String token;
    private CardInfo card;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCard(CardInfo card) {
        this.card = card;
    }

    public static class CardInfo {
        private String cardId;
        private String cardCode;
        private String cardType;
        private String cardSecret;

        public CardInfo(String cardId, String cardCode, String cardType, String cardSecret) {
            this.cardId = cardId;
            this.cardCode = cardCode;
            this.cardType = cardType;
            this.cardSecret = cardSecret;
        }
    }
}
