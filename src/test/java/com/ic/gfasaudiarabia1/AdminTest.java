/*
 * Logs in through Stub and opens the admin screen. It checks that the admin notification list and
 * the unverified-account list each hold one entry, opens that entry's detail and verifies it. It
 * then confirms that both lists are empty and that the stored account status has changed.
 * Stub.reset restores the seed before each test.
 */
package com.ic.gfasaudiarabia1;

import static com.ic.gfasaudiarabia1.Stub.click;
import static com.ic.gfasaudiarabia1.Stub.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Admin: the accounts not verified yet (the seed holds one, rina@) and verifying one.
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    @Before
    public void setUp() {
        Stub.reset();
    }

    /**
     * Waits for the adapter because the list is filled after an asynchronous reply; without the
     * wait getAdapter() could still be null.
     */
    private static ListView list(Activity a) {
        ListView list = a.findViewById(R.id.listView);
        Stub.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static String cell(ListView list, int position, int id) {
        // Builds a fresh row view for the position instead of reading an on-screen child, so it
        // works even before the list is laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void unverifiedAccountIsListedAndLeavesTheListsOnceVerified() throws Exception {
        MainActivity main = Stub.login("budi@mail.example");
        click(main, R.id.btnAdmin);
        AdminActivity admin = Stub.next(main, AdminActivity.class);
        click(admin, R.id.btnNotifikasi);
        ListView notices = list(Stub.next(admin, AdminNotifikasi.class));
        assertEquals(1, notices.getAdapter().getCount());
        assertEquals("GFA Saudi Arabia Membership", cell(notices, 0, R.id.tvPaket));

        click(admin, R.id.btnUserBelumTerverifikasi);
        UserBelumTerverifikasiActivity unverified = Stub.next(admin, UserBelumTerverifikasiActivity.class);
        ListView list = list(unverified);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("RINA MARLINA", cell(list, 0, R.id.tvNama));
        assertEquals("9880000000000009", cell(list, 0, R.id.tvVa));
        View row = list.getAdapter().getView(0, null, list);
        // performItemClick fires the list's item listener as a tap would, and that listener starts
        // the detail screen.
        list.performItemClick(row, 0, 0);
        UserBelumTerverifikasiDetailActivity detail = Stub.next(unverified, UserBelumTerverifikasiDetailActivity.class);
        assertEquals("rina@mail.example", text(detail, R.id.tvEmail));

        click(detail, R.id.btnVerifikasi);
        // Verification replies asynchronously, so the test waits until the detail screen has
        // started its next activity before following it.
        Stub.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The list comes from a new activity started by the detail screen, so the zero count
        // reflects the stored account change and not a locally edited adapter.
        assertEquals(0, list(Stub.next(detail, UserBelumTerverifikasiActivity.class)).getAdapter().getCount());
        assertEquals("terverifikasi", SignUpTest.account("rina@mail.example").getString("status"));
        click(admin, R.id.btnNotifikasi);
        // The notification list is reopened from the admin screen to show that the verified
        // account has left it too.
        assertEquals(0, list(Stub.next(admin, AdminNotifikasi.class)).getAdapter().getCount());
    }
}
