package com.welroza.clip_user_app.UserManegment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welroza.clip_user_app.Createtrip.Activities.GorupAddSubActivity;
import com.welroza.clip_user_app.Createtrip.TripTestBase;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripDashoard.TripDashboard;

import org.junit.Test;

public class UserManagmentTest extends TripTestBase {

    /** Job 4: the trip's groups and members, a new group from contacts, a member added to a group. */
    @Test
    public void listsGroupsAndAddsAGroupAndAMemberFromContacts() {
        signedIn("9000000805", "1234");
        TripDashboard td = openFromCard(trip("9000000805", "Hill trip", 3, 6, "Ravi Kumar", "9123456780"), "future");
        ((View) td.findViewById(R.id.friends).getParent()).performClick();
        UserManagmentActivity users = next(td, UserManagmentActivity.class);
        RecyclerView groups = users.findViewById(R.id.recyclerview);
        assertEquals("Friends 1", row(groups, 0));
        groups.getChildAt(0).findViewById(R.id.expand).performClick();
        idle(100);
        assertNotNull(find(groups, "Ravi Kumar - 9123456780"));

        users.findViewById(R.id.add_group).performClick();
        GorupAddSubActivity group = next(users, GorupAddSubActivity.class);
        ((EditText) group.findViewById(R.id.group_name)).setText("Cousins");
        pickContact(group, "Anu Menon", "094470 11223");
        group.findViewById(R.id.tick_buttom).performClick();
        answer(users, group);
        assertEquals("Cousins 1", row(groups, 1));

        clickText(groups.getChildAt(0), "+ Add member");
        GorupAddSubActivity member = next(users, GorupAddSubActivity.class);
        assertEquals("Friends", ((EditText) member.findViewById(R.id.group_name)).getText().toString());
        pickContact(member, "Joe Paul", "98470 55667");
        member.findViewById(R.id.tick_buttom).performClick();
        answer(users, member);
        assertEquals("Friends 2", row(groups, 0));
        assertNotNull(find(groups, "Joe Paul - 9847055667"));
    }

    private static String row(RecyclerView groups, int i) {
        idle(100);
        View row = groups.getChildAt(i);
        return ((TextView) row.findViewById(R.id.group_name)).getText() + " " + ((TextView) row.findViewById(R.id.adults)).getText();
    }
}
