package com.ic.koperasismartdesa247;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ic.gfasaudiarabia1.MainActivity;
import com.ic.gfasaudiarabia1.R;
import com.ic.gfasaudiarabia1.Stub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

// Small helpers shared by the cooperative tests: the cooperative's home for a member, rows of the
// lists, toasts and the backend's tables.
final class Koperasi {

    private Koperasi() {
    }

    /** Logs in a member who joined earlier (the session says so) and opens the cooperative's home. */
    static MainKoperasiActivity home(String email) {
        MainActivity main = Stub.login(email);
        Stub.session(email, "koperasistatus", "aktif");
        Stub.click(main, R.id.btnKoperasi);
        return Stub.next(main, MainKoperasiActivity.class);
    }

    /** Opens a screen from a button of the given one. */
    static <T extends Activity> T open(Activity from, int button, Class<T> type) {
        Stub.click(from, button);
        return Stub.next(from, type);
    }

    /** The activity that the given one starts once the network replied, created and shown. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        Stub.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Stub.next(from, type);
    }

    /** Row i of a RecyclerView, bound by its adapter (its click handlers work as on screen). */
    static View row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView list = a.findViewById(id);
        Stub.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    static ListView listView(Activity a, int id, int rows) {
        ListView list = a.findViewById(id);
        Stub.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** Taps row i of a ListView. */
    static void tap(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    static void toast(String text) {
        Stub.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static JSONArray table(String name) throws Exception {
        return new JSONArray(Stub.control("table?name=" + name));
    }

    /** The row of a backend table whose key has this value. */
    static JSONObject find(String table, String key, String value) throws Exception {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) return rows.getJSONObject(i);
        }
        return null;
    }

    static void assertText(String expected, View row, int id) {
        assertEquals(expected, ((TextView) row.findViewById(id)).getText().toString());
    }
}
