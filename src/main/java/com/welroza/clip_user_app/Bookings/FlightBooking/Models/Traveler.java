/*
 * Holds one traveler's details as public fields with matching getters and setters: title, gender
 * and name, date of birth, age and age category, passport data, and a selection flag. Every field
 * is a String, Boolean or int, so default Java serialization covers the whole object. No member
 * validates, parses or derives anything; dob and age are stored separately and can disagree unless
 * callers keep them in step.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Models;

import java.io.Serializable;

public class Traveler implements Serializable {
    /**
     * All fields are public, so any code can change them directly. The setters add nothing beyond
     * a plain assignment.
     */
    public String pasportnumber;

    public String getPasportnumber() {
        return pasportnumber;
    }

    public void setPasportnumber(String pasportnumber) {
        this.pasportnumber = pasportnumber;
    }

    public String getIssuing_country() {
        return issuing_country;
    }

    public void setIssuing_country(String issuing_country) {
        this.issuing_country = issuing_country;
    }

    public String getIssuing_state() {
        return issuing_state;
    }

    public void setIssuing_state(String issuing_state) {
        this.issuing_state = issuing_state;
    }

    public String getIssuing_date() {
        return issuing_date;
    }

    public void setIssuing_date(String issuing_date) {
        this.issuing_date = issuing_date;
    }

    public String getExpary_date() {
        return expary_date;
    }

    public void setExpary_date(String expary_date) {
        this.expary_date = expary_date;
    }

    public String issuing_country;
    public String issuing_state;
    public String issuing_date;
    public String expary_date;

    public String getPass_deatails() {
        return pass_deatails;
    }

    public void setPass_deatails(String pass_deatails) {
        this.pass_deatails = pass_deatails;
    }

    public String pass_deatails;
    /**
     * isSelected is a boxed Boolean that starts as null, and getSelected returns that null. Using
     * it in a condition, or assigning it to a boolean, throws NullPointerException until
     * setSelected has been called.
     */
    public Boolean isSelected;

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String dob;
    public String age_category;
    /**
     * age is a primitive int that defaults to 0, so an age that was never set cannot be told apart
     * from a real age of zero.
     */
    public int age;

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAge_category() {
        return age_category;
    }

    public void setAge_category(String age_category) {
        this.age_category = age_category;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;

    }

    public String title;
    public String gender;
    public String first_name;
    public String last_name;
}
