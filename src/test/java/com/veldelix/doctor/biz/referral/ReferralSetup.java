package com.veldelix.doctor.biz.referral;

import com.galdaro.lib_baseutils.model.BaseModel;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.JobTest.Reply;
import com.veldelix.doctor.manger.ReferralManger;

import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** Setup shared by the referral job tests: named doctors and transfers, through ReferralManger. */
final class ReferralSetup {

    private ReferralSetup() {
    }

    /** Registers a doctor named name + the phone's last 4 digits (doctoradd); returns {phone, name, doctorId}. */
    static String[] doctor(BackendServer server, String name) throws Exception {
        String phone = JobTest.newPhone();
        JobTest.register(phone);
        String doctorId = "" + server.doctorByPhone(phone).get("doctorId"), unique = name + phone.substring(7);
        Reply<BaseModel> saved = new Reply<>();
        new ReferralManger().doctoradd(doctorId, phone, "", "doctorName", unique, saved);
        saved.await();
        return new String[]{phone, unique, doctorId};
    }

    /** Transfers the case from the signed-in doctor as Referral_AdviceActivity does; returns the transfer id. */
    static String transfer(BackendServer server, String toDoctorId, String caseId, String reason) {
        Reply<BaseModel> sent = new Reply<>();
        new ReferralManger().transfer(toDoctorId, caseId, reason, sent);
        sent.await();
        return "" + find(server, "caseId", caseId).get("id");
    }

    /** The server's latest transfer whose key has this value. */
    static Map<String, Object> find(BackendServer server, String key, String value) {
        List<Map<String, Object>> all = server.transfers();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (value.equals(all.get(i).get(key))) {
                return all.get(i);
            }
        }
        throw new AssertionError("no transfer with " + key + " " + value);
    }
}
