/*
 * Carries the doctor's messages of one type as a list of ResultBean records, each giving the
 * sender, text, read state, picture and push time through getters, with no setters.
 */
package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

import java.util.List;

/**
 * The doctor's messages of one type. readStatus "Readed" marks a read message. pushTime is epoch
 * milliseconds.
 */
public class MsgListModel extends BaseModel {

    /**
     * Null until filled in, so a screen must check it before walking the messages.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        /**
         * Each message carries transferId beside its own id.
         */
        private String transferId;
        private String msgFrom;
        /**
         * A long, because epoch milliseconds overflow an int; as a primitive it never reads as
         * null.
         */
        private long pushTime;
        private String content;
        private String readStatus;
        private String headImgUrl;

        public String getId() {
            return id;
        }

        public String getTransferId() {
            return transferId;
        }

        public String getMsgFrom() {
            return msgFrom;
        }

        public long getPushTime() {
            return pushTime;
        }

        public String getContent() {
            return content;
        }

        public String getReadStatus() {
            return readStatus;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }
    }
}
