/*
 * Maps the city QR param config: its version, QR pay type, the card amounts on offer and the list
 * of pay ways. ParentActivity.loginHead sends paramVersion with every logged-in request. A "02"
 * reply to any request makes handleUpdateCode post the event that asks for a fresh config.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean;

import java.util.List;

/**
 * The city QR param config, fetched by ParentActivity.refreshParamInfo and cached as JSON in the
 * param preferences.
 */
public class LoadQrcodeParamBean {

    private CityQrParamConfigBean cityQrParamConfig;

    public CityQrParamConfigBean getCityQrParamConfig() {
        return cityQrParamConfig;
    }

    public static class CityQrParamConfigBean {
        private String paramVersion;
        private String qrPayType;
        /**
         * amounts in fen joined by "&", e.g. "1000&2000"
         */
        private String cardAmount;
        private List<PayWayBean> payWay;

        /**
         * Sent as cityQrParamVersion by ParentActivity.loginHead.
         */
        public String getParamVersion() {
            return paramVersion;
        }

        public String getQrPayType() {
            return qrPayType;
        }

        /**
         * Split on "&" to get the amounts: "1000&2000" gives two entries, 1000 and 2000 fen, that
         * is 10 and 20 yuan.
         */
        public String getCardAmount() {
            return cardAmount;
        }

        public List<PayWayBean> getPayWay() {
            return payWay;
        }

        public static class PayWayBean {
            private String payWayType;
            private String payWayCode;
            private String payWayName;

            public String getPayWayType() {
                return payWayType;
            }

            public String getPayWayCode() {
                return payWayCode;
            }

            public String getPayWayName() {
                return payWayName;
            }
        }
    }
}
