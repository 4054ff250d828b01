/*
 * Tests the leads board reached from the home screen. Before each test the user is signed in as
 * "1" and MainActivity's leads button is tapped. LeadBoardActivity is then built from the started
 * intent, and the test waits until its RecyclerView adapter holds one item per row of the server's
 * leads table. The board shows newest first, so table index i appears at position length-1-i, and
 * every helper converts between the two. Deleting goes through the popup menu of a bound row.
 * Posting goes through AddBuyLeadDialog, whose grades, photo and message are checked in the row
 * the server stores.
 */
package com.dallatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dialogues.AddBuyLeadDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeadBoardActivityTest extends Host {
    /**
     * Set by openBoard before each test; leads is the board's list adapter, read directly instead
     * of through a laid-out list.
     */
    LeadBoardActivity board;
    RecyclerView.Adapter<RecyclerView.ViewHolder> leads;

    @Before
    @SuppressWarnings("unchecked")
    public void openBoard() throws Exception {
        // Signs in as user "1" before any screen is built; the ownership tests compare leads'
        // user_id against this id.
        prefs().edit().putString("user_id", "1").apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home screen's requests finish, so no progress dialog is still showing when the
        // board opens.
        settle();
        main.findViewById(R.id.btn_leads).performClick();
        board = Robolectric.buildActivity(LeadBoardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        leads = ((RecyclerView) board.findViewById(R.id.recyclerView)).getAdapter();
        // Leads arrive asynchronously, and the position arithmetic in the tests assumes the whole
        // table is shown, so this waits for the full count.
        waitFor(() -> leads.getItemCount() == server.table("leads").length());
    }

    /** The row the board shows at a position, bound as the list binds it. */
    private View row(int position) {
        // View type 0 is used for every position, and binding a fresh holder yields the row's
        // content without a layout pass.
        RecyclerView.ViewHolder holder = leads.createViewHolder((RecyclerView) board.findViewById(R.id.recyclerView), 0);
        leads.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The position of the newest lead of that user. */
    private int newestOf(String userId) throws Exception {
        JSONArray all = server.table("leads");
        // Scans from the table's end because the last entry is the newest. With 5 leads and the
        // user's newest at index 3, the position returned is 5-1-3 = 1.
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).getString("user_id").equals(userId)) {
                return all.length() - 1 - i;
            }
        }
        // Fails the test outright when the server's data has no lead for that user.
        throw new AssertionError("no lead of user " + userId);
    }

    /** Taps the lead's popup menu and its Delete item. */
    private void delete(View row) throws Exception {
        row.findViewById(R.id.edit_button).performClick();
        // The popup menu opens in its own window, so the newest view root is searched for the
        // menu's ListView.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] roots = windows.getViewRootNames();
        ListView menu = findList(windows.getRootView(roots[roots.length - 1]));
        // Item 0 is Delete; settle then waits for the delete request to be answered.
        menu.performItemClick(null, 0, 0);
        settle();
    }

    /**
     * Depth-first search that returns the first ListView found, or null; a view that is neither a
     * list nor a group ends its branch because the loop condition fails.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void boardListsLeadsNewestFirstAndOpensTheCompany() throws Exception {
        // The last table entry is the newest lead, which the board shows at position 0.
        JSONObject newest = server.table("leads").getJSONObject(server.table("leads").length() - 1);
        View first = row(0);
        assertEquals(newest.getString("content"), ((TextView) first.findViewById(R.id.textcontent)).getText().toString());

        first.findViewById(R.id.titleLayout).performClick();
        // Tapping the title opens the lead's company, passing its directory_id as the business_id
        // extra.
        assertEquals(newest.getString("directory_id"), shadowOf(board).getNextStartedActivity().getStringExtra("business_id"));
    }

    @Test
    public void ownLeadIsDeletedFromServerAndList() throws Exception {
        int position = newestOf("1");
        View own = row(position);
        // The edit button shows on the signed-in user's own lead.
        assertEquals(View.VISIBLE, own.findViewById(R.id.edit_button).getVisibility());
        // Converts the position back to a table index to read the lead's server id before it is
        // deleted.
        String id = server.table("leads").getJSONObject(server.table("leads").length() - 1 - position).getString("id");
        int before = leads.getItemCount();

        delete(own);

        assertNull(server.find("leads", "id", id));
        assertEquals(before - 1, leads.getItemCount());
    }

    @Test
    public void anotherUsersLeadIsRefusedByTheServer() throws Exception {
        View other = row(newestOf("2"));
        // The edit button is gone on another user's lead, but the click is still performed, so the
        // refusal checked here comes from the server.
        assertEquals(View.GONE, other.findViewById(R.id.edit_button).getVisibility());
        int before = server.table("leads").length();

        delete(other);

        assertEquals("You can delete only your own leads", ShadowToast.getTextOfLatestToast());
        // A refused delete leaves the server's table the same size.
        assertEquals(before, server.table("leads").length());
    }

    /**
     * Opens the posting dialog from a board button, waits until its grade grid has one item per
     * server grade, and types the message.
     */
    private AddBuyLeadDialog openDialog(int button, String message) throws Exception {
        board.findViewById(button).performClick();
        AddBuyLeadDialog dialog = (AddBuyLeadDialog) ShadowDialog.getLatestDialog();
        GridView grades = dialog.findViewById(R.id.gridview);
        waitFor(() -> grades.getAdapter().getCount() == server.table("grades").length());
        ((EditText) dialog.findViewById(R.id.descriotion)).setText(message);
        return dialog;
    }

    @Test
    public void saleLeadIsPostedWithGradesAndPhoto() throws Exception {
        AddBuyLeadDialog dialog = openDialog(R.id.btn_sale, "Selling 5 tonnes of PP");
        GridView grades = dialog.findViewById(R.id.gridview);
        View grade = grades.getAdapter().getView(0, null, grades);
        grade.findViewById(R.id.checkBox1).performClick();
        // Rebinds the reused view to position 2. Its checkbox must come back unchecked, showing
        // that the check state follows the position and not the recycled view. Grades 0 and 2 end
        // up checked.
        grade = grades.getAdapter().getView(2, grade, grades);
        assertFalse(((CheckBox) grade.findViewById(R.id.checkBox1)).isChecked());
        grade.findViewById(R.id.checkBox1).performClick();
        // The fab starts a gallery pick, which pickPhoto answers with a new 240x240 image.
        dialog.findViewById(R.id.fab).performClick();
        pickPhoto(board);
        // The picked photo is shown at its full 240-pixel width.
        assertEquals(240, ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.photoImage)).getDrawable()).getBitmap().getWidth());
        dialog.findViewById(R.id.buttonSubmit).performClick();
        settle();

        JSONObject lead = server.table("leads").getJSONObject(server.table("leads").length() - 1);
        assertEquals("Selling 5 tonnes of PP", lead.getString("content"));
        // The sale button posts type "Sale" with the sub type shown, and the two checked grades
        // are stored comma-joined.
        assertEquals("Sale", lead.getString("type"));
        assertEquals("Row Materials", lead.getString("sub_type"));
        assertEquals("HDPE,PP", lead.getString("tags"));
        assertNotEquals("", lead.getString("image"));
        // After a successful post the dialog closes, and the board reloads asynchronously until
        // the new lead is at position 0.
        assertFalse(dialog.isShowing());
        waitFor(() -> ((TextView) row(0).findViewById(R.id.textcontent)).getText().toString().equals("Selling 5 tonnes of PP"));
    }

    @Test
    public void postingWithoutABusinessOpensNoDialog() {
        // Without a stored business, tapping a post button only shows a toast and opens no dialog.
        prefs().edit().remove("prefs_my_business").apply();
        board.findViewById(R.id.btn_buy).performClick();
        assertEquals("Add your business before posting a lead", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AddBuyLeadDialog);
    }

    @Test
    public void emptyMessageIsRefusedWithTheServersReason() throws Exception {
        int before = server.table("leads").length();
        AddBuyLeadDialog dialog = openDialog(R.id.btn_buy, "");
        dialog.findViewById(R.id.buttonSubmit).performClick();
        settle();

        // The server's reason for refusing an empty message is toasted, and no lead is added.
        assertEquals("Please write your message", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.table("leads").length());
    }
}
