/*
 * The sale-application flow for several lessons. Each Datas row has an id, a cover picture, a
 * lesson name, a deleted flag and a list of steps. Each step holds a title, time, content, agree
 * flag, type and price, and steps sort by type so they read in flow order.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 售卖申请流程
 */
public class SellApplyLoggerNewModel implements Serializable {

    private List<Datas> datas;

    public List<Datas> getDatas() {
        return datas;
    }
    public static class Datas implements Serializable {

        private String id;
        private String coverPicture;
        private String microName;
        /**
         * deleted is a string flag, not a boolean.
         */
        private String deleted;
        private List<SellApplyLoggerVOList> sellApplyLoggerVOList;

        public String getId() {
            return id;
        }

        public String getCoverPicture() {
            return coverPicture;
        }

        public String getMicroName() {
            return microName;
        }

        public String getDeleted() {
            return deleted;
        }

        public List<SellApplyLoggerVOList> getSellApplyLoggerVOList() {
            return sellApplyLoggerVOList;
        }
        public static class SellApplyLoggerVOList implements Serializable, Comparable<SellApplyLoggerVOList> {

            private String title;
            private String time;
            private String content;
            private int ifAgree;
            private int type;
            private String price;

            public String getTitle() {
                return title;
            }

            public String getTime() {
                return time;
            }

            public String getContent() {
                return content;
            }

            public int getIfAgree() {
                return ifAgree;
            }

            public int getType() {
                return type;
            }

            public String getPrice() {
                return price;
            }
            /**
             * 按流程步骤（type：1 申请，2 审核，3 上架）排序
             */
            @Override
            public int compareTo(SellApplyLoggerVOList o) {
                // Returns the difference of the two types. A type 1 step against a type 3 step
                // gives 1 - 3 = -2, so it sorts first; steps with equal types compare as 0.
                return type - o.type;
            }
        }
    }
}
