/*
 * Click hook for an expense row, given the row's position and the expense list; its method body is
 * empty.
 */
package com.welroza.clip_user_app.TripExpense;

import android.view.View;

import com.welroza.clip_user_app.TripExpense.Data.Expense;

import java.util.ArrayList;

public class OnclickListnerFor {

    public void onItemClick(View view, int position, ArrayList<Expense> mExpenseList){

    }
}
