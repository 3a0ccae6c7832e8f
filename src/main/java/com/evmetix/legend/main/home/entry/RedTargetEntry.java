/*
 * Describes a four-level object for Gson: the outer code, ecp and message with a DataDTO; that
 * holds award and coin type as strings plus a DialogInfoDTO; and that may hold a ProcessInfoDTO
 * with cash and current strings. @SerializedName ties each annotated field to a snake_case JSON
 * key, so a Java name such as coinType can differ from its key. Any level is null when its key is
 * absent, so readers walk down with a null check at each step.
 */
package com.evmetix.legend.main.home.entry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RedTargetEntry implements Serializable {

    /**
     * The annotation fixes the JSON key, so renaming the Java field leaves the mapping intact;
     * without it Gson would fall back to the field name.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private DataDTO data;
    @SerializedName("ecp")
    private int ecp;
    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public int getEcp() {
        return ecp;
    }

    public void setEcp(int ecp) {
        this.ecp = ecp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataDTO implements Serializable {
        @SerializedName("award")
        private String award;
        @SerializedName("coin_type")
        private String coinType;
        @SerializedName("dialog_info")
        private DialogInfoDTO dialogInfo;

        public String getAward() {
            return award;
        }

        public void setAward(String award) {
            this.award = award;
        }

        public String getCoinType() {
            return coinType;
        }

        public void setCoinType(String coinType) {
            this.coinType = coinType;
        }

        public DialogInfoDTO getDialogInfo() {
            return dialogInfo;
        }

        public void setDialogInfo(DialogInfoDTO dialogInfo) {
            this.dialogInfo = dialogInfo;
        }

        public static class DialogInfoDTO implements Serializable {
            @SerializedName("ad_type")
            private String adType;
            @SerializedName("desc")
            private String desc;
            /**
             * Boxed Integer, so an absent force_pop key leaves null, distinct from 0; unboxing it
             * without a check throws NullPointerException.
             */
            @SerializedName("force_pop")
            private Integer forcePop;

            /**
             * have_double and is_novice carry no annotation, so under Gson's default naming they
             * match keys spelled exactly like the field names; as primitives they read 0 when the
             * key is missing.
             */
            private int have_double;
            private int is_novice;

            public int getHave_double() {
                return have_double;
            }

            public void setHave_double(int have_double) {
                this.have_double = have_double;
            }

            public int getIs_novice() {
                return is_novice;
            }

            public void setIs_novice(int is_novice) {
                this.is_novice = is_novice;
            }

            /**
             * The field name processInfoDTO differs from the key, so this annotation is what lets
             * the process_info object fill it; it stays null when that key is absent.
             */
            @SerializedName("process_info")
            private ProcessInfoDTO processInfoDTO;

            public ProcessInfoDTO getProcessInfoDTO() {
                return processInfoDTO;
            }

            public void setProcessInfoDTO(ProcessInfoDTO processInfoDTO) {
                this.processInfoDTO = processInfoDTO;
            }

            @SerializedName("next_desc")
            private String nextDesc;
            @SerializedName("toast")
            private String toast;

            public String getAdType() {
                return adType;
            }

            public void setAdType(String adType) {
                this.adType = adType;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public Integer getForcePop() {
                return forcePop;
            }

            public void setForcePop(Integer forcePop) {
                this.forcePop = forcePop;
            }

            public String getNextDesc() {
                return nextDesc;
            }

            public void setNextDesc(String nextDesc) {
                this.nextDesc = nextDesc;
            }

            public String getToast() {
                return toast;
            }

            public void setToast(String toast) {
                this.toast = toast;
            }

            /**
             * cash and current have no annotations, so they map by their field names, and both are
             * strings with no numeric conversion.
             */
            public static class ProcessInfoDTO implements Serializable {

                private String cash;
                private String current;

                public String getCash() {
                    return cash;
                }

                public void setCash(String cash) {
                    this.cash = cash;
                }

                public String getCurrent() {
                    return current;
                }

                public void setCurrent(String current) {
                    this.current = current;
                }

            }
        }
    }
}
