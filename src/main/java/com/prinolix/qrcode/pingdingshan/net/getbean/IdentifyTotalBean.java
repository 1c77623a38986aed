/*
 * Pairs two independent records, a face recognition entry and a binding entry, inside one
 * Serializable holder. Each part is set and read on its own, and setting one never touches the
 * other, so either can be null while the other is present. Both nested classes are static, store
 * only strings and perform no checks. Values such as birthday, gender or the image fields are kept
 * as whatever text was supplied.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean;

import java.io.Serializable;

public class IdentifyTotalBean implements Serializable {

    /**
     * Null until setFaceRecognition runs; getFaceRecognition returns the object exactly as stored.
     */
    private FaceRecognitionBean faceRecognition;
    /**
     * Null until setFaceRecognitionBind runs, and independent of faceRecognition.
     */
    private FaceRecognitionBindBean faceRecognitionBind;

    public FaceRecognitionBean getFaceRecognition() {
        return faceRecognition;
    }

    /**
     * Reads faceRecognitionBind even though its name ends in Binds. Because the setter is
     * setFaceRecognitionBind, bean introspection sees two different property names, so renaming
     * either accessor changes what such tools find.
     */
    public FaceRecognitionBindBean getFaceRecognitionBinds() {
        return faceRecognitionBind;
    }

    public void setFaceRecognition(FaceRecognitionBean faceRecognition) {
        this.faceRecognition = faceRecognition;
    }

    public void setFaceRecognitionBind(FaceRecognitionBindBean faceRecognitionBind) {
        this.faceRecognitionBind = faceRecognitionBind;
    }

    /**
     * Every field is a String, including birthday and registerTime, so ordering or date arithmetic
     * needs parsing by the caller. Getters are grouped before setters, but each pair still maps to
     * one field.
     */
    public static class FaceRecognitionBean implements Serializable {

        private String appId;
        private String bid;
        private String birthday;
        private String gender;
        private String gid;
        private String id;
        /**
         * Image fields are held as strings; any encoding or reference they carry is not
         * interpreted here.
         */
        private String idBackImage;
        private String idFrontImage;
        private String idNo;
        private String name;
        private String personImage;
        private String phone;
        private String registerErrorMsg;
        private String registerStatus;
        private String registerTime;

        public String getAppId() {
            return appId;
        }

        public String getBid() {
            return bid;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getGender() {
            return gender;
        }

        public String getGid() {
            return gid;
        }

        public String getId() {
            return id;
        }

        public String getIdBackImage() {
            return idBackImage;
        }

        public String getIdFrontImage() {
            return idFrontImage;
        }

        public String getIdNo() {
            return idNo;
        }

        public String getName() {
            return name;
        }

        public String getPersonImage() {
            return personImage;
        }

        public String getPhone() {
            return phone;
        }

        public String getRegisterErrorMsg() {
            return registerErrorMsg;
        }

        public String getRegisterStatus() {
            return registerStatus;
        }

        public String getRegisterTime() {
            return registerTime;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIdBackImage(String idBackImage) {
            this.idBackImage = idBackImage;
        }

        public void setIdFrontImage(String idFrontImage) {
            this.idFrontImage = idFrontImage;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPersonImage(String personImage) {
            this.personImage = personImage;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setRegisterErrorMsg(String registerErrorMsg) {
            this.registerErrorMsg = registerErrorMsg;
        }

        public void setRegisterStatus(String registerStatus) {
            this.registerStatus = registerStatus;
        }

        public void setRegisterTime(String registerTime) {
            this.registerTime = registerTime;
        }
    }

    /**
     * Shares the id, idNo and name field names with FaceRecognitionBean but is a separate object.
     * The two can hold different values, and nothing keeps them in step.
     */
    public static class FaceRecognitionBindBean implements Serializable {

        private String cardNo;
        private String cardType;
        private String id;
        private String idNo;
        private String name;
        private String uid;

        public String getCardNo() {
            return cardNo;
        }

        public String getCardType() {
            return cardType;
        }

        public String getId() {
            return id;
        }

        public String getIdNo() {
            return idNo;
        }

        public String getName() {
            return name;
        }

        public String getUid() {
            return uid;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
