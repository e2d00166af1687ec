/*
 * Robolectric test of the trip member screen opened from the trip dashboard. It checks the future
 * trip's listed group, adds a new group and then a member through the group add screen, and checks
 * what the tick saves on the stub server. A reopened dashboard's friend count is checked last.
 * Results from the group add screen reach the member screen only through answer, so each change is
 * checked after that call. The row helper reads a group row as its name followed by its member
 * count.
 */
package com.welroza.clip_user_app.UserManegment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welroza.clip_user_app.Createtrip.Activities.GorupAddSubActivity;
import com.welroza.clip_user_app.Createtrip.TripTestBase;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripDashoard.TripDashboard;

import org.junit.Test;

public class UserManagmentTest extends TripTestBase {

    /** The trip's groups and members, a new group from contacts, a member added to a group, the tick saves them. */
    @Test
    public void listsGroupsAndAddsAGroupAndAMemberFromContactsAndTheTickSavesThem() {
        signedIn("9000000805", "1234");
        // Offsets 3 to 6 make a future trip whose one group, Friends, holds only Ravi.
        JsonObject t = trip("9000000805", "Hill trip", 3, 6, "Ravi Kumar", "9123456780");
        TripDashboard td = openFromCard(t, "future");
        ((View) td.findViewById(R.id.friends).getParent()).performClick();
        UserManagmentActivity users = next(td, UserManagmentActivity.class);
        RecyclerView groups = users.findViewById(R.id.recyclerview);
        // "Friends 1" is the group's name and its member count.
        assertEquals("Friends 1", row(groups, 0));
        // Members are listed only once a group row is expanded.
        groups.getChildAt(0).findViewById(R.id.expand).performClick();
        idle(100);
        assertNotNull(find(groups, "Ravi Kumar - 9123456780"));

        users.findViewById(R.id.add_group).performClick();
        GorupAddSubActivity group = next(users, GorupAddSubActivity.class);
        ((EditText) group.findViewById(R.id.group_name)).setText("Cousins");
        // The two contacts are picked with numbers written as a person might store them, with
        // spaces and, for Anu, a leading zero.
        pickContact(group, "Anu Menon", "094470 11223");
        pickContact(group, "Binu Das", "94470 33445");
        group.findViewById(R.id.tick_buttom).performClick();
        answer(users, group);
        // The new group is added after the existing one, at row 1, with its two members.
        assertEquals("Cousins 2", row(groups, 1));

        // "+ Add member" inside the Friends row opens the same form with that group's name filled
        // in.
        clickText(groups.getChildAt(0), "+ Add member");
        GorupAddSubActivity member = next(users, GorupAddSubActivity.class);
        assertEquals("Friends", ((EditText) member.findViewById(R.id.group_name)).getText().toString());
        pickContact(member, "Joe Paul", "98470 55667");
        member.findViewById(R.id.tick_buttom).performClick();
        answer(users, member);
        assertEquals("Friends 2", row(groups, 0));
        // The space is removed from the picked number: "98470 55667" shows as "9847055667".
        assertNotNull(find(groups, "Joe Paul - 9847055667"));

        users.findViewById(R.id.tick_buttom).performClick();
        waitUntil("the members screen to close", users::isFinishing);
        JsonArray saved = saved("Hill trip").getAsJsonArray("groups");
        // The existing group keeps its id, "g" plus the group_key given by trip, so the tick
        // updates it rather than replacing it.
        assertEquals("g" + t.get("group_key").getAsString(), saved.get(0).getAsJsonObject().get("group_id").getAsString());
        assertEquals("[\"Ravi Kumar\",\"Joe Paul\"]", saved.get(0).getAsJsonObject().get("contact_names").toString());
        assertEquals("Cousins", saved.get(1).getAsJsonObject().get("group_name").getAsString());
        assertEquals("[\"Anu Menon\",\"Binu Das\"]", saved.get(1).getAsJsonObject().get("contact_names").toString());
        // Four friends are Ravi and Joe in Friends plus Anu and Binu in Cousins.
        assertEquals("4 friends", text(openFromCard(t, "future"), R.id.friends));
    }

    private static String row(RecyclerView groups, int i) {
        idle(100);
        // getChildAt counts only laid-out rows, which equals the list position while every group
        // row is on screen.
        View row = groups.getChildAt(i);
        return ((TextView) row.findViewById(R.id.group_name)).getText() + " " + ((TextView) row.findViewById(R.id.adults)).getText();
    }
}
