/*
 * Models a three-level response: the top object holds one ResultBean, the ResultBean holds device
 * fields and a list of ConceptsBean, and each ConceptsBean holds a list of ConceptPropsBean. The
 * nested classes are static and implement Serializable, and ConceptModel and ConceptsBeanModle
 * reuse ConceptsBean directly, so changes to its fields reach those models too. Every class is a
 * plain mutable bean: setters store the reference they get and getters return it unchanged, so a
 * list obtained from a getter is the model's own list, not a copy.
 */
package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class DeviceModel extends BaseModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Device record; id, diagnosisType and createTime are primitives that read 0 when never set,
     * while the String and list fields read null.
     */
    public static class ResultBean implements Serializable {
        private int id;
        private String deviceName;
        private String deviceModel;
        private String hospital;
        private String depart;
        private int diagnosisType;
        /**
         * A long holds values above Integer.MAX_VALUE (2147483647) that an int field could not.
         */
        private long createTime;
        /**
         * Read and written through getConcepts and setConcepts; the field itself is named concept.
         */
        private List<ConceptsBean> concept;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getHospital() {
            return hospital;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public String getDepart() {
            return depart;
        }

        public void setDepart(String depart) {
            this.depart = depart;
        }

        public int getDiagnosisType() {
            return diagnosisType;
        }

        public void setDiagnosisType(int diagnosisType) {
            this.diagnosisType = diagnosisType;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        /**
         * Returns the stored list itself, so adding to or clearing it changes this ResultBean;
         * null if never set.
         */
        public List<ConceptsBean> getConcepts() {
            return concept;
        }

        public void setConcepts(List<ConceptsBean> concepts) {
            this.concept = concepts;
        }

        /**
         * One concept with optional picture data and its properties; toString prints every field
         * and nests each ConceptPropsBean's own toString, so logging a concept logs all its props.
         */
        public static class ConceptsBean implements Serializable {

            private int conceptId;
            private String conceptName;
            private int diagnosisLevel;
            private int isProp;
            private String picUrl;
            /**
             * picCode and generateTime are typed Object, so any assigned value is kept as is and
             * readers must check its type before casting; PicsModel.ResultBean declares the same
             * names as String and long.
             */
            private Object picCode;
            private Object generateTime;
            private List<ConceptPropsBean> conceptProps;

            @Override
            public String toString() {
                return "ConceptsBean{" +
                        "conceptId=" + conceptId +
                        ", conceptName='" + conceptName + '\'' +
                        ", diagnosisLevel=" + diagnosisLevel +
                        ", isProp=" + isProp +
                        ", picUrl='" + picUrl + '\'' +
                        ", picCode=" + picCode +
                        ", generateTime=" + generateTime +
                        ", conceptProps=" + conceptProps +
                        '}';
            }

            public int getConceptId() {
                return conceptId;
            }

            public void setConceptId(int conceptId) {
                this.conceptId = conceptId;
            }

            public String getConceptName() {
                return conceptName;
            }

            public void setConceptName(String conceptName) {
                this.conceptName = conceptName;
            }

            public int getDiagnosisLevel() {
                return diagnosisLevel;
            }

            public void setDiagnosisLevel(int diagnosisLevel) {
                this.diagnosisLevel = diagnosisLevel;
            }

            public int getIsProp() {
                return isProp;
            }

            public void setIsProp(int isProp) {
                this.isProp = isProp;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public Object getPicCode() {
                return picCode;
            }

            public void setPicCode(Object picCode) {
                this.picCode = picCode;
            }

            public Object getGenerateTime() {
                return generateTime;
            }

            public void setGenerateTime(Object generateTime) {
                this.generateTime = generateTime;
            }

            public List<ConceptPropsBean> getConceptProps() {
                return conceptProps;
            }

            public void setConceptProps(List<ConceptPropsBean> conceptProps) {
                this.conceptProps = conceptProps;
            }

            /**
             * One property of a concept, with the value and unit as separate Strings, so numeric
             * values stay text until parsed. Its conceptId is a field of its own; nothing here
             * ties it to the enclosing ConceptsBean's conceptId.
             */
            public static class ConceptPropsBean implements Serializable {

                private int propId;
                private int conceptId;
                private String propName;
                private String unit;
                private String propValue;

                @Override
                public String toString() {
                    return "ConceptPropsBean{" +
                            "propId=" + propId +
                            ", conceptId=" + conceptId +
                            ", propName='" + propName + '\'' +
                            ", unit='" + unit + '\'' +
                            ", propValue='" + propValue + '\'' +
                            '}';
                }

                public int getPropId() {
                    return propId;
                }

                public void setPropId(int propId) {
                    this.propId = propId;
                }

                public int getConceptId() {
                    return conceptId;
                }

                public void setConceptId(int conceptId) {
                    this.conceptId = conceptId;
                }

                public String getPropName() {
                    return propName;
                }

                public void setPropName(String propName) {
                    this.propName = propName;
                }

                public String getUnit() {
                    return unit;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }

                public String getPropValue() {
                    return propValue;
                }

                public void setPropValue(String propValue) {
                    this.propValue = propValue;
                }
            }
        }
    }
}
