/*
 * Serializable data holder for one expense record: ids and names of who added the expense and who
 * made it, a calculation mode, a title, two time strings, name and number lists, a list of
 * Expense_friends entries, a per-person share, a total and an int value. It has no logic of its
 * own. Every getter returns its field as stored and every setter overwrites it, so the object only
 * carries values between the code that fills it and the code that reads it.
 */
package com.welroza.clip_user_app.TripExpense.Data;

import java.io.Serializable;
import java.util.ArrayList;

public class Expense implements Serializable{
      /**
       * These fields have package access, so classes in the same package can read and write them
       * without the accessors. All of them start as null.
       */
      String Expense_id,ExpenseAddedBy_name, ExpenseAddedBy_number,ExpenseBy_name,ExpenseBy_number,calculation_mode,ExpenseName,timeCreated,timeDiffernce;
      ArrayList<String> f_name,f_number;
      ArrayList<Expense_friends> expenseDetail;
      /**
       * Boxed Doubles stay null until set, so unboxing an unset total or share into a double
       * throws NullPointerException.
       */
      Double eachShare,TotalAmount;
      /**
       * This is a primitive int, so it reads 0 when it was never set.
       */
      int within;
      public String getExpense_id() {
        return Expense_id;
    }

    public void setExpense_id(String expense_id) {
        Expense_id = expense_id;
    }

    public String getExpenseAddedBy_name() {
        return ExpenseAddedBy_name;
    }

    public void setExpenseAddedBy_name(String expenseAddedBy_name) {
        ExpenseAddedBy_name = expenseAddedBy_name;
    }

    public String getExpenseAddedBy_number() {
        return ExpenseAddedBy_number;
    }

    public void setExpenseAddedBy_number(String expenseAddedBy_number) {
        ExpenseAddedBy_number = expenseAddedBy_number;
    }

    public String getExpenseBy_number() {
        return ExpenseBy_number;
    }

    public void setExpenseBy_number(String expenseBy_number) {
        ExpenseBy_number = expenseBy_number;
    }

    public String getCalculation_mode() {
        return calculation_mode;
    }

    public void setCalculation_mode(String calculation_mode) {
        this.calculation_mode = calculation_mode;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to the returned list changes this
     * Expense.
     */
    public ArrayList<String> getF_name() {
        return f_name;
    }

    public void setF_name(ArrayList<String> f_name) {
        this.f_name = f_name;
    }

    public ArrayList<String> getF_number() {
        return f_number;
    }

    public void setF_number(ArrayList<String> f_number) {
        this.f_number = f_number;
    }

    public ArrayList<Expense_friends> getExpenseDetail() {
        return expenseDetail;
    }

    /**
     * Keeps the caller's list reference. Expense_friends is also Serializable, so the entries go
     * along when this object is serialized.
     */
    public void setExpenseDetail(ArrayList<Expense_friends> expenseDetail) {
        this.expenseDetail = expenseDetail;
    }

    public Double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        TotalAmount = totalAmount;
    }

    public Double getEachShare() {
        return eachShare;
    }

    public void setEachShare(Double eachShare) {
        this.eachShare = eachShare;
    }

    public String getExpenseBy_name() {
        return ExpenseBy_name;
    }

    public void setExpenseBy_name(String expenseBy_name) {
        ExpenseBy_name = expenseBy_name;
    }

    public String getExpenseName() {
        return ExpenseName;
    }

    public void setExpenseName(String expenseName) {
        ExpenseName = expenseName;
    }

    public int getWithin() {
        return within;
    }

    public void setWithin(int within) {
        this.within = within;
    }

    public String getTimeCreated() {
        return timeCreated;
    }

    public void setTimeCreated(String timeCreated) {
        this.timeCreated = timeCreated;
    }

    public String getTimeDiffernce() {
        return timeDiffernce;
    }

    public void setTimeDiffernce(String timeDiffernce) {
        this.timeDiffernce = timeDiffernce;
    }



}
