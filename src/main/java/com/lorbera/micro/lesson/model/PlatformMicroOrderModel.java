/*
 * Platform-wide lesson orders: a total and a user count, both strings, plus rows of type Datas.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 平台微课订单
 */
public class PlatformMicroOrderModel implements Serializable {

    private String total;
    private String userNumber;
    private List<Datas> datas;

    public String getTotal() {
        return total;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public List<Datas> getDatas() {
        return datas;
    }
    /**
     * One order row: lesson name, purchase time, student name and order code, all strings. It is a
     * separate nested type from SellApplyLoggerNewModel.Datas even though the simple name is the
     * same.
     */
    public static class Datas implements Serializable {

        private String microName;
        private String buyTime;
        private String studentName;
        private String orderCode;

        public String getMicroName() {
            return microName;
        }

        public String getBuyTime() {
            return buyTime;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getOrderCode() {
            return orderCode;
        }
    }
}
