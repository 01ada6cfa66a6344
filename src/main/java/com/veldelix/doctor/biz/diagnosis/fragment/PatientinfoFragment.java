/*
 * Holds seven patient fields in a form whose values live both in EditTexts and in parallel String
 * fields. onCreateView inflates the form and copies the kept strings into it, and onDestroyView
 * copies the typed text back and drops the views. The getters read whichever side is current
 * through read. The setters store a value and lock the form through show, so a case loaded before
 * or after the view exists ends up displayed and uneditable.
 */
package com.veldelix.doctor.biz.diagnosis.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.veldelix.doctor.R;

/**
 * 患者信息表单：姓名、年龄、身份证号、手机号码、末次月经、孕周、孕产史。
 * DiagnosisActivity / DiagnosisGuideActivity 用 getter 读出填写的内容，PatientCaseActivity 用 setter
 * 显示已保存的病例（只读）。setter 在界面创建前调用时先记下值，onCreateView 时再填入；界面不存在时 getter
 * 返回记下的值。
 */
public class PatientinfoFragment extends Fragment {

    /**
     * These are null before onCreateView and after onDestroyView, and read and show both check for
     * that.
     */
    EditText et_name, et_age, et_id_number, et_phone_number, et_last_menstrual_period,
            et_pregnancy_week, et_pregnancy_history;

    /**
     * The values last set, or read from the form when its view was destroyed.
     */
    private String name, age, id_number, phone_number, last_menstrual_period,
            pregnancy_week, pregnancy_history;

    /**
     * No arguments are passed, so values arrive only through the setters.
     */
    public static PatientinfoFragment newInstance() {
        return new PatientinfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patientinfo_form, container, false);
        et_name = (EditText) view.findViewById(R.id.et_patient_name);
        et_age = (EditText) view.findViewById(R.id.et_patient_age);
        et_id_number = (EditText) view.findViewById(R.id.et_patient_id_number);
        et_phone_number = (EditText) view.findViewById(R.id.et_patient_phone_number);
        et_last_menstrual_period = (EditText) view.findViewById(R.id.et_patient_last_menstrual_period);
        et_pregnancy_week = (EditText) view.findViewById(R.id.et_patient_pregnancy_week);
        et_pregnancy_history = (EditText) view.findViewById(R.id.et_patient_pregnancy_history);
        // setText(null) shows an empty field, so values never set leave blanks.
        et_name.setText(name);
        et_age.setText(age);
        et_id_number.setText(id_number);
        et_phone_number.setText(phone_number);
        et_last_menstrual_period.setText(last_menstrual_period);
        et_pregnancy_week.setText(pregnancy_week);
        et_pregnancy_history.setText(pregnancy_history);
        // readOnly is true when a setter ran before the view existed. In that case every field is
        // locked, including fields no setter filled, which keep their current text.
        if (readOnly) {
            for (EditText editText : new EditText[]{et_name, et_age, et_id_number, et_phone_number,
                    et_last_menstrual_period, et_pregnancy_week, et_pregnancy_history}) {
                show(editText, editText.getText().toString());
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Keeps what was typed, so the getters still answer after the view is gone.
        name = getname();
        age = getage();
        id_number = getid_number();
        phone_number = getphone_number();
        last_menstrual_period = getlast_menstrual_period();
        pregnancy_week = getpregnancy_week();
        pregnancy_history = getpregnancy_history();
        // This must come after the copies above, because once the references are null, read
        // returns the kept value instead of the typed text.
        et_name = et_age = et_id_number = et_phone_number = et_last_menstrual_period
                = et_pregnancy_week = et_pregnancy_history = null;
        super.onDestroyView();
    }

    /**
     * Set by the setters: the form shows a stored case (PatientCaseActivity) and cannot be edited.
     */
    private boolean readOnly;

    /**
     * Shows a stored value in a field that takes no input any more.
     */
    private void show(EditText editText, String value) {
        // The flag is set even when the view is missing, so onCreateView locks the form later, and
        // nothing ever clears it.
        readOnly = true;
        if (editText == null) return;
        editText.setText(value);
        // Both focus flags are cleared so neither touch nor keyboard can place a cursor, and the
        // hint is emptied so blank fields show nothing.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setHint("");
    }

    /**
     * The form's text when the view exists, otherwise the kept value.
     */
    private String read(EditText editText, String kept) {
        // For example, after onDestroyView, getage() returns the age copied there rather than a
        // live field's text.
        return editText != null ? editText.getText().toString() : kept;
    }

    public String getname() {
        return read(et_name, name);
    }

    /**
     * Every setter keeps the value, then shows it if the view exists, and calling any one setter
     * makes the whole form read-only.
     */
    public void setname(String name) {
        this.name = name;
        show(et_name, name);
    }

    public String getage() {
        return read(et_age, age);
    }

    public void setage(String age) {
        this.age = age;
        show(et_age, age);
    }

    public String getid_number() {
        return read(et_id_number, id_number);
    }

    public void setid_number(String id_number) {
        this.id_number = id_number;
        show(et_id_number, id_number);
    }

    public String getphone_number() {
        return read(et_phone_number, phone_number);
    }

    public void setphone_number(String phone_number) {
        this.phone_number = phone_number;
        show(et_phone_number, phone_number);
    }

    public String getlast_menstrual_period() {
        return read(et_last_menstrual_period, last_menstrual_period);
    }

    public void setlast_menstrual_period(String last_menstrual_period) {
        this.last_menstrual_period = last_menstrual_period;
        show(et_last_menstrual_period, last_menstrual_period);
    }

    public String getpregnancy_week() {
        return read(et_pregnancy_week, pregnancy_week);
    }

    public void setpregnancy_week(String pregnancy_week) {
        this.pregnancy_week = pregnancy_week;
        show(et_pregnancy_week, pregnancy_week);
    }

    public String getpregnancy_history() {
        return read(et_pregnancy_history, pregnancy_history);
    }

    public void setpregnancy_history(String pregnancy_history) {
        this.pregnancy_history = pregnancy_history;
        show(et_pregnancy_history, pregnancy_history);
    }
}
